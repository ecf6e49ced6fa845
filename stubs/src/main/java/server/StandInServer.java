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

    /** A task of the walk home: its gold, and how often it can be done (once a day, or again after cooldown s). */
    public static class WalkTask {
        public final int id;
        public final String title;
        public final String desc;
        public final int gold;
        public final int cooldown;

        public WalkTask(int id, String title, String desc, int gold, int cooldown) {
            this.id = id;
            this.title = title;
            this.desc = desc;
            this.gold = gold;
            this.cooldown = cooldown;
        }
    }

    /** A user of the walk home: gold, the cash red packet, the sign-ins, and when each task was last done. */
    public static class Walk {
        public long gold;
        public double cashRedPacket = 0.30;
        public int steps;
        public int signDays;
        public String lastSignDay = "";
        public final Map<String, Long> doneAt = new LinkedHashMap<>();
    }

    /** What the server keeps. Tests and the start command may change it while it runs. */
    public static class State {
        /** The reward side (login, the walk home) is on. */
        public boolean rewardSide;
        /** The walk home's users by uid, and its tasks by id. */
        public final Map<String, Walk> walks = new LinkedHashMap<>();
        public final Map<Integer, WalkTask> walkTasks = new LinkedHashMap<>();
        /** Gold to one yuan of balance. */
        public int goldPerYuan = 10000;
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
        for (WalkTask t : new WalkTask[]{
                new WalkTask(1, "每日走路打卡", "今天走一走就能领", 300, 0),
                new WalkTask(2, "喝一杯水", "健康生活从喝水开始", 100, 0),
                new WalkTask(3, "分享给好友", "邀请好友一起走路", 200, 0),
                new WalkTask(10, "看视频领金币", "", 100, 60),
                new WalkTask(20, "成语闯关", "", 200, 0),
                new WalkTask(21, "看视频赚钱", "", 150, 120),
                new WalkTask(30, "早起打卡", "", 50, 0),
                new WalkTask(31, "晚安打卡", "", 50, 0),
                new WalkTask(40, "完善资料", "填写昵称和头像", 100, 0),
                new WalkTask(41, "开启通知", "不错过每日奖励", 100, 0)}) {
            state.walkTasks.put(t.id, t);
        }
        routes();
        walkRoutes();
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
                JsonObject config = state.appConfig.deepCopy();
                config.addProperty("reward_switch", state.rewardSide);
                return config;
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

    /** The walk home: its data, sign-in, head tasks, the list's tasks and the balance, per user (uid). */
    private void walkRoutes() {
        routes.put("home/data", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                JsonElement steps = request.get("steps");
                if (steps != null) walk.steps = steps.getAsInt();
                return homeData(string(request, "uid"), walk);
            }
        });
        routes.put("home/sign", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                String today = java.time.LocalDate.now().toString();
                if (today.equals(walk.lastSignDay)) throw new Refused(3003, "今日已签到");
                walk.signDays = java.time.LocalDate.now().minusDays(1).toString().equals(walk.lastSignDay) ? walk.signDays + 1 : 1;
                walk.lastSignDay = today;
                return gain(walk, signGold(walk.signDays));
            }
        });
        routes.put("home/head_task", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                String type = string(request, "type");
                if ("step".equals(type)) return gain(walk, use(walk, "head:step", 600, Math.max(10, Math.min(walk.steps / 100, 200))));
                if ("float".equals(type)) return gain(walk, use(walk, "head:float", 300, 50));
                throw new Refused(3004, "没有这个任务");
            }
        });
        routes.put("task/complete", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                WalkTask task = state.walkTasks.get(request.has("id") ? request.get("id").getAsInt() : -1);
                if (task == null) throw new Refused(3004, "没有这个任务");
                return gain(walk, use(walk, "task:" + task.id, task.cooldown, task.gold));
            }
        });
        routes.put("home/withdraw_info", request -> {
            synchronized (state) {
                return java.util.Collections.singletonMap("money", money(walk(request)));
            }
        });
    }

    private Walk walk(JsonObject request) {
        return state.walks.computeIfAbsent(string(request, "uid"), uid -> new Walk());
    }

    private double money(Walk walk) {
        return Math.floor(walk.gold * 100.0 / state.goldPerYuan) / 100;
    }

    private static int signGold(int days) {
        return 100 + 50 * (Math.min(days, 7) - 1);
    }

    /** Seconds until the thing under key can be done again (0 now): once a day without a cooldown. */
    private static int wait(Walk walk, String key, int cooldown) {
        Long at = walk.doneAt.get(key);
        if (at == null) return 0;
        if (cooldown <= 0) {
            return java.time.Instant.ofEpochMilli(at).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(java.time.LocalDate.now()) ? -1 : 0;
        }
        return (int) Math.max(0, cooldown - (System.currentTimeMillis() - at) / 1000);
    }

    /** Does the thing under key now and gives its gold, or refuses while it can't be done. */
    private static int use(Walk walk, String key, int cooldown, int gold) {
        int wait = wait(walk, key, cooldown);
        if (wait < 0) throw new Refused(3001, "今日已完成");
        if (wait > 0) throw new Refused(3002, "请" + wait + "秒后再来");
        walk.doneAt.put(key, System.currentTimeMillis());
        return gold;
    }

    private static Map<String, Object> gain(Walk walk, int gold) {
        walk.gold += gold;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gold", gold);
        result.put("total", walk.gold);
        return result;
    }

    private Map<String, Object> homeData(String uid, Walk walk) {
        String nickname = "游客" + uid;
        for (User u : state.users.values()) if (u.uid.equals(uid)) nickname = u.nickname;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", nickname);
        data.put("gold", walk.gold);
        data.put("money", money(walk));
        data.put("xjhb_money", walk.cashRedPacket);
        data.put("isBaiyuan_guide", walk.cashRedPacket > 0);
        data.put("kf_url", "https://app.example/kf/index.html");
        data.put("pfhb_icon", wait(walk, "head:float", 300) == 0 ? "local://pfhb" : "");
        data.put("cgpfrk_icon", "local://cgpfrk");
        boolean signed = java.time.LocalDate.now().toString().equals(walk.lastSignDay);
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("today_finish", signed);
        sign.put("days", walk.signDays);
        sign.put("today_gold", signGold(signed ? walk.signDays : walk.signDays + 1));
        sign.put("tomorrow_gold", signGold((signed ? walk.signDays : walk.signDays + 1) + 1));
        sign.put("rule_url", "https://app.example/rule/sign.html");
        List<Map<String, Object>> heads = new ArrayList<>();
        heads.add(headTask("signed", "每日签到", signGold(walk.signDays + 1), 0, sign));
        heads.add(headTask("step", "步数奖励", Math.max(10, Math.min(walk.steps / 100, 200)), wait(walk, "head:step", 600), null));
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("data", data);
        header.put("taskBeanList", heads);
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item("title", java.util.Collections.singletonMap("title", "每日任务")));
        for (int id : new int[]{1, 2, 3}) items.add(item("task", task(walk, id)));
        WalkTask video = state.walkTasks.get(10);
        Map<String, Object> videoData = new LinkedHashMap<>();
        videoData.put("id", video.id);
        videoData.put("title", video.title);
        videoData.put("gold", video.gold);
        videoData.put("remain_time", wait(walk, "task:10", video.cooldown));
        items.add(item("video", java.util.Collections.singletonMap("data", videoData)));
        items.add(item("divider", new LinkedHashMap<>()));
        items.add(item("title", java.util.Collections.singletonMap("title", "更多福利")));
        items.add(item("single", java.util.Collections.singletonMap("data", java.util.Collections.singletonMap("list", List.of(task(walk, 20), task(walk, 21))))));
        Map<String, Object> pair = new LinkedHashMap<>();
        pair.put("left", task(walk, 30));
        pair.put("right", task(walk, 31));
        items.add(item("double", pair));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("title", "新手任务");
        list.put("list", List.of(task(walk, 40), task(walk, 41)));
        items.add(item("task_list", java.util.Collections.singletonMap("data", list)));
        items.add(item("tool", image("睡眠记录", "app://sleepRecord")));
        items.add(item("image", image("平板支撑挑战", "app://challenge")));
        items.add(item("single_image", image("步数记录", "app://stepRecord")));
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("header", header);
        home.put("items", items);
        return home;
    }

    private static Map<String, Object> headTask(String type, String title, int gold, int times, Object sign) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("type", type);
        task.put("title", title);
        task.put("gold", gold);
        task.put("times", times);
        task.put("sign_data", sign);
        return task;
    }

    private Map<String, Object> task(Walk walk, int id) {
        WalkTask t = state.walkTasks.get(id);
        int wait = wait(walk, "task:" + id, t.cooldown);
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", t.id);
        task.put("title", t.title);
        task.put("desc", t.desc);
        task.put("gold", t.gold);
        task.put("countdown", Math.max(wait, 0));
        task.put("finished", wait < 0);
        return task;
    }

    private static Map<String, Object> image(String title, String url) {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("title", title);
        image.put("img", "");
        image.put("url", url);
        return image;
    }

    private static Map<String, Object> item(String type, Object item) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", type);
        entry.put("item", item);
        return entry;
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
