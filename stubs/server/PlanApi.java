package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend endpoints: health plans, questionnaires and tests (with their scoring and
 * evaluation), risk evaluations, recipes, news and knowledge, collections, and the plain web pages
 * that the app's WebViews load. The catalogue (plan templates, tests, recipes, articles) is the
 * server's content; what users do with it (added and finished plans, answers, scores,
 * collections, medical records) is kept in {@link Store}.
 */
class PlanApi {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 10;

    /**
     * Plan templates: id, title, period in days, summary, kind (the plan tab's page: 0 运动,
     * 1 饮食, 2 心理).
     */
    private static final String[][] PLANS = {
            {"1", "每天步行一万步", "21", "坚持步行，提高心肺功能", "0"},
            {"2", "清淡饮食计划", "14", "少盐少油，控制血压", "1"},
            {"3", "早睡早起计划", "30", "规律作息，改善睡眠", "2"},
    };

    /**
     * Tests: id, kind, title, summary, then the bands "upper score:evaluation" in ascending
     * order. Kinds: mental (心理测试), evaluation (疾病风险评估), tizhi (体质辨识), third (第三方问卷).
     */
    private static final String[][] TESTS = {
            {"11", "mental", "焦虑自评", "了解近期的焦虑程度", "3:没有明显焦虑", "7:轻度焦虑，注意放松", "12:中重度焦虑，建议咨询医生"},
            {"12", "mental", "抑郁自评", "了解近期的情绪状态", "3:情绪良好", "7:轻度抑郁倾向", "12:抑郁倾向明显，建议咨询医生"},
            {"21", "evaluation", "高血压风险评估", "评估患高血压的风险", "3:低风险", "7:中等风险", "12:高风险"},
            {"22", "evaluation", "糖尿病风险评估", "评估患糖尿病的风险", "3:低风险", "7:中等风险", "12:高风险"},
            {"31", "tizhi", "中医体质辨识", "辨识您的中医体质", "3:平和质", "7:气虚质", "12:痰湿质"},
            {"41", "third", "睡眠质量问卷", "匹兹堡睡眠质量问卷", "3:睡眠质量好", "7:睡眠质量一般", "12:睡眠质量差"},
    };

    /** Questions of every test: each answer scores 0 to 3 (从不, 偶尔, 经常, 总是). */
    private static final String[] QUESTIONS = {"最近两周是否感到疲劳？", "最近两周是否感到紧张不安？",
            "最近两周是否睡眠不好？", "最近两周是否食欲不振？"};
    private static final String[] OPTIONS = {"从不", "偶尔", "经常", "总是"};

    /**
     * The editorial content (topics, news and knowledge with their types, recipe categories and
     * recipes): the server's own data, loaded from discovery.json beside this file.
     */
    private static final Map<String, List<Map<String, String>>> CONTENT = load(Paths.get("stubs", "server", "discovery.json"));

    /** Recipe categories: id, name. */
    private static final String[][] CATEGORIES = rows("categories", "id", "name");

    /** Recipes: id, category id, name, keywords, steps. */
    private static final String[][] RECIPES = rows("recipes", "id", "category", "name", "keywords", "steps");

    /** News and knowledge: id, type, folder, title, summary. */
    private static final String[][] NEWS = rows("news", "id", "type", "folder", "title", "summary");
    private static final String[][] NEWS_TYPES = rows("newsTypes", "id", "name");

    /** Topics of the discover page's carousel: id, title, text. */
    private static final String[][] TOPICS = rows("topics", "id", "title", "summary");

    /** Kinds of the pictures that the content names, by the start of their file names, and each kind's colour. */
    private static final Object[][] PICTURES = {{"topic", TOPICS, 0x4CAF50}, {"news", NEWS, 0x2196F3}, {"recipe", RECIPES, 0xFF9800},
            {"category", CATEGORIES, 0xFFC107}, {"plan", PLANS, 0x9C27B0}, {"test", TESTS, 0x009688}, {"type", NEWS_TYPES, 0x607D8B}};

