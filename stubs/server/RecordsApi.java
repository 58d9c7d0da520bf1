/*
 * Registers handlers on the HealthServer that judge a posted reading against fixed ranges, keep it
 * with the user's id in the Store table named after its kind, and answer the judged result as JSON
 * built by answer or as the older screens' {"response": ...} form. Read routes sort a user's
 * records by recordDate text, newest first, then page them by PAGE_SIZE and group them by day, or
 * give HTML tables of averages by day, week or month. Each user's goals row, written by goal, sets
 * the targets that withProgress, steps, everyDay and the older sport and sleep lists measure
 * against, falling back to 10000 steps and 480 minutes of sleep. steps merges uploads into one
 * sport record a day.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend endpoints: health records entered by hand (blood pressure, sugar, lipid, HbA1c,
 * temperature, uric acid, waistline, weight), their histories grouped by day and their deletion,
 * the sport and sleep goals, the uploaded step counts, the sport screen's group ranking of the day
 * and the day's summary of the home page.
 * Each record is kept in the Store table named after its type, with the user's id.
 */
class RecordsApi {

    /** Record types whose history the app lists; the table name is the path segment. */
    static final String[] TYPES = {"bloodPressure", "bloodSugar", "bloodLipid", "hbA1c", "temperature",
            "uricAcid", "waistline", "weight", "bloodOxygen", "heartRate", "sleep", "sport", "ecg"};
    static final int PAGE_SIZE = 20;
    static final String MANUAL = "手动录入";

    private static final Gson GSON = new Gson();

    static void register(HealthServer server) {
        Store store = server.store;
        server.route("POST", "/api/bloodPressure/manual", r -> keep(store, "bloodPressure", r, bloodPressure(r)));
        server.route("POST", "/api/bloodSugar/manual", r -> keep(store, "bloodSugar", r, bloodSugar(r)));
        server.route("POST", "/api/bloodLipid/manual", r -> keep(store, "bloodLipid", r, bloodLipid(r)));
        server.route("POST", "/api/hbA1c", r -> keep(store, "hbA1c", r, hbA1c(r)));
        server.route("POST", "/api/temperature/manual", r -> keep(store, "temperature", r,
                range(r, "temperature", 36, 37.3, "体温")));
        server.route("POST", "/api/uricAcid/manual", r -> keep(store, "uricAcid", r, range(r, "uricAcid", 150, 420, "尿酸")));
        server.route("POST", "/api/waistline/manual", r -> keep(store, "waistline", r, range(r, "waistline", 0, 90, "腰围")));
        server.route("POST", "/api/weight/manual", r -> keep(store, "weight", r, weight(store, r)));
        for (String type : TYPES) {
            server.route("GET", "/api/" + type + "/history", r -> history(store, type, r));
            server.route("POST", "/api/" + type + "/history/delete/*", r -> delete(store, type, r.part(0)));
        }
        server.route("POST", "/api/sport/goal", r -> goal(store, r, "sportGoal"));
        server.route("POST", "/api/sleep/goal", r -> goal(store, r, "sleepGoal"));
        server.route("POST", "/api/sport/stepCount", r -> steps(store, r));
        server.route("GET", "/api/everyDay/*", r -> everyDay(store, r.part(0)));
        server.route("GET", "/api/sport/group", r -> sportGroup(store, r.param("userId")));
        // the older sleep history screen: {"response": "getSleepHistory", "list": [...]}, newest first
        server.route("POST", "/mobile/getSleepHistory", r -> oldSleepHistory(store, r));
        server.route("POST", "/mobile/getSportHistory", r -> oldSportHistory(store, r));
        // the older blood pressure, sugar, lipid and weight history screens: {"response": method, "list": [days]}
        server.route("POST", "/mobile/getBloodPressHistory", r -> oldHistory(store, "bloodPressure", "getBloodPressHistory", r,
                "heartRate", "comment", "highPress", "id", "lowPress", "pulse", "recordDate", "type", "uploadType"));
        server.route("POST", "/mobile/getBloodSugarHistory", r -> oldHistory(store, "bloodSugar", "getBloodSugarHistory", r,
                "comment", "id", "recordDate", "type", "uploadType", "emptyBloodSugar", "bloodSugar"));
        server.route("POST", "/mobile/getBloodLipidHistory", r -> oldHistory(store, "bloodLipid", "getBloodLipidHistory", r,
                "comment", "hdl", "hdlType", "id", "ldl", "ldlType", "recordDate", "tc", "tcType", "tg", "tgType", "type"));
        server.route("POST", "/mobile/getWeightHistory", r -> oldHistory(store, "weight", "getWeightHistory", r,
                "recordDate", "weight", "weightState", "bmi", "bmiState", "bodyAge", "bodyAgeState", "bf", "bfState", "bmr",
                "bmrState", "muscle", "muscleState", "bone", "boneState", "sfat", "sfatState", "infat", "infatState", "water",
                "waterState"));
        // the older blood lipid entry screen: {"response": "bloodLipid", "type", "comment", "tcType", ...}
        server.route("POST", "/mobile/bloodLipid", r -> oldBloodLipid(store, r));
        // the older blood pressure, sugar and weight enter screens' hand input: {"response": "bloodPress", "type", ...}
        server.route("POST", "/mobile/bloodPress", r -> oldReading(store, "bloodPressure", "bloodPress", r, bloodPressure(r)));
        server.route("POST", "/mobile/bloodSugar", r -> oldReading(store, "bloodSugar", "bloodSugar", r, bloodSugar(r)));
        server.route("POST", "/mobile/weight", r -> oldReading(store, "weight", "weight", r, weight(store, r)));
        server.route("GET", "/charts/heartRateLite.html", r -> chart(store, r.param("userId"), "heartRate", "heartRate", 0));
        server.route("GET", "/charts/heartRate.html", r -> chart(store, r.param("userId"), "heartRate", "heartRate", 0));
        server.route("GET", "/charts/sleepHeartRate.html", r -> chart(store, r.param("userId"), "sleep", "sleepTime", 0));
        server.route("GET", "/charts/curve.html", r -> curve(store, r));
    }

