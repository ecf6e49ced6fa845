/*
 * Stand-in for the app's server, which can't be had here: HTTP on this machine, keeping its state
 * in memory (the app config, the tab config, users). It answers only the requests the app makes;
 * each answer is computed from the request and that state. Requests are JSON posts, answers the
 * envelope {"code":0,"msg":"ok","data":...}; a refused request gets another code and its reason.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StandInServer {

    /** A refused request: its code and reason go back in the envelope. */
    public static class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** One tab of the bottom bar. */
    public static class Tab {
        public final int id;
        public final String name;

        public Tab(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A signed-in user. */
    public static class User {
        public final String uid;
        public final String nickname;

        User(String uid, String nickname) {
            this.uid = uid;
            this.nickname = nickname;
        }
    }

    /** What the server keeps. Tests and the start command may change it while it runs. */
    public static class State {
        /** The app config handed out at start. */
        public final JsonObject appConfig = new JsonObject();
        /** The bottom bar's tabs; empty leaves the app's own choice. */
        public final List<Tab> tabs = new ArrayList<>();
        /** Users by the sign-in code they came with. */
        public final Map<String, User> users = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, Function<JsonObject, Object>> routes = new LinkedHashMap<>();
    private final HttpServer http;
    public final State state = new State();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        state.appConfig.addProperty("app_cp_cd_time", 30);
        state.appConfig.addProperty("videoTextTipsSwitch", 1);
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void routes() {
        routes.put("app/config", request -> {
            synchronized (state) {
                return state.appConfig.deepCopy();
            }
        });
        routes.put("tab/config", request -> {
            synchronized (state) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("list", new ArrayList<>(state.tabs));
                return config;
            }
        });
        routes.put("user/wechat_login", request -> signIn(request, "微信用户"));
        routes.put("user/alipay_login", request -> signIn(request, "支付宝用户"));
    }

    private User signIn(JsonObject request, String namePrefix) {
        String code = string(request, "code");
        if (code.isEmpty()) throw new Refused(1001, "missing code");
        synchronized (state) {
            User user = state.users.get(code);
            if (user == null) {
                String uid = String.valueOf(100000 + state.users.size() + 1);
                user = new User(uid, namePrefix + uid);
                state.users.put(code, user);
            }
            return user;
        }
    }

    static String string(JsonObject request, String name) {
        JsonElement e = request.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Function<JsonObject, Object> route = routes.get(path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        if (route == null || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
        } else {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JsonElement parsed = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                Object data = route.apply(parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
                envelope.put("code", 0);
                envelope.put("msg", "ok");
                envelope.put("data", data);
            } catch (Refused refused) {
                envelope.put("code", refused.code);
                envelope.put("msg", refused.getMessage());
            } catch (RuntimeException e) {
                status = 500;
            }
        }
        byte[] bytes = status == 200 ? gson.toJson(envelope).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on the port given (default 18765) until the process ends. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("stand-in server on http://localhost:" + server.getPort() + "/");
    }
}
