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
        /** The withdraw side: bound accounts, passed checks, the day's task videos, the ATM's state. */
        public boolean bindWx, bindZfb, captchaPassed, phoneVerified, randomUnlocked, atmUnlocked, newerPaid;
        public String wxName, alipayId, realName, phone, smsPhone, smsCode, verifiedPhone;
        public String lastAtmSignDay = "";
        public int captchaFails, dayVideo, extraFinish, atmSignDays;
        public int extraLeft = 3;
        public double randomMoney;
        public final List<Record> records = new ArrayList<>();
        /** The quiz side of the user. */
        public final Quiz quiz = new Quiz();
    }

    /**
     * A user of the quiz: the question being answered (level: its number), the lives and since
     * when a missing one comes back, lives a video can still give today, the quiz balance, the
     * level red packets left today, right answers so far, the red packets grid (1 can be opened,
     * 0 opened), the level withdrawals paid, and the 赢千元 challenge (status 1 not enrolled, 2 a
     * round runs until roundEnd, 3 the round failed, 4 passed; rounds left; the round's levels).
     */
    public static class Quiz {
        public int level = 1;
        public int question;
        public int lives = 5;
        public long lifeSince;
        public int videoLives = 3;
        public double money;
        public int topRedLeft = 3;
        public int rightAnswers;
        public final List<Integer> grid = new ArrayList<>();
        public final java.util.Set<Integer> levelPaid = new java.util.HashSet<>();
        public int status = 1;
        public int enrolled;
        public int roundsLeft = 3;
        public int cgNum;
        public long roundEnd;
        public boolean roundPaid;
        public boolean phoneBound;
    }

    /** A withdrawal of the quiz side: its id, amount, the level it needs, its place and channel, its checks. */
    public static class QuizRule {
        public final int id;
        public final double money;
        public final int level;
        public final boolean video;
        public final boolean captcha;
        public final boolean phone;

        public QuizRule(int id, double money, int level, boolean video, boolean captcha, boolean phone) {
            this.id = id;
            this.money = money;
            this.level = level;
            this.video = video;
            this.captcha = captcha;
            this.phone = phone;
        }
    }

    /** An amount of the withdraw sheet and what it asks first. */
    public static class Rule {
        public final int withdrawId;
        public final double money;
        public final String type;
        public final int needVideo;
        public final boolean verifyCaptcha;
        public final int verifyPhone;

        public Rule(int withdrawId, double money, String type, int needVideo, boolean verifyCaptcha, int verifyPhone) {
            this.withdrawId = withdrawId;
            this.money = money;
            this.type = type;
            this.needVideo = needVideo;
            this.verifyCaptcha = verifyCaptcha;
            this.verifyPhone = verifyPhone;
        }
    }

    /** A withdrawal paid out. */
    public static class Record {
        public final String money;
        public final String way;
        public final String time;
        public final String status = "已到账";

        public Record(double money, String way) {
            this.money = String.format(java.util.Locale.US, "%.2f", money);
            this.way = way;
            this.time = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        }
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
        /** The withdraw sheet's amounts; the watch-videos withdrawal's amount and videos. */
        public final List<Rule> rules = new ArrayList<>();
        public double extraMoney = 0.50;
        public int extraVideos = 3;
        /** Gold a "coin" video of the withdraw sheet gives. */
        public int videoGold = 100;
        /** The quiz: its most lives, the seconds one takes to come back, what a right answer pays. */
        public int maxLives = 5;
        public int lifeSeconds = 300;
        public double rightMoney = 0.02;
        /** How long a 赢千元 round runs, in seconds. */
        public int roundSeconds = 600;
        /** The quiz wallet's normal amounts, its level amounts (level: the level they need), the 赢千元 grid. */
        public final List<QuizRule> normalRules = new ArrayList<>();
        public final List<QuizRule> levelRules = new ArrayList<>();
        public final List<QuizRule> winRules = new ArrayList<>();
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
        state.appConfig.addProperty("sytxcs", 1);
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
        state.rules.add(new Rule(1, 0.3, "normal", 0, true, 0));
        state.rules.add(new Rule(2, 0.5, "normal", 0, false, 1));
        state.rules.add(new Rule(3, 1.0, "normal", 3, false, 0));
        state.rules.add(new Rule(4, 20.0, "normal", 0, false, 0));
        state.rules.add(new Rule(5, 0, "random", 0, false, 0));
        state.normalRules.add(new QuizRule(101, 0.3, 0, false, false, false));
        state.normalRules.add(new QuizRule(102, 1, 0, false, true, false));
        state.normalRules.add(new QuizRule(103, 5, 0, false, false, true));
        state.levelRules.add(new QuizRule(201, 0.3, 3, false, false, false));
        state.levelRules.add(new QuizRule(202, 0.5, 6, true, false, false));
        state.levelRules.add(new QuizRule(203, 1, 10, false, true, false));
        state.levelRules.add(new QuizRule(204, 5, 30, false, false, true));
        state.winRules.add(new QuizRule(301, 0.3, 0, false, false, false));
        state.winRules.add(new QuizRule(302, 1, 0, true, false, false));
        state.winRules.add(new QuizRule(303, 10, 0, false, true, false));
        state.winRules.add(new QuizRule(304, 100, 0, false, false, true));
        state.appConfig.addProperty("is_guide", "3");
        state.appConfig.addProperty("kspjssmsy_switch", true);
        routes();
        walkRoutes();
        withdrawRoutes();
        answerRoutes();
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
                JsonObject userData = new JsonObject();
                userData.addProperty("new_money_text", state.newUserMoney);
                config.add("userData", userData);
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

    /**
     * The withdraw side: the sheet's amounts and balance, binding, the safety checks, the task and
     * watch-videos progress, the withdrawal (refused over the balance), the records, the SMS code and
     * the ATM page. A withdrawal takes its amount's gold off the balance.
     */
    private void withdrawRoutes() {
        routes.put("withdraw/user_info", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                List<Map<String, Object>> rules = new ArrayList<>();
                for (Rule rule : state.rules) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("withdrawId", rule.withdrawId);
                    r.put("money", amount(walk, rule));
                    r.put("type", rule.type);
                    r.put("needVideo", rule.needVideo);
                    r.put("dayVideo", rule.needVideo > 0 ? walk.dayVideo : 0);
                    r.put("payType", 1);
                    r.put("isVerifyCaptcha", rule.verifyCaptcha && !walk.captchaPassed);
                    r.put("isVerifyPhone", rule.verifyPhone == 1 && !walk.phoneVerified ? 1 : 0);
                    r.put("isBig", false);
                    r.put("captchaId", "withdraw");
                    r.put("jhjiesuo", "random".equals(rule.type) && !walk.randomUnlocked);
                    r.put("qdjiesuo", "random".equals(rule.type) && !signedToday(walk));
                    rules.add(r);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("money", money(walk));
                data.put("withdrawNoteRules", rules);
                data.put("bindZfb", walk.bindZfb);
                data.put("bindWx", walk.bindWx);
                data.put("uname", walk.wxName);
                data.put("status", "1");
                data.put("txguizeUrl", "https://app.example/rule/withdraw.html");
                data.put("captchaVerifyOut", walk.captchaFails >= 3);
                data.put("captchaVerifyOutText", "验证次数过多，请明天再试");
                data.put("yzsm", "为了您的账户安全，提现前请先完成<b>安全验证</b>");
                List<Map<String, Object>> tasks = new ArrayList<>();
                for (Rule rule : state.rules) {
                    if (rule.needVideo <= 0) continue;
                    Map<String, Object> task = new LinkedHashMap<>();
                    task.put("finishNum", Math.min(walk.dayVideo, rule.needVideo));
                    task.put("needNum", rule.needVideo);
                    task.put("icon", "");
                    task.put("money", String.valueOf(rule.money));
                    tasks.add(task);
                }
                data.put("tasks", tasks);
                return data;
            }
        });
        routes.put("withdraw/video_done", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if ("coin".equals(string(request, "type"))) {
                    walk.extraFinish = Math.min(walk.extraFinish + 1, state.extraVideos);
                    return gain(walk, state.videoGold);
                }
                walk.dayVideo++;
                return java.util.Collections.singletonMap("dayVideo", walk.dayVideo);
            }
        });
        routes.put("withdraw/bind_alipay", request -> {
            synchronized (state) {
                if (string(request, "code").isEmpty()) throw new Refused(1001, "missing code");
                walk(request).bindZfb = true;
                return java.util.Collections.singletonMap("bind", true);
            }
        });
        routes.put("withdraw/bind_wechat", request -> {
            synchronized (state) {
                if (string(request, "code").isEmpty()) throw new Refused(1001, "missing code");
                Walk walk = walk(request);
                walk.bindWx = true;
                walk.wxName = "微信用户" + string(request, "uid");
                return java.util.Collections.singletonMap("nickname", walk.wxName);
            }
        });
        routes.put("withdraw/captcha_verify", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (walk.captchaFails >= 3) throw new Refused(3101, "验证次数过多，请明天再试");
                // Only the token's prefix is looked at, the form this stub's Captcha makes;
                // NetEase's captcha has the server confirm each token with its own service, which
                // is not done here.
                boolean passed = string(request, "validate").startsWith("captcha-");
                if (passed) walk.captchaPassed = true;
                else walk.captchaFails++;
                return java.util.Collections.singletonMap("result", passed);
            }
        });
        routes.put("withdraw/phone_verify", request -> {
            synchronized (state) {
                if (!string(request, "token").startsWith("yd-") || !string(request, "accessToken").startsWith("ac-")) {
                    throw new Refused(3102, "本机号码认证失败");
                }
                Walk walk = walk(request);
                walk.phoneVerified = true;
                return java.util.Collections.singletonMap("phone", walk.phone == null ? "" : walk.phone);
            }
        });
        routes.put("withdraw/request", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                String id = string(request, "withdrawId");
                double amount;
                if ("extra".equals(id)) {
                    if (walk.extraLeft <= 0) throw new Refused(4007, "今日次数已用完");
                    if (walk.extraFinish < state.extraVideos) throw new Refused(4002, "请先看完视频");
                    amount = state.extraMoney;
                } else {
                    Rule rule = null;
                    for (Rule r : state.rules) if (String.valueOf(r.withdrawId).equals(id)) rule = r;
                    if (rule == null) throw new Refused(4000, "没有这个提现金额");
                    if (walk.dayVideo < rule.needVideo) throw new Refused(4002, "请先完成视频任务");
                    if ("random".equals(rule.type) && !walk.randomUnlocked) throw new Refused(4008, "请先解锁提现金额");
                    if (rule.verifyCaptcha && !walk.captchaPassed) throw new Refused(4003, "请先完成安全验证");
                    if (rule.verifyPhone == 1 && !walk.phoneVerified) throw new Refused(4004, "请先完成手机验证");
                    amount = amount(walk, rule);
                }
                boolean alipay = "2".equals(string(request, "payType"));
                if (alipay && !walk.bindZfb) throw new Refused(4005, "请先绑定支付宝");
                if (!alipay && !walk.bindWx) throw new Refused(4006, "请先绑定微信");
                // The watch-videos amount is what the videos earned; the others come off the balance.
                long gold = "extra".equals(id) ? 0 : Math.round(amount * state.goldPerYuan);
                if (amount <= 0 || gold > walk.gold) throw new Refused(4001, "余额不足");
                Map<String, Object> result = new LinkedHashMap<>();
                if ("1".equals(string(request, "channel"))) {
                    result.put("prepay", "1");
                    return result;
                }
                walk.gold -= gold;
                if ("extra".equals(id)) {
                    walk.extraFinish = 0;
                    walk.extraLeft--;
                }
                return paid(walk, amount, alipay ? "支付宝" : "微信");
            }
        });
        routes.put("withdraw/records", request -> {
            synchronized (state) {
                List<Record> list = new ArrayList<>(walk(request).records);
                java.util.Collections.reverse(list);
                return java.util.Collections.singletonMap("list", list);
            }
        });
        Function<JsonObject, Object> progress = request -> {
            Walk walk = walk(request);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("needNum", state.extraVideos);
            bean.put("finishNum", walk.extraFinish);
            bean.put("withdrawId", "extra");
            bean.put("captchaId", "extra");
            bean.put("isVerifyCaptcha", false);
            bean.put("isVerifyPhone", false);
            bean.put("money", String.format(java.util.Locale.US, "%.2f", state.extraMoney));
            bean.put("type", "extra");
            bean.put("bind_zfb", walk.bindZfb);
            bean.put("bind_wx", walk.bindWx);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("progress", bean);
            data.put("sytxcs", walk.extraLeft);
            return data;
        };
        routes.put("withdraw/extra_progress", request -> {
            synchronized (state) {
                return progress.apply(request);
            }
        });
        routes.put("withdraw/extra_video", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                walk.extraFinish = Math.min(walk.extraFinish + 1, state.extraVideos);
                return progress.apply(request);
            }
        });
        routes.put("withdraw/newer", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (walk.newerPaid) throw new Refused(2001, "新人红包已领取");
                walk.newerPaid = true;
                int times = request.has("times") ? request.get("times").getAsInt() : 1;
                Map<String, Object> result = paid(walk, Double.parseDouble(state.newUserMoney) * times, "2".equals(string(request, "way")) ? "支付宝" : "微信");
                result.put("tip", "已打款到您的" + walk.records.get(walk.records.size() - 1).way);
                return result;
            }
        });
        routes.put("sms/send", request -> {
            synchronized (state) {
                String phone = string(request, "phone");
                if (!phone.matches("1\\d{10}")) throw new Refused(3201, "请输入正确的手机号");
                Walk walk = walk(request);
                walk.smsPhone = phone;
                walk.smsCode = String.format("%06d", new java.util.Random().nextInt(1000000));
                return java.util.Collections.singletonMap("sent", true);
            }
        });
        routes.put("sms/verify", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (walk.smsCode == null || !walk.smsCode.equals(string(request, "code")) || !string(request, "phone").equals(walk.smsPhone)) {
                    throw new Refused(3202, "验证码错误");
                }
                walk.verifiedPhone = walk.smsPhone;
                walk.phoneVerified = true;
                walk.smsCode = null;
                return java.util.Collections.singletonMap("phone", walk.verifiedPhone);
            }
        });
        routes.put("atm/status", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("money", money(walk));
                data.put("phone", walk.phone);
                data.put("alipayId", walk.alipayId);
                data.put("realName", walk.realName);
                data.put("signed", signedToday(walk));
                data.put("unlocked", walk.atmUnlocked);
                data.put("randomMoney", walk.randomMoney);
                return data;
            }
        });
        routes.put("atm/random", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (walk.randomMoney <= 0) walk.randomMoney = (10 + new java.util.Random().nextInt(21)) / 100.0;
                walk.randomUnlocked = true;
                return java.util.Collections.singletonMap("money", walk.randomMoney);
            }
        });
        routes.put("atm/sign", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (signedToday(walk)) throw new Refused(3003, "今日已签到");
                walk.atmSignDays = java.time.LocalDate.now().minusDays(1).toString().equals(walk.lastAtmSignDay) ? walk.atmSignDays + 1 : 1;
                walk.lastAtmSignDay = java.time.LocalDate.now().toString();
                return java.util.Collections.singletonMap("days", walk.atmSignDays);
            }
        });
        routes.put("atm/unlock", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (!signedToday(walk)) throw new Refused(3006, "请先签到");
                walk.atmUnlocked = true;
                return java.util.Collections.singletonMap("unlocked", true);
            }
        });
        routes.put("atm/bind_phone", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (walk.verifiedPhone == null) throw new Refused(3007, "请先完成短信验证");
                walk.phone = walk.verifiedPhone;
                return java.util.Collections.singletonMap("phone", walk.phone);
            }
        });
        routes.put("atm/bind_account", request -> {
            synchronized (state) {
                String alipayId = string(request, "alipayId"), realName = string(request, "realName");
                if (alipayId.isEmpty() || realName.isEmpty()) throw new Refused(3008, "请填写支付宝账号和姓名");
                Walk walk = walk(request);
                walk.alipayId = alipayId;
                walk.realName = realName;
                walk.bindZfb = true;
                return java.util.Collections.singletonMap("bind", true);
            }
        });
        routes.put("atm/withdraw", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                if (walk.phone == null) throw new Refused(3007, "请先绑定手机号");
                if (walk.alipayId == null || !walk.alipayId.equals(string(request, "alipayId"))) throw new Refused(3008, "请先绑定支付宝账号");
                if (!walk.atmUnlocked) throw new Refused(3006, "请先签到解锁");
                if (!walk.captchaPassed) throw new Refused(4003, "请先完成安全验证");
                if (walk.randomMoney <= 0) throw new Refused(4001, "余额不足");
                Map<String, Object> result = paid(walk, walk.randomMoney, "支付宝");
                walk.randomMoney = 0;
                walk.atmUnlocked = false;
                return result;
            }
        });
        routes.put("atm/signup", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("title", "签到领红包");
                data.put("signed", signedToday(walk));
                data.put("days", walk.atmSignDays);
                return data;
            }
        });
    }

    /** A rule's amount for this user: the random one is the user's drawn amount. */
    private static double amount(Walk walk, Rule rule) {
        return "random".equals(rule.type) ? walk.randomMoney : rule.money;
    }

    private static boolean signedToday(Walk walk) {
        return java.time.LocalDate.now().toString().equals(walk.lastAtmSignDay);
    }

    /** Records a payment and answers it. */
    private static Map<String, Object> paid(Walk walk, double amount, String way) {
        Record record = new Record(amount, way);
        walk.records.add(record);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("money", record.money);
        result.put("withdraw_tips2", "已提现到您的" + way + "，请注意查收");
        result.put("tx_zfb_amount", record.money);
        result.put("zfb_type", result.get("withdraw_tips2"));
        result.put("detx_btn_text", "继续赚钱");
        result.put("is_big", false);
        result.put("waiter_url", "");
        return result;
    }

    /** A question of the quiz's bank: the idiom with a blank, the choices, the right one, the explanation. */
    static class Question {
        String question;
        List<String> options;
        int answer;
        String analysis;
    }

    private final List<Question> bank = loadBank();

    private List<Question> loadBank() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/questions.json")) {
            return gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    com.google.gson.reflect.TypeToken.getParameterized(List.class, Question.class).getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The quiz side: the question and the judged answer (lives, balance, red packets, the round's
     * levels), a life by video, the quiz wallet's normal and level withdrawals, cashing out, and
     * the 赢千元 challenge (enrolling, its rounds, result and withdrawals). Money comes off the
     * quiz balance; a withdrawal over it is refused.
     */
    private void answerRoutes() {
        routes.put("answer/home", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ctivity_rules_link", "https://app.example/rule/answer.html");
                data.put("bind_wx", walk.bindWx);
                data.put("bind_ali", walk.bindZfb);
                data.put("money", yuan(walk.quiz.money));
                return data;
            }
        });
        routes.put("answer/question", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                Question q = bank.get(quiz.question % bank.size());
                Map<String, Object> question = new LinkedHashMap<>();
                question.put("id", quiz.question);
                question.put("question_num", quiz.level);
                question.put("question", q.question);
                question.put("options", q.options);
                question.put("analysis", q.analysis);
                Map<String, Object> data = page(quiz);
                data.put("questions", question);
                data.put("withdrawal_limit", data.remove("withdrawalLimit"));
                data.put("user_profile", java.util.Collections.singletonMap("close_red_num", quiz.rightAnswers % 3));
                data.put("ti_li_url", "app://lives");
                return data;
            }
        });
        routes.put("answer/submit", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Quiz quiz = quiz(request);
                if (quiz.lives <= 0) throw new Refused(5001, "体力不足");
                if (request.get("id").getAsInt() != quiz.question) throw new Refused(5002, "题目已更新");
                boolean right = request.get("option").getAsInt() == bank.get(quiz.question % bank.size()).answer;
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("right", right);
                if (right) {
                    quiz.level++;
                    quiz.question++;
                    quiz.rightAnswers++;
                    quiz.money += state.rightMoney;
                    if (request.has("challenge") && request.get("challenge").getAsBoolean()) {
                        roundState(quiz);
                        if (quiz.status == 2) quiz.cgNum++;
                    }
                    result.put("money", yuan(state.rightMoney));
                    result.put("withdraw_rule_msg", "答对啦！余额 <font color='#F22B2B'>" + yuan(quiz.money) + "</font> 元");
                    if (quiz.level % 5 == 0) {
                        quiz.grid.clear();
                        List<Map<String, Object>> reds = new ArrayList<>();
                        for (int i = 0; i < 6; i++) {
                            quiz.grid.add(1);
                            Map<String, Object> red = new LinkedHashMap<>();
                            red.put("index", i);
                            red.put("status", 1);
                            reds.add(red);
                        }
                        result.put("red_list", reds);
                    }
                } else {
                    if (quiz.lives >= state.maxLives) quiz.lifeSince = System.currentTimeMillis();
                    quiz.lives--;
                    result.put("withdraw_rule_msg", "答错了，看完视频再答一次");
                }
                result.put("user_live", live(quiz));
                return result;
            }
        });
        routes.put("answer/page", request -> {
            synchronized (state) {
                return page(quiz(request));
            }
        });
        routes.put("answer/open_red", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                int index = Integer.parseInt(string(request, "index"));
                if (index < 0 || index >= quiz.grid.size() || quiz.grid.get(index) == 0) throw new Refused(5003, "红包已拆开");
                quiz.grid.set(index, 0);
                return red(walk(request), 0.01 * (1 + new java.util.Random().nextInt(5)), "第" + (quiz.level - 1) + "关红包", 0);
            }
        });
        routes.put("answer/top_red", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                if (quiz.topRedLeft <= 0) throw new Refused(5004, "今日红包已拆完，请明日再来");
                quiz.topRedLeft--;
                return red(walk(request), 0.1, "第" + quiz.level + "关现金红包", 100);
            }
        });
        Function<JsonObject, Quiz> videoLife = request -> {
            Quiz quiz = quiz(request);
            if (quiz.videoLives <= 0) throw new Refused(5005, "可领取的体力值已领取完毕！");
            if (quiz.lives >= state.maxLives) throw new Refused(5006, "体力已满");
            quiz.videoLives--;
            quiz.lives++;
            if (quiz.lives >= state.maxLives) quiz.lifeSince = 0;
            return quiz;
        };
        routes.put("answer/add_life", request -> {
            synchronized (state) {
                return live(videoLife.apply(request));
            }
        });
        routes.put("answer/back_tip", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                Map<String, Object> tip = new LinkedHashMap<>();
                tip.put("title_msg", "再答对<font color='#F22B2B'>" + (3 - quiz.level % 3) + "</font>题就能拆红包啦");
                tip.put("title_msg_sub", quiz.lives <= 0 ? "体力用完了，看视频领体力" : "确定要离开吗？");
                Map<String, Object> outres = new LinkedHashMap<>();
                outres.put("tip_obj", tip);
                outres.put("p", quiz.lives <= 0 ? 3 : 2);
                return outres;
            }
        });
        routes.put("answer/apply_cash", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                double amount = parseMoney(string(request, "amount"));
                if (amount < 0.3) throw new Refused(4009, "满0.30元可提现");
                return payQuiz(walk, amount, "1".equals(string(request, "way")), "提现");
            }
        });
        routes.put("wallet/data", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Quiz quiz = walk.quiz;
                List<Map<String, Object>> normal = new ArrayList<>();
                for (QuizRule rule : state.normalRules) normal.add(walletRule(walk, rule));
                List<Map<String, Object>> levels = new ArrayList<>();
                for (QuizRule rule : state.levelRules) levels.add(walletRule(walk, rule));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("money", quiz.money);
                data.put("normal_withdraw", kind("普通提现", "", normal));
                data.put("level_withdraw", kind("闯关提现", "闯到指定关卡即可提现", levels));
                data.put("zysm", "为了您的账户安全，提现前请先完成<b>安全验证</b>");
                data.put("withdraw_rule_url", "https://app.example/rule/wallet.html");
                data.put("status", 1);
                data.put("bind_wx", walk.bindWx);
                data.put("bind_zfb", walk.bindZfb);
                data.put("captcha_verify_out", walk.captchaFails >= 3);
                data.put("captcha_verify_out_text", "验证次数过多，请明天再试");
                Map<String, Object> goal = new LinkedHashMap<>();
                goal.put("describe", "闯关1000关赢千元");
                goal.put("level", 1000);
                goal.put("user_level", quiz.cgNum);
                data.put("qianyuan_data", goal);
                return data;
            }
        });
        routes.put("wallet/withdraw", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                QuizRule rule = quizRule(string(request, "withdraw_id"), state.normalRules, state.levelRules);
                boolean wechat = !"2".equals(string(request, "channel"));
                checkQuizRule(walk, rule, wechat, !"1".equals(string(request, "action")));
                if ("1".equals(string(request, "action"))) return java.util.Collections.singletonMap("prepay", "1");
                Map<String, Object> paid = payQuiz(walk, rule.money, wechat, "钱包提现");
                if (rule.level > 0) walk.quiz.levelPaid.add(rule.id);
                paid.put("contact_tips", 1);
                paid.put("withdraw_tips", paid.get("withdraw_tips2"));
                return paid;
            }
        });
        routes.put("wallet/level", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Quiz quiz = walk.quiz;
                List<Map<String, Object>> rules = new ArrayList<>();
                for (QuizRule rule : state.levelRules) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("withdraw_id", rule.id);
                    r.put("money", rule.money);
                    r.put("title", "闯到第" + rule.level + "关");
                    r.put("level", rule.level);
                    r.put("user_level", quiz.level - 1);
                    r.put("withdraw_status", levelStatus(quiz, rule));
                    r.put("is_verify_phone", rule.phone && !walk.phoneVerified ? 1 : 0);
                    r.put("is_verify_captcha", rule.captcha && !walk.captchaPassed);
                    r.put("is_big", false);
                    r.put("jlsp_num", rule.video ? 1 : 0);
                    r.put("captcha_id", "level");
                    rules.add(r);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("money", yuan(quiz.money));
                data.put("level_withdraw", kind("闯关提现", "已闯过" + (quiz.level - 1) + "关", rules));
                data.put("bind_wx", walk.bindWx);
                data.put("bind_zfb", walk.bindZfb);
                data.put("bmCgStatus", roundState(quiz));
                data.put("lives", quiz.lives);
                data.put("video_day_num", quiz.videoLives);
                data.put("ctivity_rules_link", "https://app.example/rule/win.html");
                data.put("yzsm", "为了您的账户安全，提现前请先完成<b>安全验证</b>");
                return data;
            }
        });
        routes.put("wallet/level_withdraw", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                QuizRule rule = quizRule(string(request, "withdraw_id"), state.levelRules);
                boolean wechat = "1".equals(string(request, "type"));
                checkQuizRule(walk, rule, wechat, "2".equals(string(request, "pass")));
                if (!"2".equals(string(request, "pass"))) return java.util.Collections.singletonMap("money", yuan(rule.money));
                Map<String, Object> paid = payQuiz(walk, rule.money, wechat, "闯关提现");
                walk.quiz.levelPaid.add(rule.id);
                paid.put("withdraw_tips_title", "闯关提现");
                paid.put("withdraw_tips", "闯到第" + rule.level + "关");
                return paid;
            }
        });
        routes.put("win/home", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Quiz quiz = walk.quiz;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ctivity_rules_link", "https://app.example/rule/win.html");
                data.put("bmCgStatus", roundState(quiz));
                data.put("bm_count", quiz.enrolled);
                data.put("bind_phone", quiz.phoneBound);
                data.put("bind_ali", walk.bindZfb);
                data.put("bind_wx", walk.bindWx);
                data.put("live", live(quiz));
                Map<String, Object> round = new LinkedHashMap<>();
                round.put("remainingTime", quiz.status == 2 ? (int) Math.max(0, (quiz.roundEnd - System.currentTimeMillis()) / 1000) : 0);
                round.put("cgNum", quiz.cgNum);
                data.put("cgingInfo", round);
                Map<String, Object> draw = new LinkedHashMap<>();
                draw.put("money", quiz.roundPaid ? "0" : yuan(roundMoney(quiz)));
                draw.put("num", 10 - quiz.cgNum % 10);
                draw.put("routine_money", "0.30");
                data.put("drawRule", draw);
                return data;
            }
        });
        routes.put("win/withdraw_info", request -> {
            synchronized (state) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (QuizRule rule : state.winRules) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("place", 1);
                    r.put("txfs", rule.money >= 10 ? 2 : 1);
                    r.put("money", yuan(rule.money));
                    r.put("jlsp_num", rule.video ? 1 : 0);
                    r.put("is_verify_captcha", rule.captcha);
                    r.put("is_verify_phone", rule.phone ? 1 : 0);
                    r.put("withdraw_id", rule.id);
                    r.put("captcha_id", "win");
                    list.add(r);
                }
                List<Map<String, Object>> ticker = new ArrayList<>();
                for (Map.Entry<String, Walk> e : state.walks.entrySet()) {
                    for (Record record : e.getValue().records) ticker.add(java.util.Collections.singletonMap("text", "用户" + e.getKey() + " 提现 " + record.money + " 元"));
                }
                java.util.Collections.reverse(ticker);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                data.put("lb_list", ticker.subList(0, Math.min(5, ticker.size())));
                return data;
            }
        });
        routes.put("win/enroll", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                if (roundState(quiz) == 2) throw new Refused(5101, "已在闯关中");
                if (quiz.roundsLeft <= 0) throw new Refused(5102, "闯关次数已用完");
                quiz.status = 2;
                quiz.enrolled++;
                quiz.cgNum = 0;
                quiz.roundPaid = false;
                quiz.roundEnd = System.currentTimeMillis() + state.roundSeconds * 1000L;
                return java.util.Collections.singletonMap("status", 2);
            }
        });
        routes.put("win/take_lives", request -> {
            synchronized (state) {
                return java.util.Collections.singletonMap("lives", videoLife.apply(request).lives);
            }
        });
        routes.put("win/result", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                int status = roundState(quiz);
                Map<String, Object> result = new LinkedHashMap<>();
                // 5 a failed round to settle, 2 a round to enter again; a running round has none yet (0).
                result.put("bm_cg_status", status == 3 ? 5 : status == 1 && quiz.enrolled > 0 ? 2 : status == 2 ? 0 : status);
                result.put("bm_surplus_count", quiz.roundsLeft);
                return result;
            }
        });
        routes.put("win/final_fail", request -> {
            synchronized (state) {
                Quiz quiz = quiz(request);
                quiz.status = 1;
                quiz.enrolled = 0;
                quiz.roundsLeft = 3;
                return java.util.Collections.singletonMap("status", 1);
            }
        });
        routes.put("win/withdraw", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                QuizRule rule = quizRule(string(request, "withdraw_id"), state.winRules);
                boolean wechat = "1".equals(string(request, "pay_way"));
                checkQuizRule(walk, rule, wechat, "2".equals(string(request, "step")));
                if (!"2".equals(string(request, "step"))) return java.util.Collections.singletonMap("money", yuan(rule.money));
                return payQuiz(walk, rule.money, wechat, "赢千元提现");
            }
        });
        routes.put("win/bind_phone", request -> {
            synchronized (state) {
                if (!string(request, "token").startsWith("yd-") || !string(request, "accessToken").startsWith("ac-")) {
                    throw new Refused(3102, "本机号码认证失败");
                }
                quiz(request).phoneBound = true;
                return java.util.Collections.singletonMap("bind", true);
            }
        });
        routes.put("win/apply_withdraw", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                Quiz quiz = walk.quiz;
                double money = roundMoney(quiz);
                if (roundState(quiz) != 3 || quiz.roundPaid || money <= 0) throw new Refused(5103, "没有可提现的闯关奖励");
                boolean wechat = "1".equals(string(request, "way"));
                if (wechat ? !walk.bindWx : !walk.bindZfb) throw new Refused(wechat ? 4006 : 4005, wechat ? "请先绑定微信" : "请先绑定支付宝");
                quiz.roundPaid = true;
                quiz.status = 1;
                return paid(walk, money, wechat ? "微信" : "支付宝");
            }
        });
        routes.put("win/alipay_auth", request -> {
            synchronized (state) {
                return java.util.Collections.singletonMap("auth_str", "apiname=com.alipay.account.auth&app_id=stand-in&target_id=" + string(request, "uid"));
            }
        });
        routes.put("withdraw/captcha_fail", request -> {
            synchronized (state) {
                Walk walk = walk(request);
                walk.captchaFails++;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("captcha_verify_out", walk.captchaFails >= 3);
                data.put("captcha_verify_out_text", walk.captchaFails >= 3 ? "验证次数过多，请明天再试" : "验证失败，请重新验证");
                return data;
            }
        });
    }

    private Quiz quiz(JsonObject request) {
        Quiz quiz = walk(request).quiz;
        if (quiz.lives < state.maxLives && quiz.lifeSince > 0) {
            long period = state.lifeSeconds * 1000L;
            int back = (int) ((System.currentTimeMillis() - quiz.lifeSince) / period);
            quiz.lives = Math.min(state.maxLives, quiz.lives + back);
            quiz.lifeSince = quiz.lives >= state.maxLives ? 0 : quiz.lifeSince + back * period;
        }
        return quiz;
    }

    /** The lives and the seconds until the next one (-1: full). */
    private Map<String, Object> live(Quiz quiz) {
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("lives", quiz.lives);
        live.put("next_live_time", quiz.lives >= state.maxLives ? -1
                : (int) Math.max(0, state.lifeSeconds - (System.currentTimeMillis() - quiz.lifeSince) / 1000));
        return live;
    }

    private Map<String, Object> page(Quiz quiz) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("remove_red_num", quiz.topRedLeft);
        page.put("withdrawalLimit", yuan(state.normalRules.get(0).money));
        page.put("live", live(quiz));
        return page;
    }

    /** The round's state, ending a running round whose time is up (failed unless it reached 1000 levels). */
    private int roundState(Quiz quiz) {
        if (quiz.status == 2 && (quiz.cgNum >= 1000 || System.currentTimeMillis() >= quiz.roundEnd)) {
            quiz.status = quiz.cgNum >= 1000 ? 4 : 3;
            quiz.roundsLeft--;
        }
        return quiz.status;
    }

    /** What a failed round's levels are worth: a cent each. */
    private static double roundMoney(Quiz quiz) {
        return quiz.cgNum * 0.01;
    }

    private static int levelStatus(Quiz quiz, QuizRule rule) {
        if (quiz.levelPaid.contains(rule.id)) return 3;
        return quiz.level - 1 >= rule.level ? 2 : 1;
    }

    private Map<String, Object> walletRule(Walk walk, QuizRule rule) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("withdraw_id", rule.id);
        r.put("money", rule.money);
        r.put("withdraw_status", rule.level > 0 ? levelStatus(walk.quiz, rule) : 2);
        r.put("level", rule.level);
        r.put("user_level", walk.quiz.level - 1);
        r.put("describe", rule.level > 0 ? "闯到第" + rule.level + "关可提现" : "");
        r.put("captcha_id", "wallet");
        r.put("is_verify_captcha", rule.captcha && !walk.captchaPassed);
        r.put("is_verify_phone", rule.phone && !walk.phoneVerified ? 1 : 0);
        r.put("is_big", false);
        r.put("jlsp_num", rule.video ? 1 : 0);
        r.put("max_tx_money", yuan(rule.money));
        return r;
    }

    private static Map<String, Object> kind(String title, String desc, Object rules) {
        Map<String, Object> kind = new LinkedHashMap<>();
        kind.put("title", title);
        kind.put("desc", desc);
        kind.put("rule_list", rules);
        return kind;
    }

    @SafeVarargs
    private static QuizRule quizRule(String id, List<QuizRule>... lists) {
        for (List<QuizRule> list : lists) for (QuizRule rule : list) if (String.valueOf(rule.id).equals(id)) return rule;
        throw new Refused(4000, "没有这个提现金额");
    }

    /** Refuses a quiz withdrawal whose level isn't reached or which was paid, and, to pay it, its checks and account. */
    private static void checkQuizRule(Walk walk, QuizRule rule, boolean wechat, boolean paying) {
        if (rule.level > 0 && levelStatus(walk.quiz, rule) != 2) throw new Refused(4010, levelStatus(walk.quiz, rule) == 3 ? "已提现" : "闯到第" + rule.level + "关才能提现");
        if (rule.money > walk.quiz.money) throw new Refused(4001, "余额不足");
        if (wechat ? !walk.bindWx : !walk.bindZfb) throw new Refused(wechat ? 4006 : 4005, wechat ? "请先绑定微信" : "请先绑定支付宝");
        if (!paying) return;
        if (rule.captcha && !walk.captchaPassed) throw new Refused(4003, "请先完成安全验证");
        if (rule.phone && !walk.phoneVerified) throw new Refused(4004, "请先完成手机验证");
    }

    /** Pays amount off the quiz balance (refused over it) to WeChat or Alipay and records it. */
    private static Map<String, Object> payQuiz(Walk walk, double amount, boolean wechat, String what) {
        if (amount > walk.quiz.money + 1e-9) throw new Refused(4001, "余额不足");
        if (wechat ? !walk.bindWx : !walk.bindZfb) throw new Refused(wechat ? 4006 : 4005, wechat ? "请先绑定微信" : "请先绑定支付宝");
        walk.quiz.money -= amount;
        return paid(walk, amount, wechat ? "微信" : "支付宝");
    }

    private Map<String, Object> red(Walk walk, double money, String message, int gold) {
        walk.quiz.money += money;
        walk.gold += gold;
        Map<String, Object> red = new LinkedHashMap<>();
        red.put("red", yuan(money));
        red.put("balance", yuan(walk.quiz.money));
        red.put("red_msg", message);
        red.put("gold", gold);
        return red;
    }

    private static String yuan(double money) {
        return String.format(java.util.Locale.US, "%.2f", money);
    }

    private static double parseMoney(String money) {
        try {
            return Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return 0;
        }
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
        Map<String, Object> atm = new LinkedHashMap<>();
        atm.put("title", "ATM提现");
        atm.put("money", walk.randomMoney > 0 ? String.format(java.util.Locale.US, "%.2f元", walk.randomMoney) : "随机红包");
        items.add(item("atm", atm));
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
            // Users are keyed by the sign-in code itself; WeChat and Alipay issue a fresh
            // single-use code at each authorisation, so with codes from those services every
            // sign-in here would make a new user.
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