    /**
     * The first group the user is in, its members ranked by today's steps (ties share a rank);
     * a user in no group gets an empty detail.
     */
    static String sportGroup(Store store, String userId) {
        Map<String, Object> detail = new LinkedHashMap<>();
        Map<String, Object> mine = store.first("groupUser", "userId", userId);
        Map<String, Object> group = mine == null ? null : store.first("group", "id", mine.get("groupId"));
        if (group == null) {
            return answer("200", "", detail);
        }
        String today = now().substring(0, 10);
        List<Map<String, Object>> rank = new ArrayList<>();
        for (Map<String, Object> m : store.find("groupUser", "groupId", group.get("id"))) {
            int steps = 0;
            for (Map<String, Object> s : store.find("sport", "userId", m.get("userId"))) {
                if (String.valueOf(s.get("recordDate")).startsWith(today)) {
                    steps += Integer.parseInt(String.valueOf(s.getOrDefault("runSteps", "0")));
                }
            }
            Map<String, Object> user = store.first("user", "id", m.get("userId"));
            Object nick = user == null ? null : user.get("nickName");
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("groupUserId", m.get("id"));
            e.put("userName", nick == null || "".equals(nick) ? (user == null ? "" : user.get("mobile")) : nick);
            e.put("avatar", user == null ? "" : user.get("avatar"));
            e.put("runSteps", steps);
            e.put("likeNum", store.find("groupLike", "groupUserId", m.get("id")).size());
            e.put("isLiked", store.find("groupLike", "groupUserId", m.get("id")).stream()
                    .anyMatch(l -> String.valueOf(l.get("userId")).equals(userId)) ? "0" : "1");
            rank.add(e);
        }
        rank.sort((a, b) -> (Integer) b.get("runSteps") - (Integer) a.get("runSteps"));
        for (int i = 0; i < rank.size(); i++) {
            boolean tie = i > 0 && rank.get(i).get("runSteps").equals(rank.get(i - 1).get("runSteps"));
            rank.get(i).put("rank", tie ? rank.get(i - 1).get("rank") : i + 1);
        }
        detail.put("groupId", Integer.parseInt(String.valueOf(group.get("id"))));
        detail.put("groupName", group.get("groupName"));
        detail.put("groupRank", rank);
        return answer("200", "", detail);
    }

