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
        public final String token;

        User(String uid, String nickname) {
            this.uid = uid;
            this.nickname = nickname;
            this.token = "t" + uid;
        }
    }

    /** A sport of the tool pages and how many take part. */
    public static class Sport {
        public final String name;
        public final String url;
        public int renshu;

        public Sport(String name, String url, int renshu) {
            this.name = name;
            this.url = url;
            this.renshu = renshu;
        }
    }

    /** Someone on today's step rank. */
    public static class Walker {
        public final int id;
        public final String uname;
        public final String pic;
        public int bu_shu;

        public Walker(int id, String uname, String pic, int steps) {
            this.id = id;
            this.uname = uname;
            this.pic = pic;
            this.bu_shu = steps;
        }
    }

    /** A row of the "mine" page. */
    public static class Feature {
        public final String text;
        public final String url;
        public String notice;
        public String version;

        public Feature(String text, String url) {
            this.text = text;
            this.url = url;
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
        /** The sports list. */
        public final List<Sport> sports = new ArrayList<>();
        /** Everyone walking today; the rank shows the most steps first. */
        public final List<Walker> walkers = new ArrayList<>();
        /** How many the step rank shows. */
        public int rankSize = 10;
        /** The "mine" page's rows. */
        public final List<Feature> features = new ArrayList<>();
        /** The newest version of the app, and what it brings. */
        public String latestVersion = "1.0.0";
        public String latestDesc = "";
        /** The new user's first withdrawal, and who has had it. */
        public String newUserMoney = "0.30";
        public final List<String> paidOut = new ArrayList<>();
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
        state.sports.add(new Sport("直臂平板支撑", "", 1280));
        state.sports.add(new Sport("侧向平板支撑", "", 860));
        state.sports.add(new Sport("卷腹运动", "", 2034));
        state.sports.add(new Sport("登山者", "", 512));
        String[] names = {"晨跑的猫", "快走达人", "小步慢跑", "夜行者", "遛狗大叔"};
        for (int i = 0; i < names.length; i++) state.walkers.add(new Walker(200 + i, names[i], "", 3000 + 2500 * i));
        state.features.add(new Feature("账号管理", ""));
        state.features.add(new Feature("步数目标", "app://stepTarget"));
        state.features.add(new Feature("检查更新", "app://appUpgrade"));
        Feature version = new Feature("当前版本", "app://version");
        version.version = "1.0.0";
        state.features.add(version);
        state.features.add(new Feature("设置", "app://about"));
        state.features.add(new Feature("关于我们", "app://about"));
        state.features.add(new Feature("网速悬浮球", "app://xfqSet"));
        state.features.add(new Feature("用户协议", "https://app.example/xieyi/sdyonghu/index.html?id=261"));
        state.features.add(new Feature("撤回隐私协议授权", ""));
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
        routes.put("tool/sports", request -> {
            synchronized (state) {
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("list", new ArrayList<>(state.sports));
                return list;
            }
        });
        routes.put("tool/step_rank", request -> {
            synchronized (state) {
                List<Walker> rank = new ArrayList<>(state.walkers);
                rank.sort((a, b) -> Integer.compare(b.bu_shu, a.bu_shu));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("rank", rank.subList(0, Math.min(state.rankSize, rank.size())));
                return data;
            }
        });
        routes.put("user/features", request -> {
            synchronized (state) {
                String token = string(request, "token");
                User user = null;
                for (User u : state.users.values()) if (u.token.equals(token)) user = u;
                Map<String, Object> userData = new LinkedHashMap<>();
                userData.put("nickname", user != null ? user.nickname : "游客" + string(request, "uid"));
                userData.put("userhead", "");
                List<Feature> rows = new ArrayList<>();
                for (Feature f : state.features) {
                    Feature row = new Feature(f.text, f.url);
                    row.version = f.version;
                    row.notice = f.notice;
                    // The update row tells of a version newer than the asking app's.
                    if ("app://appUpgrade".equals(f.url) && compareVersions(state.latestVersion, string(request, "version")) > 0) {
                        row.notice = "新版本v" + state.latestVersion;
                    }
                    rows.add(row);
                }
                Map<String, Object> features = new LinkedHashMap<>();
                features.put("data", java.util.Collections.singletonMap("list", rows));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("features", features);
                data.put("user", java.util.Collections.singletonMap("data", userData));
                return data;
            }
        });
        routes.put("app/update", request -> {
            synchronized (state) {
                if (compareVersions(state.latestVersion, string(request, "version")) <= 0) return null;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("version", state.latestVersion);
                data.put("desc", state.latestDesc);
                return data;
            }
        });
        routes.put("withdraw/rta", request -> {
            synchronized (state) {
                String token = string(request, "token");
                if (state.paidOut.contains(token)) throw new Refused(2001, "already paid out");
                state.paidOut.add(token);
                return java.util.Collections.singletonMap("money", state.newUserMoney);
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

    /** Compares dotted versions such as 1.2.0 and 1.10.1 number by number. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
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
