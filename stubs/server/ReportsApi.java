package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend endpoints of the older report screens (under /mobile, form posts answered with
 * a "response" naming the call): the third-party questionnaire list, the questionnaire status,
 * the physical exam report check, upload (multipart, kept with the reports of /api/report/physical)
 * and delete, and the web store page.
 */
class ReportsApi {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static void register(HealthServer s) {
        Store db = s.store;

        s.route("POST", "/mobile/getSurveyList", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : PlanApi.tests(s, db, "third", req.param("userId"))) {
                Map<String, Object> survey = new LinkedHashMap<>();
                survey.put("url", t.get("url"));
                survey.put("hasDone", "1".equals(t.get("isTested")) ? "done" : "undone");
                survey.put("name", t.get("title"));
                list.add(survey);
            }
            Map<String, Object> answer = response("getSurveyList");
            answer.put("surveyList", list);
            return GSON.toJson(answer);
        });
        s.route("POST", "/mobile/healthAssess/isFinishAssess", req -> {
            Map<String, Object> answer = response("isFinishAssess");
            // "0": the user has answered the health questionnaire (its answers are kept in "chq"); else "1"
            answer.put("isFinishAssess", db.first("chq", "userId", req.param("userId")) == null ? "1" : "0");
            return GSON.toJson(answer);
        });

        // ---- physical exam reports of the older upload and show screens ----
        s.route("POST", "/mobile/checkPhysicalReport", req -> {
            Map<String, Object> answer = response("checkPhysicalReport");
            answer.put("isExisted", report(db, req.param("userId"), req.param("date")) == null ? "no" : "yes");
            return GSON.toJson(answer);
        });
        s.route("POST", "/mobile/uploadReport", req -> {
            List<byte[]> files = new ArrayList<>();
            Map<String, String> fields = ProfileApi.multipart(req, files);
            String user = fields.get("userId");
            if (user == null || db.first("user", "id", user) == null) {
                return GSON.toJson(response("用户不存在"));
            }
            if (files.isEmpty() || fields.get("date") == null || fields.get("date").isEmpty()) {
                return GSON.toJson(response("请选择日期和体检报告图片"));
            }
            StringBuilder photos = new StringBuilder();
            for (byte[] data : files) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("data", data);
                db.insert("file", file);
                photos.append(photos.length() == 0 ? "" : ";").append(s.baseUrl()).append("/file/").append(file.get("id"));
            }
            // a report of the same day is overwritten (the app asks first)
            Map<String, Object> old = report(db, user, fields.get("date"));
            if (old != null) {
                db.delete("report", "id", old.get("id"));
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("userId", user);
            report.put("date", fields.get("date"));
            report.put("title", "体检报告");
            report.put("flag", "0");
            report.put("photos", photos.toString());
            db.insert("report", report);
            return GSON.toJson(response("uploadReport"));
        });
        s.route("POST", "/mobile/deletePhysicalReport", req -> {
            Map<String, Object> report = db.first("report", "id", req.param("reportId"));
            if (report == null || !String.valueOf(report.get("userId")).equals(req.param("userId"))) {
                return GSON.toJson(response("报告不存在"));
            }
            db.delete("report", "id", req.param("reportId"));
            return GSON.toJson(response("deletePhysicalReport"));
        });

        // ---- the web store (微店) page ----
        s.route("GET", "/store", req -> "<html><head><meta charset=\"utf-8\"><title>健康微店</title></head>"
                + "<body><h3>健康微店</h3></body></html>");
    }

    private static Map<String, Object> response(String response) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", response);
        return answer;
    }

    /** The user's report of that day, or null. */
    private static Map<String, Object> report(Store db, String userId, String date) {
        for (Map<String, Object> r : db.find("report", "userId", userId)) {
            if (String.valueOf(r.get("date")).equals(date)) {
                return r;
            }
        }
        return null;
    }
}