    static String answer(String code, String description, Object detail) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("description", description);
        body.put("detail", detail);
        return GSON.toJson(body);
    }

    static double number(HealthServer.Request r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new IllegalArgumentException(name);
        }
        return Double.parseDouble(v.trim());
    }

    static boolean given(HealthServer.Request r, String name) {
        String v = r.param(name);
        return v != null && !v.trim().isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The result of one reading: type 0 normal, 1 high, 2 low, 3 danger, and its description. */
    static Map<String, Object> result(String type, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("description", description);
        m.put("point", "0");
        return m;
    }

    static String judge(double v, double low, double high) {
        return v > high ? "1" : v < low ? "2" : "0";
    }

    static String word(String type) {
        return "0".equals(type) ? "正常" : "1".equals(type) ? "偏高" : "2".equals(type) ? "偏低" : "危险";
    }

    /** Keeps the posted values with the judged result and answers the result. */
    static String keep(Store store, String table, HealthServer.Request r, Map<String, Object> result) {
        if (r.param("userId") == null || r.param("userId").isEmpty()) {
            return answer("400", "userId不能为空", null);
        }
        Map<String, Object> record = new LinkedHashMap<>(r.params);
        record.remove("serverAddress");
        record.putAll(result);
        record.remove("point");
        if (record.get("date") != null && !record.get("date").toString().isEmpty()) {
            record.put("recordDate", record.get("date"));
        } else {
            record.put("recordDate", now());
        }
        // source 50: sent by the app from a Bluetooth device (the uric-acid meter posts to /manual)
        record.put("sourceName", "50".equals(r.param("source")) ? "设备测量" : MANUAL);
        store.insert(table, record);
        result.put("id", record.get("id"));
        return answer("200", "成功", result);
    }

    static Map<String, Object> bloodPressure(HealthServer.Request r) {
        double high = number(r, "highPress");
        double low = number(r, "lowPress");
        String type = high >= 180 || low >= 110 ? "3"
                : high >= 140 || low >= 90 ? "1" : high < 90 || low < 60 ? "2" : "0";
        return result(type, "血压" + word(type));
    }

    /** The key the value came under names the time of the measurement. */
    static Map<String, Object> bloodSugar(HealthServer.Request r) {
        String[][] keys = {{"emptyBloodSugar", "3.9", "6.1"}, {"bloodSugarBeforeMeals", "3.9", "6.1"},
                {"bloodSugarBeforeSleep", "3.9", "7.8"}, {"bloodSugar", "3.9", "7.8"}, {"bloodSugarRandom", "3.9", "11.1"}};
        for (String[] k : keys) {
            if (r.param(k[0]) != null) {
                String type = judge(number(r, k[0]), Double.parseDouble(k[1]), Double.parseDouble(k[2]));
                return result(type, "血糖" + word(type));
            }
        }
        throw new IllegalArgumentException("bloodSugar");
    }

    static Map<String, Object> bloodLipid(HealthServer.Request r) {
        // TC is required; TG, LDL-C and HDL-C may come blank, and a blank one is judged "" (not given)
        String tc = judge(number(r, "tc"), 0, 5.2);
        String tg = given(r, "tg") ? judge(number(r, "tg"), 0, 1.7) : "";
        String ldl = given(r, "ldl") ? judge(number(r, "ldl"), 0, 3.4) : "";
        String hdl = given(r, "hdl") ? judge(number(r, "hdl"), 1.0, Double.MAX_VALUE) : "";
        boolean normal = (tc + tg + ldl + hdl).replace("0", "").isEmpty();
        Map<String, Object> m = result(normal ? "0" : "1", normal ? "血脂正常" : "血脂异常");
        m.put("tcType", tc);
        m.put("tgType", tg);
        m.put("ldlType", ldl);
        m.put("hdlType", hdl);
        return m;
    }

    static Map<String, Object> hbA1c(HealthServer.Request r) {
        double v = number(r, "hbA1c");
        String type = judge(v, 4, 6);
        Map<String, Object> m = result(type, "糖化血红蛋白" + word(type));
        m.put("hbA", r.param("hbA1c"));
        return m;
    }

    static Map<String, Object> range(HealthServer.Request r, String name, double low, double high, String label) {
        String type = judge(number(r, name), low, high);
        Map<String, Object> m = result(type, label + word(type));
        m.put("normalRange", (low > 0 ? low + "-" : "<") + high);
        return m;
    }

    /** BMI from the height kept with the user's account, where there is one. */
    static Map<String, Object> weight(Store store, HealthServer.Request r) {
        double weight = number(r, "weight");
        Map<String, Object> user = store.first("user", "id", r.param("userId"));
        Object height = user == null ? null : user.get("height");
        if (height == null || height.toString().isEmpty()) {
            Map<String, Object> m = result("0", weight + "kg");
            m.put("weight", weight);
            return m;
        }
        double h = Double.parseDouble(height.toString()) / 100;
        double bmi = Math.round(weight / (h * h) * 10) / 10.0;
        String type = bmi < 18.5 ? "2" : bmi < 24 ? "0" : bmi < 28 ? "1" : "3";
        String state = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖";
        Map<String, Object> m = result(type, weight + "kg，BMI " + bmi + "，" + state);
        m.put("weight", weight);
        m.put("bmi", String.valueOf(bmi));
        m.put("bmiState", state);
        m.put("weightState", type);
        m.put("height", height.toString());
        return m;
    }

    /**
     * The user's records, newest first, a page of PAGE_SIZE, grouped by day; sport and sleep (whose
     * screens group them themselves) a flat list, each with its progress to the goal.
     */
    static String history(Store store, String table, HealthServer.Request r) {
        List<Map<String, Object>> mine = new ArrayList<>(store.find(table, "userId", r.param("userId")));
        mine.sort((a, b) -> String.valueOf(b.get("recordDate")).compareTo(String.valueOf(a.get("recordDate"))));
        int page = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < mine.size() && i < page * PAGE_SIZE; i++) {
            Map<String, Object> record = mine.get(i);
            if ("sport".equals(table) || "sleep".equals(table)) {
                groups.add(withProgress(store, r.param("userId"), table, new LinkedHashMap<>(record)));
                continue;
            }
            String day = String.valueOf(record.get("recordDate")).substring(0, 10);
            Map<String, Object> group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (group == null || !day.equals(group.get("date"))) {
                group = new LinkedHashMap<>();
                group.put("date", day);
                group.put("data", new ArrayList<Map<String, Object>>());
                groups.add(group);
            }
            ((List<Map<String, Object>>) group.get("data")).add(record);
        }
        return answer("200", "成功", groups);
    }

    /** The sport or sleep record with its progress (percent of the user's goal, at most 100) where it has none. */
    static Map<String, Object> withProgress(Store store, String userId, String table, Map<String, Object> record) {
        if (!record.containsKey("progress")) {
            boolean sport = "sport".equals(table);
            Map<String, Object> goals = store.first("goals", "userId", userId);
            Object goal = goals == null ? null : goals.get(sport ? "sportGoal" : "sleepGoal");
            double g = whole(goal != null ? goal : sport ? "10000" : "480");
            double v = whole(record.get(sport ? "runSteps" : "sleepTime"));
            record.put("progress", String.valueOf(g <= 0 ? 0 : (int) Math.min(100, v * 100 / g)));
        }
        return record;
    }

    static String oldSleepHistory(Store store, HealthServer.Request r) {
        List<Map<String, Object>> mine = new ArrayList<>(store.find("sleep", "userId", r.param("userId")));
        mine.sort((a, b) -> String.valueOf(b.get("recordDate")).compareTo(String.valueOf(a.get("recordDate"))));
        Map<String, Object> goals = store.first("goals", "userId", r.param("userId"));
        int goal = (int) Double.parseDouble(String.valueOf(goals != null && goals.get("sleepGoal") != null ? goals.get("sleepGoal") : "480"));
        int page = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < mine.size() && i < page * PAGE_SIZE; i++) {
            Map<String, Object> s = mine.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", (int) whole(s.get("id")));
            item.put("comment", s.get("comment") == null ? "" : s.get("comment"));
            int sleep = (int) whole(s.get("sleepTime"));
            item.put("progress", Math.min(100, goal == 0 ? 0 : sleep * 100 / goal) + "%");
            item.put("type", s.get("type") == null ? "0" : s.get("type"));
            for (String k : new String[]{"asleepMoment", "asleepTime", "awakeMoment", "awakenings", "awakeTime", "deepSleep",
                    "dreamTime", "lightSleep"}) {
                item.put(k, (int) whole(s.get(k)));
            }
            item.put("duration", sleep);
            item.put("sleepGoal", goal);
            item.put("sleepTime", sleep);
            item.put("recordDate", s.get("recordDate"));
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", "getSleepHistory");
        body.put("list", list);
        return GSON.toJson(body);
    }

    /**
     * The older history screens: a page of the user's records of the table, newest first, grouped by day
     * ({"date": day, "data": [records]}); each record carries the named fields as text, "" where not kept.
     */
    static String oldHistory(Store store, String table, String method, HealthServer.Request r, String... fields) {
        List<Map<String, Object>> mine = new ArrayList<>(store.find(table, "userId", r.param("userId")));
        mine.sort((a, b) -> String.valueOf(b.get("recordDate")).compareTo(String.valueOf(a.get("recordDate"))));
        int page = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < mine.size() && i < page * PAGE_SIZE; i++) {
            Map<String, Object> s = mine.get(i);
            String day = String.valueOf(s.get("recordDate")).substring(0, 10);
            Map<String, Object> group = list.isEmpty() ? null : list.get(list.size() - 1);
            if (group == null || !day.equals(group.get("date"))) {
                group = new LinkedHashMap<>();
                group.put("date", day);
                group.put("data", new ArrayList<Map<String, Object>>());
                list.add(group);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : fields) {
                item.put(k, s.get(k) == null ? "" : String.valueOf(s.get(k)));
            }
            ((List<Map<String, Object>>) group.get("data")).add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", method);
        body.put("list", list);
        return GSON.toJson(body);
    }

    /** The older sport history screen: {"response": "getSportHistory", "list": [...]}, one item a day, newest first. */
    static String oldSportHistory(Store store, HealthServer.Request r) {
        List<Map<String, Object>> mine = new ArrayList<>(store.find("sport", "userId", r.param("userId")));
        mine.sort((a, b) -> String.valueOf(b.get("recordDate")).compareTo(String.valueOf(a.get("recordDate"))));
        Map<String, Object> goals = store.first("goals", "userId", r.param("userId"));
        int goal = (int) whole(goals != null && goals.get("sportGoal") != null ? goals.get("sportGoal") : "10000");
        int page = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < mine.size() && i < page * PAGE_SIZE; i++) {
            Map<String, Object> s = mine.get(i);
            int steps = (int) whole(s.get("runSteps"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", (int) whole(s.get("id")));
            item.put("activeCalories", whole(s.get("activeCalories")));
            item.put("calories", whole(s.get("calories")));
            item.put("comment", s.get("comment") == null ? "" : s.get("comment"));
            item.put("inActiveCalories", whole(s.get("inActiveCalories")));
            item.put("longestActiveTime", (int) whole(s.get("longestActiveTime")));
            item.put("longestIdleTime", (int) whole(s.get("longestIdleTime")));
            item.put("progress", Math.min(100, goal == 0 ? 0 : steps * 100 / goal) + "%");
            item.put("realTimeSteps", steps);
            item.put("recordDate", s.get("recordDate"));
            item.put("runDistance", (int) whole(s.get("runDistance")));
            item.put("runGoal", goal);
            item.put("runSteps", steps);
            item.put("runTime", (int) whole(s.get("runTime")));
            item.put("type", s.get("type") == null ? "0" : s.get("type"));
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", "getSportHistory");
        body.put("list", list);
        return GSON.toJson(body);
    }

    /** A kept number (text or number), 0 when absent or not a number. */
    private static double whole(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String delete(Store store, String table, String id) {
        return store.delete(table, "id", id) ? answer("200", "删除成功", null) : answer("404", "记录不存在", null);
    }

    static String goal(Store store, HealthServer.Request r, String name) {
        String userId = r.param("userId");
        number(r, name);
        Map<String, Object> goals = store.first("goals", "userId", userId);
        if (goals == null) {
            goals = new LinkedHashMap<>();
            goals.put("userId", userId);
            store.insert("goals", goals);
        }
        goals.put(name, r.param(name));
        return answer("200", "设置成功", null);
    }

    /** data: a JSON array of {steps, date}; one sport record per user and day keeps the largest count. */
    static String steps(Store store, HealthServer.Request r) {
        String userId = r.param("userId");
        JsonArray data = JsonParser.parseString(r.param("data")).getAsJsonArray();
        Map<String, Object> goals = store.first("goals", "userId", userId);
        int goal = goals == null || goals.get("sportGoal") == null ? 10000 : Integer.parseInt(goals.get("sportGoal").toString());
        for (JsonElement e : data) {
            int count = e.getAsJsonObject().get("steps").getAsInt();
            String day = e.getAsJsonObject().get("date").getAsString();
            Map<String, Object> record = null;
            for (Map<String, Object> s : store.find("sport", "userId", userId)) {
                if (String.valueOf(s.get("recordDate")).startsWith(day)) {
                    record = s;
                }
            }
            if (record == null) {
                record = new LinkedHashMap<>();
                record.put("userId", userId);
                record.put("recordDate", day + " 00:00:00");
                record.put("sourceName", "手机计步");
                store.insert("sport", record);
            }
            count = Math.max(count, Integer.parseInt(String.valueOf(record.getOrDefault("runSteps", "0"))));
            record.put("runSteps", String.valueOf(count));
            record.put("runGoal", String.valueOf(goal));
            // 0.7 m a step and 0.04 kcal a step
            record.put("runDistance", String.valueOf(Math.round(count * 0.7)));
            record.put("activeCalories", String.valueOf(Math.round(count * 0.04 * 10) / 10.0));
            record.put("progress", String.valueOf(Math.min(100, count * 100 / Math.max(goal, 1))));
            record.put("type", count >= goal ? "0" : "2");
            record.put("description", count >= goal ? "已达标" : "未达标");
        }
        return answer("200", "成功", null);
    }

    /**
     * The latest record of each type for the home page, under the names of its beans; sport (of
     * today, dated yyyy-MM-dd), sleep and weight are always there, with the goals.
     */
    static String everyDay(Store store, String userId) {
        Map<String, Object> day = new LinkedHashMap<>();
        String[][] names = {{"bloodPressure", "bloodPress"}, {"bloodSugar", "bloodSugar"}, {"bloodLipid", "bloodLipid"},
                {"hbA1c", "hbA1c"}, {"temperature", "temperature"}, {"uricAcid", "uricAcid"}, {"waistline", "waistLine"},
                {"weight", "weight"}, {"bloodOxygen", "bloodOxygen"}, {"heartRate", "heartRate"}, {"sleep", "sleep"},
                {"ecg", "ecgBean"}, {"pillow", "pillow"}};
        for (String[] n : names) {
            Map<String, Object> latest = null;
            for (Map<String, Object> record : store.find(n[0], "userId", userId)) {
                if (latest == null || String.valueOf(record.get("recordDate")).compareTo(String.valueOf(latest.get("recordDate"))) >= 0) {
                    latest = record;
                }
            }
            if (latest != null) {
                day.put(n[1], new LinkedHashMap<>(latest));
            }
        }
        Map<String, Object> goals = store.first("goals", "userId", userId);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, Object> sport = new LinkedHashMap<>();
        for (String k : new String[]{"runSteps", "runDistance", "activeCalories", "point"}) {
            sport.put(k, "0");
        }
        for (Map<String, Object> s : store.find("sport", "userId", userId)) {
            if (String.valueOf(s.get("recordDate")).startsWith(today)) {
                sport.putAll(s);
            }
        }
        sport.put("recordDate", today);
        sport.put("runGoal", goals != null && goals.get("sportGoal") != null ? goals.get("sportGoal") : "10000");
        // the progress kept at upload was against the goal of then: worked out again against runGoal
        sport.remove("progress");
        day.put("sport", withProgress(store, userId, "sport", sport));
        Map<String, Object> sleep = (Map<String, Object>) day.get("sleep");
        if (sleep == null) {
            sleep = new LinkedHashMap<>();
            day.put("sleep", sleep);
        }
        // the sport and sleep screens read each of these as a number, and the night's point
        for (String k : new String[]{"sleepTime", "deepSleep", "lightSleep", "awakeTime", "dreamTime", "asleepTime", "point"}) {
            sleep.putIfAbsent(k, "0");
        }
        sleep.put("sleepGoal", goals != null && goals.get("sleepGoal") != null ? goals.get("sleepGoal") : "480");
        withProgress(store, userId, "sleep", sleep);
        if (!day.containsKey("weight")) {
            // no reading yet: the weight given with the account's profile
            Map<String, Object> weight = new LinkedHashMap<>();
            Map<String, Object> user = store.first("user", "id", userId);
            if (user != null && user.get("weight") != null) {
                weight.put("weight", user.get("weight"));
            }
            day.put("weight", weight);
        }
        return answer("200", "成功", day);
    }
    /** Keeps an older screen's reading with its judged result and answers {"response": name, result...}. */
    static String oldReading(Store store, String table, String name, HealthServer.Request r, Map<String, Object> result) {
        Map<String, Object> record = new LinkedHashMap<>(r.params);
        record.putAll(result);
        record.remove("point");
        record.put("recordDate", now());
        record.put("sourceName", MANUAL);
        store.insert(table, record);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", name);
        body.putAll(result);
        return GSON.toJson(body);
    }

    /**
     * The older lipid entry: each factor given is typed 0 low, 1 normal, 2 high, 3 very high; the
     * result type is 0 normal, 1 high cholesterol, 2 high triglycerides, 3 both, 4 low HDL.
     */
    static String oldBloodLipid(Store store, HealthServer.Request r) {
        double tc = number(r, "tc");
        double tg = number(r, "tg");
        Map<String, Object> record = new LinkedHashMap<>(r.params);
        Object[][] limits = {{"tc", 0.0, 5.2, 6.2}, {"tg", 0.0, 1.7, 2.3}, {"ldl", 0.0, 3.4, 4.1},
                {"hdl", 1.0, Double.MAX_VALUE, Double.MAX_VALUE}};
        for (Object[] l : limits) {
            String v = r.param((String) l[0]);
            if (v == null || v.trim().isEmpty()) {
                record.put(l[0] + "Type", "");
                continue;
            }
            double d = Double.parseDouble(v.trim());
            record.put(l[0] + "Type", d < (Double) l[1] ? "0" : d >= (Double) l[3] ? "3" : d >= (Double) l[2] ? "2" : "1");
        }
        boolean highTc = tc >= 5.2;
        boolean highTg = tg >= 1.7;
        String type = highTc && highTg ? "3" : highTc ? "1" : highTg ? "2" : "0".equals(record.get("hdlType")) ? "4" : "0";
        String[] comments = {"血脂正常", "高胆固醇血症", "高甘油三酯血症", "混合型高脂血症", "低高密度脂蛋白血症"};
        record.put("type", type);
        record.put("comment", comments[Integer.parseInt(type)]);
        record.put("recordDate", now());
        record.put("sourceName", MANUAL);
        store.insert("bloodLipid", record);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response", "bloodLipid");
        for (String k : new String[]{"type", "comment", "tcType", "tgType", "ldlType", "hdlType"}) {
            body.put(k, record.get(k));
        }
        return GSON.toJson(body);
    }

    /** Curve ids in threes (day, week, month) of WebViewFragment: first id, table, fields (a column each). */
    static final Object[][] CURVES = {{1, "sport", "runSteps"}, {4, "bloodLipid", "tc"}, {7, "bloodPressure", "highPress"},
            {17, "bloodSugar", "emptyBloodSugar,bloodSugar"}, {20, "sleep", "sleepTime"}, {23, "weight", "bmi"}, {33, "weight", "bmr"},
            {36, "weight", "bf"}, {39, "weight", "infat"}, {49, "weight", "water"}, {52, "hbA1c", "hbA1c"},
            {55, "bloodOxygen", "spo2"}, {64, "uricAcid", "uricAcid"}, {67, "waistline", "waistline"},
            {70, "temperature", "temperature"}};

    static String curve(Store store, HealthServer.Request r) {
        int id = Integer.parseInt(r.param("curveId"));
        for (Object[] c : CURVES) {
            int first = (Integer) c[0];
            if (id >= first && id < first + 3) {
                return chart(store, r.param("userId"), (String) c[1], (String) c[2], id - first);
            }
        }
        return "<html><body><p>无数据</p></body></html>";
    }

    /**
     * The averages of the fields (comma separated) of the user's records by day (0), week (1) or month (2),
     * as an HTML table: a row a period, a column a field, empty where no record of the period has it.
     */
    static String chart(Store store, String userId, String table, String fields, int period) {
        String[] names = fields.split(",");
        Map<String, double[]> sums = new java.util.TreeMap<>();
        for (Map<String, Object> record : store.find(table, "userId", userId)) {
            String date = String.valueOf(record.get("recordDate"));
            for (int f = 0; f < names.length; f++) {
                Object v = record.get(names[f]);
                if (v == null || v.toString().isEmpty() || date.length() < 10) {
                    continue;
                }
                String key = date.substring(0, period == 2 ? 7 : 10);
                if (period == 1) {
                    java.time.LocalDate d = java.time.LocalDate.parse(date.substring(0, 10));
                    key = d.minusDays(d.getDayOfWeek().getValue() - 1).toString();
                }
                double[] sum = sums.computeIfAbsent(key, k -> new double[2 * names.length]);
                sum[2 * f] += Double.parseDouble(v.toString());
                sum[2 * f + 1]++;
            }
        }
        StringBuilder html = new StringBuilder("<html><body><table id=\"" + table + "\">");
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            html.append("<tr><td>").append(e.getKey()).append("</td>");
            for (int f = 0; f < names.length; f++) {
                double[] sum = e.getValue();
                html.append("<td>").append(sum[2 * f + 1] == 0 ? "" : String.valueOf(Math.round(sum[2 * f] / sum[2 * f + 1] * 10) / 10.0))
                        .append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
