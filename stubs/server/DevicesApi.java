package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend endpoints of the device screens: device bindings (band, body-fat scale), band
 * alarm clocks and reminders, band/pillow data uploads, the band's sleep analysis, the pillow's history
 * and the readings measured by devices (blood pressure, oxygen, sugar, uric acid, lipids, weight,
 * ECG). What is sent is kept in {@link Store}
 * (tables "binding", "clock", "bandRemind", "wristband", "pillow" and one per reading kind, named
 * as the path: "bloodPressure", ...); each reading is answered with an assessment computed from it.
 */
class DevicesApi {

    private static final Gson GSON = new Gson();

    static void register(HealthServer server) {
        Store store = server.store;

        // 绑定设备: type "4" is the body-fat scale, anything else the step source (band, phone);
        // an empty brand unbinds
        server.route("POST", "/api/device/binding/*", req -> {
            String userId = req.part(0);
            String type = kind(req.param("type"));
            synchronized (store) {
                store.table("binding").removeIf(r -> userId.equals(r.get("userId")) && type.equals(r.get("type")));
                if (!empty(req.param("brand"))) {
                    Map<String, Object> r = fields(req, "brand", "model", "deviceId");
                    r.put("userId", userId);
                    r.put("type", type);
                    store.insert("binding", r);
                }
            }
            return ok(null);
        });
        server.route("GET", "/api/device/bound/*", req -> {
            String userId = req.part(0);
            String type = kind(req.param("type"));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("brand", "");
            detail.put("deviceId", "");
            for (Map<String, Object> r : store.find("binding", "userId", userId)) {
                if (type.equals(r.get("type"))) {
                    detail.put("brand", r.get("brand"));
                    detail.put("deviceId", r.get("deviceId"));
                }
            }
            return ok(detail);
        });

        // 手环闹钟
        server.route("GET", "/api/device/clockList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : store.find("clock", "userId", req.param("userId"))) {
                if (String.valueOf(r.get("deviceId")).equals(String.valueOf(req.param("deviceId")))) {
                    list.add(r);
                }
            }
            return ok(list);
        });
        server.route("POST", "/api/device/clock", req -> {
            Map<String, Object> r = empty(req.param("id")) ? null : store.first("clock", "id", req.param("id"));
            if (r == null) {
                r = store.insert("clock", new LinkedHashMap<>());
            }
            synchronized (store) {
                for (Map.Entry<String, String> e : req.params.entrySet()) {
                    if (!e.getKey().equals("id")) {
                        r.put(e.getKey(), e.getValue());
                    }
                }
            }
            return ok(r);
        });

        // 久坐提醒 and the band's message reminders, one record a user and band
        server.route("GET", "/api/device/sitData", req -> ok(remind(store, req)));
        server.route("GET", "/api/device/remind", req -> ok(remind(store, req)));
        server.route("POST", "/api/device/sitRemind", req -> {
            Map<String, Object> r = remind(store, req);
            synchronized (store) {
                r.putAll(fields(req, "days", "status", "quantity", "startTime", "endTime"));
                r.put("sit", req.param("status"));
            }
            return ok(r);
        });
        server.route("POST", "/api/device/editRemind", req -> {
            Map<String, Object> r = remind(store, req);
            synchronized (store) {
                for (String k : new String[]{"phone", "note", "weixin", "heartRate"}) {
                    if (req.param(k) != null) {
                        r.put(k, req.param(k));
                    }
                }
            }
            return ok(r);
        });

        // 手环数据: keeps the upload, files its steps, nights and heart rates with the user's records
        // (tables "sport", "sleep", "heartRate") and answers the user's day as /everyDay does
        server.route("POST", "/api/device/wristband", req -> {
            store.insert("wristband", fields(req, "userId", "version", "data", "source", "model", "realTimeSteps"));
            keepBandData(store, req.param("userId"), req.param("model"), req.param("data"));
            return RecordsApi.everyDay(store, req.param("userId"));
        });

        // 手环睡眠分析: {"rqdata": base64 of the gzip of the request, its JSON escaped as in JavaScript} with
        // the band's nights ("baseSleep": gtime, acts, heartRates); answers the nights found, packed the same way
        server.route("POST", "/Service/companyDatas/sleepAnalyse", req -> {
            String rq = JsonParser.parseString(req.bodyText()).getAsJsonObject().get("rqdata").getAsString();
            String text = gunzip(java.util.Base64.getMimeDecoder().decode(rq)).replace("\\'", "'");
            JsonObject sent = JsonParser.parseString(GSON.fromJson("\"" + text + "\"", String.class)).getAsJsonObject();
            List<Map<String, Object>> nights = new ArrayList<>();
            for (JsonElement e : sent.getAsJsonArray("baseSleep")) {
                Map<String, Object> night = sleepAnalyse(e.getAsJsonObject());
                if (night != null) {
                    nights.add(night);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("stateCode", nights.isEmpty() ? "002" : "001");
            answer.put("msg", nights.isEmpty() ? "没有睡眠数据" : "分析成功");
            answer.put("data", nights);
            return java.util.Base64.getEncoder().encodeToString(gzip(GSON.toJson(answer)));
        });

        // readings from devices, judged as the manual ones are (RecordsApi)
        server.route("POST", "/api/bloodPressure/device", req -> reading(store, "bloodPressure", req, RecordsApi.bloodPressure(req)));
        server.route("POST", "/api/bloodSugar/device", req -> reading(store, "bloodSugar", req, RecordsApi.bloodSugar(req)));
        server.route("POST", "/api/bloodLipid/device", req -> reading(store, "bloodLipid", req, RecordsApi.bloodLipid(req)));
        server.route("POST", "/api/weight/device", req -> reading(store, "weight", req, RecordsApi.weight(store, req)));
        server.route("POST", "/api/bloodOxygen/device", req -> reading(store, "bloodOxygen", req,
                RecordsApi.range(req, "spo2", 95, 100, "血氧")));
        server.route("POST", "/api/bloodOxygen/manual", req -> RecordsApi.keep(store, "bloodOxygen", req,
                RecordsApi.range(req, "spo2", 95, 100, "血氧")));
        // the trace file is kept as an avatar is (table "file"), its address in the row for the history's 点击查看
        server.route("POST", "/api/ecg/device", req -> {
            List<byte[]> files = new ArrayList<>();
            ProfileApi.multipart(req, files);
            if (!files.isEmpty()) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("data", files.get(0));
                store.insert("file", file);
                req.params.put("fileUrl", server.baseUrl() + "/file/" + file.get("id"));
            }
            return reading(store, "ecg", req, RecordsApi.range(req, "heartRate", 60, 100, "心率"));
        });

        // 智能枕固件: the latest version kept for a file type (table "firmware": fileType, version)
        server.route("POST", "/alcohol/data/otherversion", req -> {
            Map<String, Object> f = store.first("firmware", "fileType", req.param("fileType"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", f == null ? 404 : 200);
            answer.put("data", f == null ? null : f.get("version"));
            return GSON.toJson(answer);
        });

        // 睡眠枕: keeps the nights and answers the last night sent, as the pillow screen shows it (sleep in seconds)
        server.route("POST", "/api/pillow/upload", req -> {
            List<Map<String, String>> rows = list(req.param("sleepRequestDtoList"));
            rows.addAll(list(req.param("snoreRequestDtoList")));
            for (Map<String, String> s : rows) {
                Map<String, Object> r = new LinkedHashMap<>(s);
                r.put("userId", req.param("appUserId"));
                r.put("deviceNumber", req.param("deviceNumber"));
                r.put("recordDate", s.get("dateTime"));
                r.put("keptAt", RecordsApi.now());
                if (s.get("snoreTime") != null) {
                    r.put("kind", "snore");
                }
                store.insert("pillow", r);
            }
            String last = "";
            for (Map<String, String> r : rows) {
                last = String.valueOf(r.get("dateTime")).compareTo(last) > 0 ? String.valueOf(r.get("dateTime")) : last;
            }
            List<Map<String, String>> night = new ArrayList<>();
            for (Map<String, String> r : rows) {
                if (last.equals(String.valueOf(r.get("dateTime")))) {
                    night.add(r);
                }
            }
            Map<String, Object> detail = pillowNight(night);
            return ok(detail);
        });
        // 止鼾枕历史: the nights kept by /pillow/upload summed a day each, as the upload answers them, newest first
        server.route("GET", "/api/pillow/history", req -> {
            Map<String, List<Map<String, Object>>> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (Map<String, Object> r : store.find("pillow", "userId", req.param("userId"))) {
                days.computeIfAbsent(String.valueOf(r.get("recordDate")), d -> new ArrayList<>()).add(r);
            }
            int skip = ((empty(req.param("pageNo")) ? 1 : num(req.param("pageNo"))) - 1) * RecordsApi.PAGE_SIZE;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
                if (skip-- <= 0 && list.size() < RecordsApi.PAGE_SIZE) {
                    Map<String, Object> night = new LinkedHashMap<>();
                    // the night's date with the time of day it was synced, as yyyy-MM-dd HH:mm:ss
                    night.put("dataTime", day.getKey() + String.valueOf(day.getValue().get(0).get("keptAt")).substring(10));
                    night.putAll(pillowNight(day.getValue()));
                    night.put("progress", num(String.valueOf(night.get("sleepRatio"))));
                    night.put("sourceName", "止鼾枕");
                    list.add(night);
                }
            }
            return ok(list);
        });
    }

    /** A night's totals of the pillow's sleep and snore rows: seconds asleep, snores stopped, their share. */
    private static Map<String, Object> pillowNight(List<? extends Map<String, ?>> rows) {
        int sleepTime = 0, snoreTime = 0, snoreCount = 0;
        for (Map<String, ?> r : rows) {
            if (r.get("snoreTime") != null) {
                snoreTime += num(String.valueOf(r.get("snoreTime")));
                snoreCount += num(String.valueOf(r.get("stopSnore")));
            } else {
                sleepTime += num(String.valueOf(r.get("sleepTime")));
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("sleepTime", String.valueOf(sleepTime));
        detail.put("snoreCount", String.valueOf(snoreCount));
        detail.put("stopSnoreCount", String.valueOf(snoreCount));
        detail.put("snoreRate", sleepTime == 0 ? "0" : String.valueOf(snoreTime * 100 / sleepTime));
        detail.put("sleepRatio", sleepTime == 0 ? "0" : String.valueOf(Math.max(0, sleepTime - snoreTime) * 100 / sleepTime));
        return detail;
    }

    /**
     * A night from the band's activity levels (gt yyyyMMddHHmm, gv) up to its end (gtime): each level
     * holds until the next one or for the band's usual spacing, with no movement after it deep sleep
     * (3); 30 and more is awake (0), 5 and more light sleep (2), or dreaming (1) where the heart beats
     * 5 over the night's mean, less is deep sleep; awake before the first sleep is falling asleep (4).
     * Null for a night with no sleep.
     */
    private static Map<String, Object> sleepAnalyse(JsonObject night) {
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyyMMddHHmm");
        List<long[]> acts = new ArrayList<>();
        Map<Long, Integer> beats = new java.util.HashMap<>();
        double mean = 0;
        try {
            if (night.has("acts")) {
                for (JsonElement a : night.getAsJsonArray("acts")) {
                    acts.add(new long[]{minute.parse(a.getAsJsonObject().get("gt").getAsString()).getTime(), a.getAsJsonObject().get("gv").getAsInt()});
                }
            }
            for (JsonElement h : night.getAsJsonArray("heartRates")) {
                beats.put(minute.parse(h.getAsJsonObject().get("gt").getAsString()).getTime(), h.getAsJsonObject().get("gv").getAsInt());
                mean += h.getAsJsonObject().get("gv").getAsDouble() / night.getAsJsonArray("heartRates").size();
            }
            acts.add(new long[]{minute.parse(night.get("gtime").getAsString()).getTime(), -1});
        } catch (java.text.ParseException | RuntimeException e) {
            return null;
        }
        long spacing = Long.MAX_VALUE;
        for (int i = 1; i < acts.size(); i++) {
            long gap = acts.get(i)[0] - acts.get(i - 1)[0];
            spacing = gap > 0 ? Math.min(spacing, gap) : spacing;
        }
        List<Object[]> states = new ArrayList<>(); // state, start, end
        for (int i = 0; i + 1 < acts.size(); i++) {
            long at = acts.get(i)[0], next = acts.get(i + 1)[0], level = acts.get(i)[1];
            Integer beat = beats.get(at);
            int state = level >= 30 ? 0 : level >= 5 ? (beat != null && beat > mean + 5 ? 1 : 2) : 3;
            addState(states, state, at, Math.min(next, at + spacing));
            addState(states, 3, Math.min(next, at + spacing), next);
        }
        int first = -1, last = -1, wakeups = 0, asleep = 0;
        for (int i = 0; i < states.size(); i++) {
            if ((int) states.get(i)[0] != 0) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        if (first < 0) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < states.size(); i++) {
            Object[] st = states.get(i);
            int state = (int) st[0] == 0 && i < first ? 4 : (int) st[0];
            wakeups += state == 0 && i < last ? 1 : 0;
            asleep += state == 0 || state == 4 ? 0 : (int) (((long) st[2] - (long) st[1]) / 60000);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("stateCode", String.valueOf(state));
            m.put("startTime", minute.format(new Date((long) st[1])));
            m.put("endTime", minute.format(new Date((long) st[2])));
            list.add(m);
        }
        long inBed = ((long) states.get(states.size() - 1)[2] - (long) states.get(0)[1]) / 60000;
        String wake = minute.format(new Date((long) states.get(last)[2]));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sleepTime", minute.format(new Date((long) states.get(first)[1])));
        r.put("gdate", wake.substring(0, 8));
        r.put("gtime", asleep);
        r.put("wakeupTime", wake);
        r.put("wakeup", wakeups);
        r.put("quantity", inBed == 0 ? 0 : Math.round(asleep * 1000.0 / inBed) / 10.0);
        r.put("sleepState", list);
        return r;
    }

    /** Adds a stretch of one state, joined to the one before when that has the same state. */
    private static void addState(List<Object[]> states, int state, long start, long end) {
        if (end <= start) {
            return;
        }
        Object[] before = states.isEmpty() ? null : states.get(states.size() - 1);
        if (before != null && (int) before[0] == state && (long) before[2] == start) {
            before[2] = end;
        } else {
            states.add(new Object[]{state, start, end});
        }
    }

    private static byte[] gzip(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream zip = new java.util.zip.GZIPOutputStream(out)) {
            zip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String gunzip(byte[] data) {
        try (java.util.zip.GZIPInputStream zip = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
            return new String(zip.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a device reading with its judged result (type, description, point) and answers the result. */
    private static String reading(Store store, String table, HealthServer.Request req, Map<String, Object> result) {
        Map<String, Object> r = new LinkedHashMap<>(req.params);
        r.remove("serverAddress");
        r.putAll(result);
        r.remove("point");
        r.put("recordDate", RecordsApi.now());
        r.put("sourceName", "设备测量");
        store.insert(table, r);
        result.put("id", r.get("id"));
        return ok(result);
    }

    /**
     * The band's upload (sport, sleep, fullDayHeartRateData and bloodOxygen lists) into the records' tables;
     * a band sends its last days again on each sync, so a day or time already kept from the same source is
     * kept once (steps and sleep take the new figures, the larger where both have them).
     */
    private static void keepBandData(Store store, String userId, String model, String data) {
        JsonObject all;
        try {
            all = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String source = empty(model) ? "手环" : model;
        Map<String, Object> goals = store.first("goals", "userId", userId);
        if (all.has("sport")) {
            Map<String, int[]> days = new LinkedHashMap<>();
            for (JsonElement e : all.getAsJsonArray("sport")) {
                JsonObject o = e.getAsJsonObject();
                String day = o.has("dateTime") ? o.get("dateTime").getAsString() : RecordsApi.now();
                // the band gives yyyyMMddHHmm, others yyyy-MM-dd HH:mm:ss
                day = day.matches("\\d{8}.*") ? day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8)
                        : day.length() >= 10 ? day.substring(0, 10) : day;
                int[] sum = days.computeIfAbsent(day, k -> new int[3]);
                sum[0] += o.has("steps") ? o.get("steps").getAsInt() : 0;
                sum[1] += o.has("distance") ? o.get("distance").getAsInt() : 0;
                sum[2] += o.has("calories") ? o.get("calories").getAsInt() : 0;
            }
            for (Map.Entry<String, int[]> d : days.entrySet()) {
                Map<String, Object> r = kept(store, "sport", userId, d.getKey() + " 00:00:00", source);
                String[] names = {"runSteps", "runDistance", "activeCalories"};
                for (int i = 0; i < names.length; i++) {
                    r.put(names[i], String.valueOf(Math.max(d.getValue()[i], num(String.valueOf(r.get(names[i]))))));
                }
                // the user's run goal, as the phone's step rows have it
                r.put("runGoal", goals != null && goals.get("sportGoal") != null ? goals.get("sportGoal") : "10000");
                r.remove("progress");
                RecordsApi.withProgress(store, userId, "sport", r);
            }
        }
        if (all.has("sleep")) {
            for (JsonElement e : all.getAsJsonArray("sleep")) {
                JsonObject o = e.getAsJsonObject();
                String day = o.has("gdate") ? o.get("gdate").getAsString() : "";
                Map<String, Object> r = kept(store, "sleep", userId, day.length() == 8 ? day.substring(0, 4) + "-"
                        + day.substring(4, 6) + "-" + day.substring(6) + " 00:00:00" : RecordsApi.now(), source);
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    r.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
                // the band's sleepTime is the clock time it fell asleep; the home page's is minutes asleep
                int deep = minutes(o, "deepSleepTime"), light = minutes(o, "lightSleepTime"), dream = minutes(o, "dreamTime");
                r.put("sleepTime", String.valueOf(deep + light + dream));
                r.put("deepSleep", String.valueOf(deep));
                r.put("lightSleep", String.valueOf(light));
                r.put("asleepTime", String.valueOf(minutes(o, "fallAsleepTime")));
                // the user's sleep goal in minutes, as the sleep history reads it
                r.put("sleepGoal", goals != null && goals.get("sleepGoal") != null ? goals.get("sleepGoal") : "480");
            }
        }
        if (all.has("fullDayHeartRateData")) {
            for (JsonElement e : all.getAsJsonArray("fullDayHeartRateData")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> r = kept(store, "heartRate", userId, minute(o.has("gt") ? o.get("gt").getAsString() : null), source);
                int beat = o.has("gv") ? o.get("gv").getAsInt() : 0;
                r.put("heartRate", String.valueOf(beat));
                // as the heart-rate screens read it: its time, type 0 normal, 1 fast, 2 slow, and its description
                r.put("time", r.get("recordDate"));
                r.put("type", RecordsApi.judge(beat, 60, 100));
                r.put("description", beat > 100 ? "心动过速" : beat < 60 ? "心动过缓" : "正常");
            }
        }
        if (all.has("bloodOxygen")) {
            for (JsonElement e : all.getAsJsonArray("bloodOxygen")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> r = kept(store, "bloodOxygen", userId, minute(o.has("recordDate") ? o.get("recordDate").getAsString() : null), source);
                double spo2 = o.has("spo2") ? o.get("spo2").getAsDouble() : 0;
                r.put("spo2", o.has("spo2") ? o.get("spo2").getAsString() : "0");
                String type = RecordsApi.judge(spo2, 95, 100);
                r.put("type", type);
                r.put("description", "血氧" + RecordsApi.word(type));
            }
        }
    }

    /** A band time yyyyMMddHHmm as yyyy-MM-dd HH:mm:ss (others as given; none: now). */
    private static String minute(String gt) {
        if (gt == null) {
            return RecordsApi.now();
        }
        return gt.matches("\\d{12}") ? gt.substring(0, 4) + "-" + gt.substring(4, 6) + "-" + gt.substring(6, 8)
                + " " + gt.substring(8, 10) + ":" + gt.substring(10, 12) + ":00" : gt;
    }

    /** The user's row of the table with this time and source, kept as a new one where there is none. */
    private static Map<String, Object> kept(Store store, String table, String userId, String recordDate, String source) {
        synchronized (store) {
            for (Map<String, Object> r : store.find(table, "userId", userId)) {
                if (recordDate.equals(r.get("recordDate")) && source.equals(r.get("sourceName"))) {
                    return r;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("userId", userId);
            r.put("recordDate", recordDate);
            r.put("sourceName", source);
            return store.insert(table, r);
        }
    }

    private static int minutes(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static Map<String, Object> remind(Store store, HealthServer.Request req) {
        synchronized (store) {
            for (Map<String, Object> r : store.find("bandRemind", "userId", req.param("userId"))) {
                if (String.valueOf(r.get("deviceId")).equals(String.valueOf(req.param("deviceId")))) {
                    return r;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("userId", req.param("userId"));
            r.put("deviceId", req.param("deviceId"));
            r.put("status", "0");
            r.put("sit", "0");
            r.put("quantity", "1");
            r.put("startTime", "09:00");
            r.put("endTime", "18:00");
            r.put("days", "");
            for (String k : new String[]{"phone", "note", "weixin", "heartRate"}) {
                r.put(k, "0");
            }
            return store.insert("bandRemind", r);
        }
    }

    private static String kind(String type) {
        return "4".equals(type) ? "4" : "band";
    }

    private static Map<String, Object> fields(HealthServer.Request req, String... names) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String n : names) {
            r.put(n, req.param(n) == null ? "" : req.param(n));
        }
        return r;
    }

    private static List<Map<String, String>> list(String json) {
        if (empty(json)) {
            return new ArrayList<>();
        }
        List<Map<String, String>> l = GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        return l == null ? new ArrayList<>() : l;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s) {
        return (int) dec(s);
    }

    private static double dec(String s) {
        try {
            return empty(s) ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(Object detail) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "200");
        answer.put("description", "操作成功");
        answer.put("detail", detail);
        return GSON.toJson(answer);
    }
}
