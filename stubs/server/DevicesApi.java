package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend endpoints of the device screens: device bindings (band, body-fat scale), band
 * alarm clocks and reminders, band/pillow data uploads and the readings measured by devices (blood
 * pressure, oxygen, sugar, uric acid, lipids, weight, ECG). What is sent is kept in {@link Store}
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

        // 手环数据: keeps the upload and answers the day's totals from the steps it carries
        server.route("POST", "/api/device/wristband", req -> {
            Map<String, Object> r = store.insert("wristband", fields(req, "userId", "version", "data", "source", "model", "realTimeSteps"));
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("steps", empty(req.param("realTimeSteps")) ? "0" : req.param("realTimeSteps"));
            day.put("id", r.get("id"));
            return ok(day);
        });

        // readings from devices
        server.route("POST", "/api/bloodPressure/device", req -> {
            int high = num(req.param("highPress")), low = num(req.param("lowPress"));
            String level = "0";
            if (low <= 80 && high <= 120) {
                if (low < 60 || high < 90) {
                    level = "2";
                }
            } else if (low > 85 || high > 130) {
                level = low <= 90 && high <= 140 ? "1" : "3";
            }
            String[] names = {"正常", "偏高", "偏低", "高血压"};
            return reading(store, "bloodPressure", req, level, names[Integer.parseInt(level)]);
        });
        server.route("POST", "/api/bloodOxygen/device", req -> {
            boolean low = num(req.param("spo2")) < 95;
            return reading(store, "bloodOxygen", req, low ? "2" : "0", low ? "偏低" : "正常");
        });
        server.route("POST", "/api/bloodSugar/device", req -> {
            String key = req.params.containsKey("bloodSugar") ? "bloodSugar" : null;
            for (String k : req.params.keySet()) {
                if (key == null && !k.equals("userId") && !k.equals("source") && !k.endsWith("Type")) {
                    key = k;
                }
            }
            double value = dec(req.param(key));
            // 空腹 3.9-6.1, 餐后 below 7.8 mmol/L
            double top = "bloodSugar".equals(key) ? 7.8 : 6.1;
            String type = value > top ? "1" : value < 3.9 ? "2" : "0";
            return reading(store, "bloodSugar", req, type, type.equals("1") ? "偏高" : type.equals("2") ? "偏低" : "正常");
        });
        server.route("POST", "/api/uricAcid/manual", req -> {
            int ua = num(req.param("uricAcid"));
            String type = ua > 420 ? "1" : ua < 150 ? "2" : "0";
            return reading(store, "uricAcid", req, type, type.equals("1") ? "偏高" : type.equals("2") ? "偏低" : "正常");
        });
        server.route("POST", "/api/bloodLipid/device", req -> {
            List<String> found = new ArrayList<>();
            if (dec(req.param("tc")) > 5.2) found.add("高胆固醇血症");
            if (dec(req.param("tg")) > 1.7) found.add("高甘油三酯血症");
            if (dec(req.param("ldl")) > 3.4) found.add("高低密度脂蛋白血症");
            if (!empty(req.param("hdl")) && dec(req.param("hdl")) < 1.0) found.add("低高密度脂蛋白血症");
            return reading(store, "bloodLipid", req, found.isEmpty() ? "0" : "1", found.isEmpty() ? "正常" : String.join("、", found));
        });
        server.route("POST", "/api/weight/device", req -> {
            double bf = dec(req.param("bf"));
            String state = bf == 0 ? "标准" : bf < 10 ? "偏瘦" : bf <= 20 ? "标准" : bf <= 25 ? "偏胖" : "肥胖";
            return reading(store, "weight", req, state.equals("标准") ? "0" : "1", state);
        });
        server.route("POST", "/api/ecg/device", req -> {
            int hr = num(req.param("heartRate"));
            String type = hr > 100 ? "1" : hr < 60 ? "2" : "0";
            return reading(store, "ecg", req, type, type.equals("1") ? "心率偏快" : type.equals("2") ? "心率偏慢" : "心率正常");
        });

        // 睡眠枕: keeps the nights and answers the totals of what was sent
        server.route("POST", "/api/pillow/upload", req -> {
            List<Map<String, String>> sleeps = list(req.param("sleepRequestDtoList"));
            List<Map<String, String>> snores = list(req.param("snoreRequestDtoList"));
            int sleepTime = 0, snoreTime = 0, snoreCount = 0;
            for (Map<String, String> s : sleeps) {
                sleepTime += num(s.get("sleepTime"));
                Map<String, Object> r = new LinkedHashMap<>(s);
                r.put("userId", req.param("userId"));
                store.insert("pillow", r);
            }
            for (Map<String, String> s : snores) {
                snoreTime += num(s.get("snoreTime"));
                snoreCount += num(s.get("stopSnore"));
                Map<String, Object> r = new LinkedHashMap<>(s);
                r.put("userId", req.param("userId"));
                r.put("kind", "snore");
                store.insert("pillow", r);
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("sleepTime", String.valueOf(sleepTime));
            detail.put("snoreCount", String.valueOf(snoreCount));
            detail.put("stopSnoreCount", String.valueOf(snoreCount));
            detail.put("snoreRate", sleepTime == 0 ? "0" : String.valueOf(snoreTime * 100 / sleepTime));
            detail.put("sleepRatio", sleepTime == 0 ? "0" : String.valueOf(Math.max(0, sleepTime - snoreTime) * 100 / sleepTime));
            return ok(detail);
        });
    }

    /** Keeps a reading with its assessment and answers it as the detail: type, description, point. */
    private static String reading(Store store, String table, HealthServer.Request req, String type, String description) {
        Map<String, Object> r = new LinkedHashMap<>(req.params);
        r.remove("serverAddress");
        r.put("type", type);
        r.put("description", description);
        r.put("point", "0");
        r.put("recordDate", String.valueOf(System.currentTimeMillis()));
        return ok(store.insert(table, r));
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