    static void register(HealthServer s) {
        Store db = s.store;

        // the pictures that the content names (knowledge types under the older static folder): plain placeholders
        s.route("GET", "/img/*", req -> picture(req.part(0)));
        s.route("GET", "/static/front/knowledge/*", req -> picture(req.part(0)));

        // ---- health plans ----
        s.route("GET", "/api/plan", req -> {
            List<Object> plans = new ArrayList<>();
            for (Map<String, Object> mine : db.find("plan", "userId", req.param("userId"))) {
                // the plan tab's pages ask for one kind of plan
                if (!empty(req.param("type")) && !row(PLANS, String.valueOf(mine.get("planId")))[4].equals(req.param("type"))) {
                    continue;
                }
                plans.add(myPlan(s, mine));
            }
            return ok(plans);
        });
        s.route("GET", "/api/plan/list", req -> {
            List<Object> plans = new ArrayList<>();
            for (String[] p : PLANS) {
                plans.add(planTemplate(s, db, p, req.param("userId")));
            }
            return ok(plans);
        });
        s.route("POST", "/api/plan/add", req -> {
            String[] p = row(PLANS, req.param("planId"));
            if (p == null) {
                return fail("计划不存在");
            }
            if (userPlan(db, req.param("userId"), p[0]) != null) {
                return fail("该计划已添加");
            }
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("userId", req.param("userId"));
            mine.put("planId", p[0]);
            mine.put("start", System.currentTimeMillis());
            mine.put("finished", false);
            db.insert("plan", mine);
            return ok(simple("0"));
        });
        s.route("POST", "/api/plan/cancel", req -> {
            Map<String, Object> mine = userPlan(db, req.param("userId"), req.param("planId"));
            if (mine == null) {
                return fail("该计划未添加");
            }
            db.delete("plan", "id", mine.get("id"));
            return ok(simple("0"));
        });
        s.route("POST", "/api/plan/finish", req -> {
            Map<String, Object> mine = db.first("plan", "id", req.param("detailId"));
            if (mine == null || !String.valueOf(mine.get("userId")).equals(req.param("userId"))) {
                return fail("计划不存在");
            }
            if (Boolean.TRUE.equals(mine.get("finished"))) {
                return fail("该计划已完成");
            }
            mine.put("finished", true);
            // Finishing a plan earns one health coin a day of its period.
            String point = row(PLANS, String.valueOf(mine.get("planId")))[2];
            Map<String, Object> coins = new LinkedHashMap<>();
            coins.put("userId", req.param("userId"));
            coins.put("point", point);
            db.insert("point", coins);
            return ok(simple(point));
        });
        s.route("GET", "/api/plan/detail", req -> {
            Map<String, Object> mine = userPlan(db, req.param("userId"), req.param("planId"));
            if (mine != null) {
                return ok(myPlan(s, mine));
            }
            String[] p = row(PLANS, req.param("planId"));
            return p == null ? fail("计划不存在") : ok(planTemplate(s, db, p, req.param("userId")));
        });
        s.route("GET", "/plan/*", req -> {
            String[] p = row(PLANS, req.part(0).replace(".html", ""));
            return p == null ? null : page(p[1], "<p>" + p[3] + "</p><p>周期：" + p[2] + "天</p>");
        });

        // ---- questionnaires, tests and risk evaluation ----
        s.route("GET", "/api/home/detection/*", req -> {
            Map<String, Object> first = new LinkedHashMap<>();
            first.put("evaluation", tests(s, db, "evaluation", req.part(0)));
            first.put("mentalTest", tests(s, db, "mental", req.part(0)));
            List<Map<String, Object>> tizhi = tests(s, db, "tizhi", req.part(0));
            first.put("tizhiTest", tizhi.get(0));
            return ok(first);
        });
        s.route("GET", "/api/home/mentalTest/*", req -> ok(tests(s, db, "mental", req.part(0))));
        s.route("GET", "/api/home/evaluation/*", req -> ok(tests(s, db, "evaluation", req.part(0))));
        s.route("GET", "/api/survey/third/*", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : tests(s, db, "third", req.part(0))) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("name", t.get("title"));
                r.put("url", t.get("url"));
                r.put("image", t.get("image"));
                r.put("hasDone", t.get("isTested"));
                list.add(r);
            }
            return ok(list);
        });
        HealthServer.Handler testForm = req -> {
            String[] t = row(TESTS, req.parts.isEmpty() ? "31" : req.part(0));
            if (t == null) {
                return null;
            }
            StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/survey/test/" + t[0] + "\">");
            form.append("<input type=\"hidden\" name=\"userId\" value=\"").append(html(req.param("userId"))).append("\">");
            for (int q = 0; q < QUESTIONS.length; q++) {
                form.append("<p>").append(q + 1).append(". ").append(QUESTIONS[q]).append("</p>");
                for (int o = 0; o < OPTIONS.length; o++) {
                    form.append("<label><input type=\"radio\" name=\"q").append(q).append("\" value=\"").append(o)
                            .append("\"").append(o == 0 ? " checked" : "").append(">").append(OPTIONS[o]).append("</label> ");
                }
            }
            return page(t[2], form.append("<p><input type=\"submit\" value=\"提交\"></p></form>").toString());
        };
        s.route("GET", "/survey/test/*", testForm);
        // the older constitution (体质) survey address
        s.route("GET", "/pages/html/tizhi/survey.html", testForm);
        s.route("POST", "/survey/test/*", req -> {
            String[] t = row(TESTS, req.part(0));
            if (t == null) {
                return null;
            }
            int score = score(req.params);
            if (score < 0) {
                return page(t[2], "<p>请回答全部题目</p>");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userId", req.param("userId"));
            record.put("testId", t[0]);
            record.put("title", t[2]);
            record.put("score", score);
            record.put("evaluation", evaluate(t, score));
            record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            record.put("kind", t[1]);
            db.insert("selfTest", record);
            AccountApi.assess(s, req.param("userId"));
            return resultPage(record);
        });
        s.route("POST", "/api/selfTest/list", req -> {
            List<Map<String, Object>> mine = new ArrayList<>(db.find("selfTest", "userId", req.param("userId")));
            java.util.Collections.reverse(mine);
            List<Object> reports = new ArrayList<>();
            for (Map<String, Object> r : page(mine, req.param("pageNo"))) {
                Map<String, Object> report = new LinkedHashMap<>();
                report.put("id", r.get("id"));
                report.put("date", r.get("date"));
                report.put("title", r.get("title"));
                report.put("score", String.valueOf(r.get("score")));
                reports.add(report);
            }
            return ok(reports);
        });
        // 自测问卷 (and the home page's 写留言): the tests to choose from, each opening its form for the user
        s.route("GET", "/survey/self-test/survey.html", req -> {
            StringBuilder body = new StringBuilder();
            for (String[] t : TESTS) {
                body.append("<p><a href=\"/survey/test/").append(t[0]).append("?userId=").append(html(req.param("userId")))
                        .append("\">").append(html(t[2])).append("</a>：").append(html(t[3])).append("</p>");
            }
            return page("自测问卷", body.toString());
        });
        s.route("GET", "/survey/self-test/result.html", req -> {
            Map<String, Object> record = db.first("selfTest", "id", req.param("recordId"));
            return record == null ? page("测评结果", "<p>没有该测评记录</p>") : resultPage(record);
        });

        // ---- recipes ----
        s.route("GET", "/api/discovery/recipe/category", req -> ok(categories(s)));
        s.route("GET", "/sys/recipe/view", req -> ok(categories(s)));
        s.route("GET", "/api/discovery/recipe", req -> {
            List<String[]> found = new ArrayList<>();
            for (String[] r : RECIPES) {
                if (empty(req.param("categoryId")) || r[1].equals(req.param("categoryId"))) {
                    found.add(r);
                }
            }
            return ok(recipes(s, db, found, req));
        });
        s.route("GET", "/api/discovery/recipe/search", req -> ok(recipes(s, db, search(req.param("keywords")), req)));
        s.route("GET", "/api/discovery/recipe/suggest", req -> {
            List<Object> words = new ArrayList<>();
            for (String[] r : search(req.param("keywords"))) {
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("id", r[0]);
                w.put("keywords", r[2]);
                words.add(w);
            }
            return ok(words);
        });
        s.route("GET", "/api/discovery/recipe/isCollected", req ->
                ok(isCollected(db, "recipeCollect", req.param("userId"), req.param("recipeId"))));
        s.route("POST", "/api/discovery/recipe/collect/*", req -> collect(db, "recipeCollect", RECIPES, req));
        HealthServer.Handler cancelRecipe = req -> uncollect(db, "recipeCollect", req.part(0), req.param("userId"));
        s.route("*", "/api/discovery/recipe/collect/cancel/*", cancelRecipe);
        s.route("*", "/api/recipe/collect/cancel/*", cancelRecipe);
        s.route("GET", "/api/recipe/collect", req -> {
            List<String[]> mine = new ArrayList<>();
            for (Map<String, Object> c : db.find("recipeCollect", "userId", req.param("userId"))) {
                mine.add(row(RECIPES, String.valueOf(c.get("itemId"))));
            }
            return ok(recipes(s, db, mine, req));
        });
        s.route("GET", "/recipe/*", req -> {
            String[] r = row(RECIPES, req.part(0).replace(".html", ""));
            return r == null ? null : page(r[2], "<p>" + r[4] + "</p>");
        });
        s.route("GET", "/sys/recipe/index", req -> {
            StringBuilder body = new StringBuilder();
            for (String[] r : RECIPES) {
                if (empty(req.param("id")) || r[1].equals(req.param("id"))) {
                    body.append("<p><a href=\"/recipe/").append(r[0]).append(".html\">").append(r[2]).append("</a></p>");
                }
            }
            return page("养生食谱", body.toString());
        });

        // ---- the older screens' recipes, scales and expert advice (form posts under /mobile,
        // a flat answer whose "response" names the call on success and carries the error otherwise)
        s.route("POST", "/mobile/getSuggest", req -> {
            List<Object> words = new ArrayList<>();
            for (String[] r : search(req.param("keywords"))) {
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("keywords", r[2]);
                words.add(w);
            }
            Map<String, Object> answer = old("getSuggest");
            answer.put("suggestList", words);
            return GSON.toJson(answer);
        });
        s.route("POST", "/mobile/getCollection", req -> {
            List<Object> favorites = new ArrayList<>();
            for (Map<String, Object> c : page(db.find("recipeCollect", "userId", req.param("userId")), req.param("page"))) {
                String[] r = row(RECIPES, String.valueOf(c.get("itemId")));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", r[0]);
                e.put("icon", s.baseUrl() + "/img/recipe" + r[0] + ".png");
                e.put("name", r[2]);
                e.put("steps", r[4]);
                e.put("url", s.baseUrl() + "/recipe/" + r[0] + ".html");
                e.put("favorites", String.valueOf(db.find("recipeCollect", "itemId", r[0]).size()));
                favorites.add(e);
            }
            Map<String, Object> answer = old("getCollection");
            answer.put("favoritesList", favorites);
            return GSON.toJson(answer);
        });
        s.route("POST", "/mobile/isCollected", req -> {
            Map<String, Object> answer = old("isCollected");
            answer.put("isCollected", "0".equals(isCollected(db, "recipeCollect", req.param("userId"), req.param("recipeId")).get("isCollected")));
            return GSON.toJson(answer);
        });
        s.route("POST", "/mobile/collectRecipe", req -> {
            if (row(RECIPES, req.param("recipeId")) == null) {
                return GSON.toJson(old("菜谱不存在"));
            }
            if ("0".equals(isCollected(db, "recipeCollect", req.param("userId"), req.param("recipeId")).get("isCollected"))) {
                return GSON.toJson(old("已经收藏过了"));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userId", req.param("userId"));
            c.put("itemId", req.param("recipeId"));
            db.insert("recipeCollect", c);
            return GSON.toJson(old("collectRecipe"));
        });
        s.route("POST", "/mobile/removeCollect", req -> {
            String done = uncollect(db, "recipeCollect", req.param("recipeId"), req.param("userId"));
            return GSON.toJson(old(done.contains("\"200\"") ? "removeCollect" : "未收藏"));
        });
        s.route("POST", "/mobile/getMentalScaleList", req -> {
            List<Object> scales = new ArrayList<>();
            for (Map<String, Object> t : tests(s, db, "mental", req.param("userId"))) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("name", t.get("title"));
                e.put("url", t.get("url"));
                e.put("color", "#333333");
                // the list opens a scale by this address, so it names the user who answers
                e.put("shareUrl", t.get("url"));
                e.put("hasTested", "1".equals(t.get("isTested")) ? "yes" : "no");
                scales.add(e);
            }
            Map<String, Object> answer = old("getMentalScaleList");
            answer.put("done_icon", s.baseUrl() + "/img/scale_done.png");
            answer.put("undone_icon", s.baseUrl() + "/img/scale_undone.png");
            answer.put("mentalScaleList", scales);
            return GSON.toJson(answer);
        });
        // the advice that the user's health manager wrote ("advice" table: userId, title, content)
        s.route("POST", "/mobile/getAdvisorAdvice", req -> {
            List<Object> advices = new ArrayList<>();
            for (Map<String, Object> a : db.find("advice", "userId", req.param("userId"))) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("title", a.get("title"));
                e.put("content", a.get("content"));
                advices.add(e);
            }
            Map<String, Object> answer = old("getAdvisorAdvice");
            answer.put("adviceList", advices);
            return GSON.toJson(answer);
        });
        // the user's present health manager (as chosen in the advisor list)
        s.route("POST", "/mobile/getPrivateHealthAdvisor", req -> {
            Map<String, Object> mine = db.first("userAdvisor", "userId", req.param("userId"));
            Map<String, Object> advisor = mine == null ? null : db.first("healthAdvisor", "id", String.valueOf(mine.get("advisorId")));
            if (advisor == null) {
                return GSON.toJson(old("暂无私人健管师"));
            }
            Map<String, Object> answer = old("getPrivateHealthAdvisor");
            for (String field : new String[]{"id", "name", "hxUserName", "brief", "jobTitle", "goodAt", "photoUrl"}) {
                answer.put(field, advisor.get(field) == null ? "" : String.valueOf(advisor.get(field)));
            }
            return GSON.toJson(answer);
        });

        // the older health questionnaire: the answers replace the user's earlier ones ("chq" table);
        // after a stroke or a transient ischaemia the follow-up asks for the user's identity numbers
        s.route("POST", "/mobile/healthAssess/postAssess_new_1", req -> {
            Map<String, Object> user = db.first("user", "id", req.param("userId"));
            if (user == null) {
                return GSON.toJson(old("用户不存在"));
            }
            db.delete("chq", "userId", req.param("userId"));
            Map<String, Object> answers = new LinkedHashMap<>(req.params);
            // this screen sends 熬夜 是 as "1", and 腰围 是, 二手烟 是 and 睡眠质量 好 as "0"; the answers are kept as the
            // CHQ screen sends them (the other way round)
            for (String turned : new String[]{"waistline", "shs", "lateNight", "sleepQuality"}) {
                answers.put(turned, "1".equals(req.param(turned)) ? "0" : "1");
            }
            GroupsApi.decimals(answers);
            db.insert("chq", answers);
            AccountApi.assess(s, req.param("userId"));
            boolean stroke = "1".equals(req.param("apoplexy")) || "1".equals(req.param("tia"));
            Map<String, Object> answer = old("postAssess_new_1");
            answer.put("needIdentityInfo", stroke && empty((String) user.get("identityCard")) ? "yes" : "no");
            answer.put("tips", stroke ? "您有脑卒中相关病史，请填写身份信息以便随访" : "");
            answer.put("comment", "");
            answer.put("securityID", user.get("securityID") == null ? "" : user.get("securityID"));
            answer.put("identityCard", user.get("identityCard") == null ? "" : user.get("identityCard"));
            return GSON.toJson(answer);
        });

        // ---- news and knowledge ----
        s.route("GET", "/api/discovery/news/type", req -> ok(newsTypes()));
        s.route("GET", "/front/knowledge/indexView", req -> ok(newsTypes()));
        s.route("GET", "/front/knowledge", req -> {
            StringBuilder body = new StringBuilder();
            for (String[] t : NEWS_TYPES) {
                body.append("<p><a href=\"/front/knowledge/list/").append(t[0]).append("\">").append(html(t[1])).append("</a></p>");
            }
            return page("健康知识", body.toString());
        });
        s.route("GET", "/front/knowledge/list/*", req -> {
            StringBuilder body = new StringBuilder();
            for (String[] n : NEWS) {
                if (n[1].equals(req.part(0))) {
                    body.append("<p><a href=\"/news/").append(n[0]).append(".html\">").append(n[3]).append("</a></p>");
                }
            }
            return page("健康知识", body.toString());
        });
        s.route("GET", "/api/discovery", req -> {
            Map<String, Object> find = new LinkedHashMap<>();
            find.put("knowledge", s.baseUrl() + "/front/knowledge");
            find.put("topic", topics(s));
            find.put("news", news(s, db, filter(null, "2")));
            return ok(find);
        });
        s.route("GET", "/api/discovery/news", req -> {
            List<String[]> found = filter(req.param("type"), req.param("folderId"));
            return ok(news(s, db, page(found, req.param("pageNo"))));
        });
        s.route("GET", "/api/discovery/news/isCollected", req ->
                ok(isCollected(db, "newsCollect", req.param("userId"), req.param("articleId"))));
        s.route("POST", "/api/discovery/news/collect/*", req -> collect(db, "newsCollect", NEWS, req));
        s.route("*", "/api/discovery/news/collect/cancel/*", req ->
                uncollect(db, "newsCollect", req.part(0), req.param("userId")));
        s.route("GET", "/api/discovery/news/collect", req -> {
            List<String[]> mine = new ArrayList<>();
            for (Map<String, Object> c : db.find("newsCollect", "userId", req.param("userId"))) {
                mine.add(row(NEWS, String.valueOf(c.get("itemId"))));
            }
            return ok(news(s, db, page(mine, req.param("pageNo"))));
        });
        s.route("GET", "/topic/*", req -> {
            String[] t = row(TOPICS, req.part(0).replace(".html", ""));
            return t == null ? null : page(t[1], "<p>" + html(t[2]) + "</p>");
        });
        s.route("GET", "/news/*", req -> {
            String[] n = row(NEWS, req.part(0).replace(".html", ""));
            if (n == null) {
                return null;
            }
            Map<String, Object> read = new LinkedHashMap<>();
            read.put("newsId", n[0]);
            db.insert("newsRead", read);
            return page(n[3], "<p>" + n[4] + "</p>");
        });

        // ---- medical records, follow-ups and guidance (config server, status/data shape) ----
        s.route("GET", "/rest/medicalRecord/list", req -> {
            List<Object> cases = new ArrayList<>();
            for (Map<String, Object> r : db.find("medicalRecord", "userId", req.param("userId"))) {
                Map<String, Object> c = new LinkedHashMap<>(r);
                c.put("url", s.baseUrl() + "/rest/medicalRecord/view?id=" + r.get("id"));
                c.put("isExternalData", "0");
                cases.add(c);
            }
            return server(cases);
        });
        s.route("GET", "/rest/medicalRecord/addMedicalRecord", req -> page("添加病例",
                "<form method=\"post\" action=\"/rest/medicalRecord/addMedicalRecord\">"
                        + "<input type=\"hidden\" name=\"userId\" value=\"" + html(req.param("userId")) + "\">"
                        + "<input type=\"hidden\" name=\"orgId\" value=\"" + html(req.param("orgId")) + "\">"
                        + "<p>病历号<input name=\"number\"></p><p>科室<input name=\"department\"></p>"
                        + "<p>入院日期<input name=\"inDate\"></p><p>出院日期<input name=\"outDate\"></p>"
                        + "<p><input type=\"submit\" value=\"保存\"></p></form>"));
        s.route("POST", "/rest/medicalRecord/addMedicalRecord", req -> {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String key : new String[]{"userId", "orgId", "number", "department", "inDate", "outDate"}) {
                r.put(key, req.param(key) == null ? "" : req.param(key));
            }
            r.put("type", "");
            db.insert("medicalRecord", r);
            return page("添加病例", "<p>保存成功</p>");
        });
        s.route("GET", "/rest/medicalRecord/view", req -> {
            Map<String, Object> r = db.first("medicalRecord", "id", req.param("id"));
            return r == null ? null : page("病例", "<p>" + html(String.valueOf(r.get("department"))) + " "
                    + html(String.valueOf(r.get("inDate"))) + " - " + html(String.valueOf(r.get("outDate"))) + "</p>");
        });
        s.route("GET", "/rest/followup/listFilled", req -> {
            Map<String, List<Object>> years = new LinkedHashMap<>();
            for (Map<String, Object> f : db.find("followup", "userId", req.param("userId"))) {
                String time = String.valueOf(f.get("createTime"));
                Map<String, Object> dto = new LinkedHashMap<>(f);
                dto.put("url", s.baseUrl() + "/rest/followup/view?id=" + f.get("id"));
                years.computeIfAbsent(time.substring(0, 4), k -> new ArrayList<>()).add(dto);
            }
            List<Object> data = new ArrayList<>();
            years.forEach((year, dtos) -> {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("year", year);
                group.put("dtos", dtos);
                data.add(group);
            });
            return server(data);
        });
        s.route("GET", "/rest/followup/view", req -> {
            Map<String, Object> f = db.first("followup", "id", req.param("id"));
            return f == null ? null : page(String.valueOf(f.get("name")), "<p>" + html(String.valueOf(f.get("content"))) + "</p>");
        });
        s.route("GET", "/rest/vip/getUserGuidenceNew", req -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> g : db.find("guidence", "userId", req.param("userId"))) {
                Map<String, Object> kv = new LinkedHashMap<>();
                kv.put("key", g.get("key"));
                kv.put("value", g.get("value"));
                data.add(kv);
            }
            return server(data);
        });

        // ---- plain pages: help, reports, medical care ----
        s.route("GET", "/pages/**", req -> page("健康服务", "<p>" + html(req.part(0)) + "</p>"));
        s.route("GET", "/store", req -> page("微店", "<p>健康商城</p>"));
        s.route("GET", "/report/*", req -> {
            String name = req.part(0);
            if (name.endsWith(".pdf")) {
                return null;
            }
            return page("健康报告", "<p>" + html(name) + "</p>");
        });
    }

    /**
     * Sum of the answers q0..q3 (each 0 to 3); -1 when an answer is missing or out of range.
     */
    static int score(Map<String, String> answers) {
        int sum = 0;
        for (int q = 0; q < QUESTIONS.length; q++) {
            String a = answers.get("q" + q);
            if (a == null || !a.matches("[0-3]")) {
                return -1;
            }
            sum += Integer.parseInt(a);
        }
        return sum;
    }

    /** The evaluation of the first band whose upper score the score does not pass. */
    static String evaluate(String[] test, int score) {
        for (int i = 4; i < test.length; i++) {
            String[] band = test[i].split(":", 2);
            if (score <= Integer.parseInt(band[0])) {
                return band[1];
            }
        }
        return test[test.length - 1].split(":", 2)[1];
    }

    private static String resultPage(Map<String, Object> record) {
        return page(String.valueOf(record.get("title")), "<p>得分：" + record.get("score") + "</p><p>评估："
                + record.get("evaluation") + "</p><p>" + record.get("date") + "</p>");
    }

    /** A plain placeholder (one solid colour of its kind) for a picture that the content names; null for others. */
    private static HealthServer.FileAnswer picture(String name) throws IOException {
        int colour = name.equals("scale_done.png") ? 0x4CAF50 : name.equals("scale_undone.png") ? 0x9E9E9E : -1;
        for (Object[] kind : PICTURES) {
            for (String[] row : (String[][]) kind[1]) {
                colour = name.equals(kind[0] + row[0] + ".png") ? (Integer) kind[2] : colour;
            }
        }
        return colour < 0 ? null : HealthServer.picture(colour);
    }

    static List<Map<String, Object>> tests(HealthServer s, Store db, String kind, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] t : TESTS) {
            if (!t[1].equals(kind)) {
                continue;
            }
            boolean tested = false;
            for (Map<String, Object> r : db.find("selfTest", "userId", userId)) {
                tested |= t[0].equals(r.get("testId"));
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", t[0]);
            e.put("title", t[2]);
            e.put("summary", t[3]);
            e.put("image", s.baseUrl() + "/img/test" + t[0] + ".png");
            e.put("url", s.baseUrl() + "/survey/test/" + t[0] + "?userId=" + userId);
            e.put("shareUrl", s.baseUrl() + "/survey/test/" + t[0]);
            e.put("pageView", String.valueOf(db.find("selfTest", "testId", t[0]).size()));
            e.put("isTested", tested ? "1" : "0");
            list.add(e);
        }
        return list;
    }

    /** A template with isAdded "1" while the user can still add it, "0" once added. */
    private static Map<String, Object> planTemplate(HealthServer s, Store db, String[] p, String userId) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", p[0]);
        e.put("title", p[1]);
        e.put("period", p[2]);
        e.put("summary", p[3]);
        e.put("description", s.baseUrl() + "/plan/" + p[0] + ".html");
        e.put("detail", s.baseUrl() + "/plan/" + p[0] + ".html");
        e.put("image", s.baseUrl() + "/img/plan" + p[0] + ".png");
        e.put("shareImage", "");
        e.put("addNum", String.valueOf(db.find("plan", "planId", p[0]).size()));
        e.put("isAdded", userPlan(db, userId, p[0]) == null ? "1" : "0");
        return e;
    }

    /** One of the user's plans, with isFinished "1" while it can still be finished, "0" after. */
    private static Map<String, Object> myPlan(HealthServer s, Map<String, Object> mine) {
        String[] p = row(PLANS, String.valueOf(mine.get("planId")));
        Map<String, Object> e = planTemplate(s, s.store, p, String.valueOf(mine.get("userId")));
        e.put("detailId", mine.get("id"));
        long days = (System.currentTimeMillis() - (Long) mine.get("start")) / 86400000L + 1;
        e.put("progress", String.valueOf(Math.min(days, Long.parseLong(p[2]))));
        e.put("isFinished", Boolean.TRUE.equals(mine.get("finished")) ? "0" : "1");
        return e;
    }

    private static Map<String, Object> userPlan(Store db, String userId, String planId) {
        for (Map<String, Object> mine : db.find("plan", "userId", userId)) {
            if (String.valueOf(mine.get("planId")).equals(planId)) {
                return mine;
            }
        }
        return null;
    }

    private static List<Object> categories(HealthServer s) {
        List<Object> list = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", c[0]);
            e.put("name", c[1]);
            e.put("pic", s.baseUrl() + "/img/category" + c[0] + ".png");
            e.put("icon", s.baseUrl() + "/img/category" + c[0] + ".png");
            list.add(e);
        }
        return list;
    }

    private static List<String[]> search(String keywords) {
        List<String[]> found = new ArrayList<>();
        String k = keywords == null ? "" : keywords.trim();
        for (String[] r : RECIPES) {
            if (!k.isEmpty() && (r[2].contains(k) || r[3].contains(k))) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * One page of recipes; sortType "1" puts the most collected first. isCollected is "1" while
     * the user can collect it, "0" once collected (as the detail screen reads it).
     */
    private static List<Object> recipes(HealthServer s, Store db, List<String[]> found, HealthServer.Request req) {
        List<String[]> sorted = new ArrayList<>(found);
        if ("1".equals(req.param("sortType"))) {
            sorted.sort((a, b) -> db.find("recipeCollect", "itemId", b[0]).size() - db.find("recipeCollect", "itemId", a[0]).size());
        }
        String userId = req.param("userId") != null ? req.param("userId") : req.headers.get("Userid");
        List<Object> list = new ArrayList<>();
        for (String[] r : page(sorted, req.param("pageNo"))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", r[0]);
            e.put("name", r[2]);
            e.put("tag", r[3]);
            e.put("steps", r[4]);
            e.put("icon", s.baseUrl() + "/img/recipe" + r[0] + ".png");
            e.put("url", s.baseUrl() + "/recipe/" + r[0] + ".html");
            e.put("shareUrl", s.baseUrl() + "/recipe/" + r[0] + ".html");
            e.put("favorites", String.valueOf(db.find("recipeCollect", "itemId", r[0]).size()));
            e.put("isCollected", isCollected(db, "recipeCollect", userId, r[0]).get("isCollected"));
            e.put("createTime", "");
            list.add(e);
        }
        return list;
    }

    private static List<Object> newsTypes() {
        List<Object> list = new ArrayList<>();
        for (String[] t : NEWS_TYPES) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", t[0]);
            e.put("type", Integer.parseInt(t[0]));
            e.put("name", t[1]);
            e.put("image", "type" + t[0] + ".png");
            list.add(e);
        }
        return list;
    }

    private static List<Object> topics(HealthServer s) {
        List<Object> list = new ArrayList<>();
        for (String[] t : TOPICS) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("title", t[1]);
            e.put("imageUrl", s.baseUrl() + "/img/topic" + t[0] + ".png");
            e.put("articleUrl", s.baseUrl() + "/topic/" + t[0] + ".html");
            e.put("shareUrl", s.baseUrl() + "/topic/" + t[0] + ".html");
            list.add(e);
        }
        return list;
    }

    private static List<String[]> filter(String type, String folderId) {
        List<String[]> found = new ArrayList<>();
        for (String[] n : NEWS) {
            if ((empty(type) || n[1].equals(type)) && (empty(folderId) || n[2].equals(folderId))) {
                found.add(n);
            }
        }
        return found;
    }

    private static List<Object> news(HealthServer s, Store db, List<String[]> found) {
        List<Object> list = new ArrayList<>();
        for (String[] n : found) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", n[0]);
            e.put("title", n[3]);
            e.put("summary", n[4]);
            e.put("imageUrl", s.baseUrl() + "/img/news" + n[0] + ".png");
            e.put("articleUrl", s.baseUrl() + "/news/" + n[0] + ".html");
            e.put("shareUrl", s.baseUrl() + "/news/" + n[0] + ".html");
            e.put("pageView", String.valueOf(db.find("newsRead", "newsId", n[0]).size()));
            list.add(e);
        }
        return list;
    }

    private static Map<String, Object> isCollected(Store db, String table, String userId, String itemId) {
        boolean collected = false;
        for (Map<String, Object> c : db.find(table, "userId", userId)) {
            collected |= String.valueOf(c.get("itemId")).equals(itemId);
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("isCollected", collected ? "0" : "1");
        return e;
    }

    private static String collect(Store db, String table, String[][] catalogue, HealthServer.Request req) {
        String itemId = req.part(0);
        if (row(catalogue, itemId) == null) {
            return fail("内容不存在");
        }
        if ("0".equals(isCollected(db, table, req.param("userId"), itemId).get("isCollected"))) {
            return fail("已经收藏过了");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userId", req.param("userId"));
        c.put("itemId", itemId);
        db.insert(table, c);
        return ok(null);
    }

    private static String uncollect(Store db, String table, String itemId, String userId) {
        Map<String, Object> found = null;
        for (Map<String, Object> c : db.find(table, "userId", userId)) {
            if (String.valueOf(c.get("itemId")).equals(itemId)) {
                found = c;
            }
        }
        if (found == null) {
            return fail("未收藏");
        }
        db.table(table).remove(found);
        return ok(null);
    }

    private static Map<String, List<Map<String, String>>> load(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, new TypeToken<Map<String, List<Map<String, String>>>>() {
            }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The entries of one kind of content, each as its fields in the order given. */
    private static String[][] rows(String kind, String... fields) {
        List<Map<String, String>> entries = CONTENT.get(kind);
        String[][] rows = new String[entries.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[fields.length];
            for (int f = 0; f < fields.length; f++) {
                rows[i][f] = entries.get(i).get(fields[f]);
            }
        }
        return rows;
    }

    private static <T> List<T> page(List<T> all, String pageNo) {
        int page = empty(pageNo) ? 1 : Math.max(1, Integer.parseInt(pageNo));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static String[] row(String[][] table, String id) {
        for (String[] r : table) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> simple(String point) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("point", point);
        return e;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> old(String response) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("response", response);
        return e;
    }

    private static String ok(Object detail) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", "200");
        e.put("description", "success");
        e.put("detail", detail);
        return GSON.toJson(e);
    }

    private static String fail(String description) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", "201");
        e.put("description", description);
        return GSON.toJson(e);
    }

    /** The config server's shape: status, data, errorMsg. */
    private static String server(Object data) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("status", "success");
        e.put("data", data);
        e.put("errorMsg", "");
        return GSON.toJson(e);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + body + "</body></html>";
    }

    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
