package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend endpoints of the older app shell (the KY* screens), under /mobile: they take
 * form fields and answer a flat JSON object whose "response" names the call on success and
 * carries the error text otherwise. The version check (releases of the "version" table), sign in
 * with the saved token or a third-party uid ("user" table; a new uid makes an account), the
 * splash images ("splash" table), the brand of the bound device ("binding" table), the module
 * visits ("moduleVisit" table), changing the password, the feedback ("feedback" table) and finding
 * and joining a group by its invitation code ("group", "groupUser" tables); the older home page's
 * day summary (the latest reading of each record table, today's sport and sleep with the goals),
 * the push notices ("notice" table), the push binding ("pushBind" table), the identity numbers
 * of the stroke questionnaire (kept on the user) and the health condition ("healthCondition"
 * table: the score kept for the user, beating the share of users with a lower score).
 */
class OldShellApi {

    private static final Gson GSON = new Gson();

    static void register(HealthServer server) {
        Store store = server.store;

        server.route("POST", "/mobile/more/androidversion", req -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> v : store.table("version")) {
                latest = v;
            }
            String current = req.param("version");
            boolean newer = latest != null && current != null && !current.isEmpty()
                    && AccountApi.compareVersions(String.valueOf(latest.get("version")), current) > 0;
            Map<String, Object> answer = reply("version");
            // "0": a newer release is out
            answer.put("hasNew", newer ? "0" : "1");
            answer.put("version", newer ? String.valueOf(latest.get("version")) : "");
            answer.put("content", newer ? String.valueOf(latest.get("content")) : "");
            answer.put("url", newer ? String.valueOf(latest.get("url")) : "");
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/login", req -> {
            String token = req.param("token");
            Map<String, Object> user = token == null || token.isEmpty() ? null : store.first("user", "token", token);
            if (user == null) {
                return GSON.toJson(reply("登录已过期，请重新登录"));
            }
            return GSON.toJson(login("login", user));
        });
        server.route("POST", "/mobile/openConnect", req -> {
            String uid = req.param("uid");
            if (uid == null || uid.isEmpty()) {
                return GSON.toJson(reply("第三方登录失败"));
            }
            Map<String, Object> user = store.first("user", "openId", uid);
            if (user == null) {
                user = new LinkedHashMap<>();
                user.put("openId", uid);
                user.put("nickName", req.param("nickName") == null ? "" : req.param("nickName"));
                user.put("token", uid);
                user.put("point", "0");
                user.put("isVip", "1");
                store.insert("user", user);
            }
            return GSON.toJson(login("openConnect", user));
        });
        server.route("POST", "/mobile/getSplashImage", req -> {
            Map<String, Object> answer = reply("getSplashImage");
            answer.put("imageList", new ArrayList<>(store.table("splash")));
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/boundDevice", req -> {
            Map<String, Object> answer = reply("boundDevice");
            String brand = "";
            for (Map<String, Object> b : store.find("binding", "userId", req.param("userId"))) {
                brand = String.valueOf(b.get("brand"));
            }
            answer.put("brand", brand);
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/moduleVisit", req -> {
            Map<String, Object> visit = new LinkedHashMap<>();
            visit.put("userId", req.param("userId"));
            visit.put("module", req.param("module"));
            store.insert("moduleVisit", visit);
            return GSON.toJson(reply("moduleVisit"));
        });
        server.route("POST", "/mobile/changePassword", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return GSON.toJson(reply("用户不存在"));
            }
            if (user.get("password") == null || !String.valueOf(user.get("password")).equals(req.param("oldpassword"))) {
                return GSON.toJson(reply("原密码错误"));
            }
            String password = req.param("newpassword");
            if (password == null || password.length() < 6 || password.length() > 18) {
                return GSON.toJson(reply("请输入6-18位新密码"));
            }
            user.put("password", password);
            Map<String, Object> answer = reply("changePassword");
            // the app keeps this for signing in again with /mobile/login
            answer.put("token", user.get("token"));
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/opinionReport", req -> {
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                return GSON.toJson(reply("请输入反馈内容"));
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("userId", req.param("userId"));
            feedback.put("content", content);
            feedback.put("deviceModel", req.param("deviceModel"));
            store.insert("feedback", feedback);
            return GSON.toJson(reply("opinionReport"));
        });
        server.route("POST", "/mobile/getGroup", req -> {
            Map<String, Object> group = store.first("group", "invitationCode", req.param("invitationCode"));
            if (group == null) {
                return GSON.toJson(reply("该邀请码对应的群组不存在"));
            }
            Map<String, Object> answer = reply("getGroup");
            answer.put("groupId", String.valueOf(group.get("id")));
            answer.put("groupName", group.get("groupName"));
            answer.put("groupDesc", group.get("groupDesc"));
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/joinGroup", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            if (group == null) {
                return GSON.toJson(reply("群组不存在"));
            }
            if (store.first("user", "id", req.param("userId")) == null) {
                return GSON.toJson(reply("用户不存在"));
            }
            if (GroupsApi.member(store, req.param("groupId"), req.param("userId")) != null) {
                return GSON.toJson(reply("您已经是该群组成员"));
            }
            if (!"0".equals(group.get("isAllowed"))) {
                return GSON.toJson(reply("该群组不允许加入"));
            }
            GroupsApi.addMember(store, group, req.param("userId"));
            return GSON.toJson(reply("joinGroup"));
        });
        server.route("POST", "/mobile/everyDay", req -> {
            String userId = req.param("userId");
            if (store.first("user", "id", userId) == null) {
                return GSON.toJson(reply("用户不存在"));
            }
            Map<String, Object> answer = reply("everyDay");
            answer.put("bloodPress", latest(store, "bloodPressure", userId, "id", "highPress", "lowPress", "pulse",
                    "heartRate", "comment", "type", "recordDate"));
            answer.put("bloodSugar", latest(store, "bloodSugar", userId, "id", "bloodSugar", "emptyBloodSugar", "type",
                    "comment", "recordDate"));
            answer.put("bloodLipid", latest(store, "bloodLipid", userId, "tc", "tcType", "tg", "tgType", "ldl", "ldlType",
                    "hdl", "hdlType", "type", "comment"));
            answer.put("weight", latest(store, "weight", userId, "id", "weight", "bmi", "bf", "water", "muscle", "bone",
                    "bmr", "sfat", "infat", "bodyAge", "weightState", "bmiState", "bfState", "waterState", "muscleState",
                    "boneState", "bmrState", "sfatState", "infatState", "bodyAgeState", "recordDate"));
            Map<String, Object> goals = store.first("goals", "userId", userId);
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            // today's steps; without any there is only the goal
            Map<String, Object> run = new LinkedHashMap<>();
            int steps = -1;
            for (Map<String, Object> s : store.find("sport", "userId", userId)) {
                if (String.valueOf(s.get("recordDate")).startsWith(today)) {
                    steps = Math.max(steps, 0) + Integer.parseInt(String.valueOf(s.getOrDefault("runSteps", "0")));
                    run = fields(s, "id", "runDistance", "runTime", "longestActiveTime", "longestIdleTime", "calories",
                            "activeCalories", "inActiveCalories", "comment");
                }
            }
            String runGoal = goals != null && goals.get("sportGoal") != null ? String.valueOf(goals.get("sportGoal")) : "10000";
            if (steps >= 0) {
                int progress = (int) Math.min(100, steps * 100L / Math.max(1, Integer.parseInt(runGoal)));
                run.put("realTimeSteps", String.valueOf(steps));
                run.put("progress", progress + "%");
                // "0": the goal is reached, "2": below it
                run.put("type", progress >= 100 ? "0" : "2");
                run.put("recordDate", today);
            }
            run.put("runGoal", runGoal);
            answer.put("run", run);
            Map<String, Object> sleep = latest(store, "sleep", userId, "id", "sleepTime", "deepSleep", "lightSleep",
                    "asleepTime", "awakeTime", "duration", "awakenings", "dreamTime", "progress", "type", "comment", "recordDate");
            if (sleep == null) {
                sleep = new LinkedHashMap<>();
            }
            sleep.put("sleepGoal", goals != null && goals.get("sleepGoal") != null ? String.valueOf(goals.get("sleepGoal")) : "480");
            answer.put("sleep", sleep);
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/getNotice", req -> {
            Map<String, Object> answer = reply("getNotice");
            List<Map<String, Object>> notices = new ArrayList<>();
            for (Map<String, Object> n : store.find("notice", "userId", req.param("userId"))) {
                notices.add(fields(n, "title", "content", "date", "url"));
            }
            answer.put("noticeList", notices);
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/pushbind", req -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            if (store.first("user", "id", req.param("userId")) == null) {
                answer.put("state", "1");
                return GSON.toJson(answer);
            }
            store.delete("pushBind", "userId", req.param("userId"));
            Map<String, Object> bind = new LinkedHashMap<>();
            for (String key : new String[]{"userId", "channelId", "appUserId", "deviceType"}) {
                bind.put(key, req.param(key));
            }
            store.insert("pushBind", bind);
            answer.put("state", "0");
            return GSON.toJson(answer);
        });
        server.route("POST", "/mobile/postIdentityInfo", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return GSON.toJson(reply("用户不存在"));
            }
            user.put("securityID", req.param("securityID") == null ? "" : req.param("securityID"));
            user.put("identityCard", req.param("identityCard"));
            return GSON.toJson(reply("postIdentityInfo"));
        });
        server.route("POST", "/mobile/getHealthCondition", req -> {
            Map<String, Object> mine = store.first("healthCondition", "userId", req.param("userId"));
            if (mine == null) {
                return GSON.toJson(reply("您还没有健康评估数据"));
            }
            double score = Double.parseDouble(String.valueOf(mine.get("healthScore")));
            int lower = 0;
            int others = 0;
            for (Map<String, Object> c : store.table("healthCondition")) {
                if (c != mine) {
                    others++;
                    lower += Double.parseDouble(String.valueOf(c.get("healthScore"))) < score ? 1 : 0;
                }
            }
            Map<String, Object> answer = reply("getHealthCondition");
            answer.put("healthScore", String.valueOf(mine.get("healthScore")));
            answer.put("beatUser", (others == 0 ? 0 : lower * 100 / others) + "%");
            for (String list : new String[]{"trendList", "diseaseList", "diseaseRiskList", "healthRiskList"}) {
                answer.put(list, mine.get(list) == null ? new ArrayList<>() : mine.get(list));
            }
            return GSON.toJson(answer);
        });
    }

    /** The named fields of a record, "" where it has none. */
    private static Map<String, Object> fields(Map<String, Object> record, String... names) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String name : names) {
            m.put(name, record.get(name) == null ? "" : String.valueOf(record.get(name)));
        }
        return m;
    }

    /** The user's latest record of a table (by recordDate) in the old field names, null if none. */
    private static Map<String, Object> latest(Store store, String table, String userId, String... names) {
        Map<String, Object> latest = null;
        for (Map<String, Object> r : store.find(table, "userId", userId)) {
            if (latest == null || String.valueOf(r.get("recordDate")).compareTo(String.valueOf(latest.get("recordDate"))) >= 0) {
                latest = r;
            }
        }
        if (latest == null) {
            return null;
        }
        Map<String, Object> record = new LinkedHashMap<>(latest);
        // the records keep the judged text under "description"
        record.putIfAbsent("comment", latest.get("description"));
        return fields(record, names);
    }

    private static Map<String, Object> reply(String response) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", response);
        return answer;
    }

    /** The signed-in user as the old screens' LoginInfo reads it. */
    private static Map<String, Object> login(String response, Map<String, Object> user) {
        Map<String, Object> answer = reply(response);
        answer.put("userId", user.get("id"));
        answer.put("nickName", user.get("nickName") == null ? "" : user.get("nickName"));
        answer.put("token", user.get("token"));
        // "1": the base information (gender, birthday, height, weight) is still to be filled in
        answer.put("isBasicInfo", user.get("gender") != null && user.get("birthday") != null ? "0" : "1");
        answer.put("hxUsername", "hx" + user.get("id"));
        answer.put("hxPassword", user.get("token"));
        return answer;
    }
}
