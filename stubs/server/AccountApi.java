package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in backend endpoints: accounts (captcha, register, sign in with mobile and password or
 * with the session token, the user's data and base information) and what the splash screen and
 * the main tabs ask for at start (version, splash images, push binding, home page summary,
 * service organisations, VIP state, sign-in state, the web address, the back office's current
 * campaign of the "activity" table). Users are kept in the
 * "user" table of {@link Store}: id, mobile, password, token, nickName, realName, gender,
 * birthday, height, weight, avatar, email, identityCard, securityID, point, isVip ("0" is VIP,
 * every account starts unpaid as "1").
 */
class AccountApi {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(HealthServer server) {
        Store store = server.store;

        // ---- captcha and register ----
        server.route("POST", "/api/sms/sendSms", req -> {
            String mobile = req.param("mobile");
            if (!isMobile(mobile)) {
                return answer("201", "手机号格式不正确", null);
            }
            boolean registered = store.first("user", "mobile", mobile) != null;
            // flag "0": register, "1": find the password
            if ("0".equals(req.param("flag")) && registered) {
                return answer("201", "该手机号已注册", null);
            }
            if ("1".equals(req.param("flag")) && !registered) {
                return answer("201", "该手机号未注册", null);
            }
            store.delete("captcha", "mobile", mobile);
            Map<String, Object> captcha = new LinkedHashMap<>();
            captcha.put("mobile", mobile);
            captcha.put("captcha", String.format("%06d", RANDOM.nextInt(1000000)));
            store.insert("captcha", captcha);
            return answer("200", "验证码已发送", null);
        });
        server.route("POST", "/api/user", req -> {
            String mobile = req.param("mobile");
            String password = req.param("password");
            if (!isMobile(mobile)) {
                return answer("201", "手机号格式不正确", null);
            }
            if (password == null || password.length() < 6) {
                return answer("201", "密码不能少于6位", null);
            }
            Map<String, Object> captcha = store.first("captcha", "mobile", mobile);
            if (captcha == null || !String.valueOf(captcha.get("captcha")).equals(req.param("captcha"))) {
                return answer("201", "验证码错误", null);
            }
            if (store.first("user", "mobile", mobile) != null) {
                return answer("201", "该手机号已注册", null);
            }
            store.delete("captcha", "mobile", mobile);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("nickName", mobile);
            user.put("realName", req.param("realName") == null ? "" : req.param("realName"));
            user.put("identityCard", req.param("identityCard") == null ? "" : req.param("identityCard"));
            user.put("point", "0");
            user.put("isVip", "1");
            store.insert("user", user);
            return answer("200", "注册成功", login(user));
        });

        // ---- sign in ----
        server.route("POST", "/api/user/login", req -> {
            Map<String, Object> user;
            if (req.param("token") != null) {
                user = store.first("user", "token", req.param("token"));
                if (user == null) {
                    return answer("201", "登录已过期，请重新登录", null);
                }
            } else {
                user = store.first("user", "mobile", req.param("mobile"));
                if (user == null) {
                    return answer("201", "该手机号未注册", null);
                }
                if (!String.valueOf(user.get("password")).equals(req.param("password"))) {
                    return answer("201", "密码错误", null);
                }
            }
            return answer("200", "登录成功", login(user));
        });

        // ---- the user's data ----
        server.route("GET", "/api/user/sign", req -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Map<String, Object> sign = new LinkedHashMap<>();
            List<Object> dates = new ArrayList<>();
            for (Map<String, Object> s : store.find("sign", "userId", req.param("userId"))) {
                dates.add(s.get("date"));
            }
            boolean signed = dates.contains(today);
            // 当月连续签到的天数: the days in a row up to today (or yesterday, before today's sign-in), this month only
            LocalDate day = LocalDate.now().minusDays(signed ? 0 : 1);
            int total = 0;
            while (day.getMonth() == LocalDate.now().getMonth() && dates.contains(day.toString())) {
                total++;
                day = day.minusDays(1);
            }
            // "0": already signed in today
            sign.put("isSigned", signed ? "0" : "1");
            sign.put("total", String.valueOf(total));
            sign.put("thisPoint", String.valueOf(ProfileApi.SIGN_POINT));
            sign.put("next", String.valueOf(ProfileApi.SIGN_POINT));
            sign.put("data", ProfileApi.week(store, req.param("userId")));
            return answer("200", "", sign);
        });

        server.route("GET", "/api/user/*", req -> {
            Map<String, Object> user = store.first("user", "id", req.part(0));
            if (user == null) {
                return answer("201", "用户不存在", null);
            }
            return answer("200", "", person(store, user));
        });
        server.route("POST", "/api/user/basicInfo/*", req -> {
            Map<String, Object> user = store.first("user", "id", req.part(0));
            if (user == null) {
                return answer("201", "用户不存在", null);
            }
            for (String key : new String[]{"gender", "birthday", "height", "weight"}) {
                if (req.param(key) != null) {
                    user.put(key, req.param(key));
                }
            }
            if (req.param("weight") != null) {
                // kept with its decimal ("65" as "65.0"), the form that the app writes and splits
                user.put("weight", String.valueOf(Double.parseDouble(req.param("weight"))));
            }
            return answer("200", "保存成功", null);
        });
        server.route("POST", "/api/user/pushbind", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return answer("201", "用户不存在", null);
            }
            user.put("registrationId", req.param("registrationId"));
            return answer("200", "", null);
        });
        // ---- what the splash and the tabs ask for ----
        server.route("GET", "/api/version/user/*", req -> {
            // "0" announces a newer release; releases are kept in the "version" table
            Map<String, Object> update = new LinkedHashMap<>();
            Map<String, Object> latest = null;
            for (Map<String, Object> v : store.table("version")) {
                latest = v;
            }
            boolean newer = latest != null && compareVersions(String.valueOf(latest.get("version")), req.part(0)) > 0;
            update.put("hasNew", newer ? "0" : "1");
            update.put("force", newer ? String.valueOf(latest.get("force")) : "1");
            update.put("url", newer ? String.valueOf(latest.get("url")) : "");
            update.put("content", newer ? String.valueOf(latest.get("content")) : "");
            return answer("200", "", update);
        });
        server.route("GET", "/api/splash/*", req -> answer("200", "", store.table("splash")));
        server.route("GET", "/api/home/newFromST/*", req -> {
            Map<String, Object> home = new LinkedHashMap<>();
            Map<String, Object> score = store.first("healthScore", "userId", req.part(0));
            // "1": not assessed yet, the home page offers the self test
            home.put("isAssessed", score == null ? "1" : "0");
            home.put("healthScore", score == null ? "" : String.valueOf(score.get("score")));
            home.put("beatUser", score == null ? "" : String.valueOf(score.get("beatUser")));
            // the risk factors of the user's health condition, as /mobile/getHealthCondition keeps them
            Map<String, Object> condition = store.first("healthCondition", "userId", req.part(0));
            Map<String, Object> risks = new LinkedHashMap<>();
            for (String list : new String[]{"trendList", "diseaseList", "diseaseRiskList", "healthRiskList"}) {
                risks.put(list, condition == null || condition.get(list) == null ? new ArrayList<>() : condition.get(list));
            }
            home.put("healthCondition", risks);
            // the back office's current campaign, the last kept in the "activity" table (title, module, content),
            // with its page and its picture served below; none kept: no campaign
            List<Map<String, Object>> campaigns = store.table("activity");
            if (!campaigns.isEmpty()) {
                Map<String, Object> campaign = campaigns.get(campaigns.size() - 1);
                Map<String, Object> activity = new LinkedHashMap<>();
                activity.put("title", campaign.get("title"));
                activity.put("module", campaign.get("module"));
                activity.put("articleUrl", server.baseUrl() + "/activity/" + campaign.get("id") + ".html");
                activity.put("shareUrl", server.baseUrl() + "/activity/" + campaign.get("id") + ".html");
                activity.put("image", server.baseUrl() + "/img/activity/" + campaign.get("id") + ".png");
                home.put("activity", activity);
            }
            return answer("200", "", home);
        });
        server.route("GET", "/activity/*", req -> {
            Map<String, Object> campaign = store.first("activity", "id", req.part(0).replace(".html", ""));
            return campaign == null ? null : PlanApi.page(String.valueOf(campaign.get("title")),
                    "<p>" + PlanApi.html(String.valueOf(campaign.get("content"))) + "</p>");
        });
        // a campaign's picture: a plain placeholder in a banner's shape
        server.route("GET", "/img/activity/*", req -> store.first("activity", "id", req.part(0).replace(".png", "")) == null
                ? null : HealthServer.picture(0xE91E63, 256, 64));
        server.route("POST", "/api/org/serverUser", req -> {
            List<Map<String, Object>> orgs = new ArrayList<>();
            for (Map<String, Object> member : store.find("orgMember", "userId", req.param("appUserId"))) {
                Map<String, Object> org = store.first("org", "id", member.get("orgId"));
                if (org != null) {
                    orgs.add(org);
                }
            }
            return answer("200", "", orgs);
        });
        server.route("GET", "/rest/vip/isVipNew", req -> {
            // status "0": no VIP service (unpaid), "1": VIP service open
            Map<String, Object> vip = null;
            for (Map<String, Object> v : store.find("vip", "userId", req.param("userId"))) {
                if (String.valueOf(v.get("orgId")).equals(req.param("orgId"))) {
                    vip = v;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", vip == null ? "0" : "1");
            if (vip != null) {
                data.putAll(vip);
                // the offering organisation, as the offer screen shows it
                Map<String, Object> org = store.first("org", "id", vip.get("orgId"));
                if (org != null) {
                    data.put("orgName", org.get("orgName"));
                    data.put("orgLogoUrl", org.get("orgLogo"));
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "success");
            answer.put("data", data);
            return GSON.toJson(answer);
        });
        // the older "my VIP" screen, answered flat: status "0" no VIP service, "1" offered by an
        // organisation (to confirm), "2" open; only the user's confirm of an offer opens it. The screen shows
        // the last offer still to confirm, the one that confirm acts on, else the user's latest row
        server.route("POST", "/health-admin/rest/vip/isVip", req -> {
            Map<String, Object> vip = null;
            for (Map<String, Object> v : store.find("vip", "userId", req.param("userId"))) {
                if (vip == null || !"1".equals(vip.get("status")) || "1".equals(v.get("status"))) {
                    vip = v;
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("status", vip == null ? "0" : String.valueOf(vip.get("status")));
            if (vip != null) {
                Map<String, Object> org = store.first("org", "id", vip.get("orgId"));
                if (org != null) {
                    info.put("orgName", org.get("orgName"));
                    info.put("orgLogoUrl", org.get("orgLogo"));
                }
                for (String key : new String[] {"duration", "startTime", "endTime"}) {
                    if (vip.get(key) != null) {
                        info.put(key, vip.get(key));
                    }
                }
            }
            return GSON.toJson(info);
        });
        server.route("POST", "/health-admin/rest/vip/confirm", req -> {
            Map<String, Object> vip = null;
            for (Map<String, Object> v : store.find("vip", "userId", req.param("userId"))) {
                if ("1".equals(v.get("status"))) {
                    vip = v;
                }
            }
            Map<String, Object> agree = new LinkedHashMap<>();
            if (vip == null) {
                agree.put("status", "0");
                agree.put("msg", "没有待确认的VIP服务");
            } else if ("1".equals(req.param("result"))) {
                vip.put("status", "2");
                vip.put("startTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                vip.put("endTime", java.time.LocalDate.now().plusMonths(
                        Long.parseLong(String.valueOf(vip.getOrDefault("duration", "12")))).toString());
                agree.put("status", "1");
                agree.put("msg", "已开通VIP服务");
            } else {
                store.table("vip").remove(vip);
                agree.put("status", "1");
                agree.put("msg", "已拒绝VIP服务");
            }
            return GSON.toJson(agree);
        });
        server.route("GET", "/systemUrl/getUrl", req -> {
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("systemUrl", req.param("systemUrl"));
            urls.put("webUrl", server.baseUrl());
            return answer("200", "", urls);
        });
    }

    /** Starts a session: a new token for the user, answered as the app's LoginDataEntity. */
    private static Map<String, Object> login(Map<String, Object> user) {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.get("id"));
        data.put("token", user.get("token"));
        // "1": the base information (gender, birthday, height, weight) is still to be filled in
        data.put("isBasicInfo", user.get("gender") != null && user.get("birthday") != null ? "0" : "1");
        data.put("point", user.get("point"));
        data.put("longConsultation", "0");
        // the chat (MIMC) and call (TUI) sign-in stand-ins take these credentials of the session
        data.put("MIMCtoken", UUID.randomUUID().toString().replace("-", ""));
        data.put("userSig", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    /**
     * The user's data as the app's PersonInfoEntity; collect counts the recipes and news that the user has
     * collected, groupNumber the groups that the user is in.
     */
    private static Map<String, Object> person(Store store, Map<String, Object> user) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String key : new String[]{"avatar", "birthday", "collect", "email", "gender", "groupNumber", "height",
                "identityCard", "isVip", "mobile", "nickName", "point", "realName", "securityID", "weight"}) {
            Object value = user.get(key);
            p.put(key, value == null ? "" : String.valueOf(value));
        }
        p.put("collect", String.valueOf(store.find("recipeCollect", "userId", user.get("id")).size()
                + store.find("newsCollect", "userId", user.get("id")).size()));
        p.put("groupNumber", String.valueOf(store.find("groupUser", "userId", user.get("id")).size()));
        return p;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The app's BaseEntity: code ("200" is success), description, detail. */
    /**
     * Health questionnaire answers that count: diseases, family histories and habits, with their names and the
     * answer that counts where it is not "1", as the CHQ screen sends it (熬夜 是 is "0"); 久坐 counts over
     * SEDENTARY_HOURS of the hours a day sitting that the person types.
     */
    private static final String[][] DISEASES = {{"hypertension", "高血压"}, {"glycuresis", "糖尿病"}, {"hyperlipidemia", "血脂异常"},
            {"hyperuricemia", "高尿酸血症"}, {"chd", "冠心病"}, {"apoplexy", "脑卒中"}, {"tia", "短暂性脑缺血发作"}, {"af", "房颤"},
            {"hepatitis", "肝炎"}, {"emphysema", "肺气肿"}, {"bronchitis", "慢性支气管炎"}};
    private static final String[][] FAMILY = {{"family_hypertension", "高血压家族史"}, {"family_glycuresis", "糖尿病家族史"},
            {"family_chd", "冠心病家族史"}, {"family_apoplexy", "脑卒中家族史"}};
    private static final String[][] HABITS = {{"smoking", "吸烟"}, {"drink", "饮酒"}, {"lateNight", "熬夜", "0"}, {"sedentary", "久坐"}};
    private static final double SEDENTARY_HOURS = 6;

    /**
     * Works the user's health score and condition out of the answers kept (each test's latest score and
     * the health questionnaire): 100, less each test's score (0 to 12), 5 for each disease and 3 for each
     * family history and habit that counts, not below 0. The condition lists the diseases; the risk
     * tests scored over 3 and the family histories (disease risks); the habits and the other tests scored
     * over 3 (health risks); each test's evaluation (trend). Kept as "healthScore" (score, beatUser: the
     * share of the others scored lower) and "healthCondition"; with no answers the user stays not assessed.
     */
    static void assess(HealthServer server, String userId) {
        Store store = server.store;
        Map<String, Map<String, Object>> tests = new LinkedHashMap<>();
        for (Map<String, Object> t : store.find("selfTest", "userId", userId)) {
            tests.put(String.valueOf(t.get("testId")), t);
        }
        Map<String, Object> chq = store.first("chq", "userId", userId);
        if (userId == null || tests.isEmpty() && chq == null) {
            return;
        }
        int score = 100;
        List<Map<String, String>> diseases = new ArrayList<>(), diseaseRisks = new ArrayList<>(), healthRisks = new ArrayList<>(),
                trends = new ArrayList<>();
        for (Map<String, Object> t : tests.values()) {
            int points = Integer.parseInt(String.valueOf(t.get("score")));
            score -= points;
            String name = t.get("title") + "：" + t.get("evaluation");
            trends.add(Map.of("name", name));
            if (points > 3) {
                ("evaluation".equals(t.get("kind")) ? diseaseRisks : healthRisks).add(Map.of("name", name,
                        "descUrl", server.baseUrl() + "/survey/self-test/result.html?recordId=" + t.get("id")));
            }
        }
        for (String[][] kind : new String[][][]{DISEASES, FAMILY, HABITS}) {
            for (String[] q : kind) {
                String a = chq == null ? "" : String.valueOf(chq.get(q[0]));
                if ("sedentary".equals(q[0]) ? a.matches("\\d+(\\.\\d+)?") && Double.parseDouble(a) > SEDENTARY_HOURS
                        : a.equals(q.length > 2 ? q[2] : "1")) {
                    score -= kind == DISEASES ? 5 : 3;
                    (kind == DISEASES ? diseases : kind == FAMILY ? diseaseRisks : healthRisks).add(Map.of("name", q[1], "descUrl", ""));
                }
            }
        }
        score = Math.max(0, score);
        int lower = 0, others = 0;
        synchronized (store) {
            for (Map<String, Object> other : store.table("healthScore")) {
                if (!userId.equals(String.valueOf(other.get("userId")))) {
                    others++;
                    lower += Double.parseDouble(String.valueOf(other.get("score"))) < score ? 1 : 0;
                }
            }
            store.delete("healthScore", "userId", userId);
            store.delete("healthCondition", "userId", userId);
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("userId", userId);
            mine.put("score", String.valueOf(score));
            mine.put("beatUser", (others == 0 ? 0 : lower * 100 / others) + "%");
            store.insert("healthScore", mine);
            Map<String, Object> condition = new LinkedHashMap<>();
            condition.put("userId", userId);
            condition.put("healthScore", String.valueOf(score));
            condition.put("trendList", trends);
            condition.put("diseaseList", diseases);
            condition.put("diseaseRiskList", diseaseRisks);
            condition.put("healthRiskList", healthRisks);
            store.insert("healthCondition", condition);
        }
    }

    static String answer(String code, String description, Object detail) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("description", description);
        answer.put("detail", detail);
        return GSON.toJson(answer);
    }
}
