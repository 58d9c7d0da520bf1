package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

/**
 * Stand-in backend endpoints of the account part: the image captcha, finding and resetting the
 * password, changing the mobile, the profile fields and the avatar, signing in with an identity
 * card, unregistering, feedback, the daily sign-in and the points, the invite code, messages and
 * the physical exam reports, and the download of a release that the update check announces.
 * Users are the "user" table that {@link AccountApi} keeps.
 */
class ProfileApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Points given for one daily sign-in. */
    static final int SIGN_POINT = 5;
    /** The gifts of 积分商城 (id, giftName, giftPoint): the server's own data, loaded from gifts.json beside this file. */
    private static final List<Map<String, String>> GIFTS = gifts(java.nio.file.Paths.get("stubs", "server", "gifts.json"));

    static void register(HealthServer server) {
        Store store = server.store;
        mobile(server);
        for (Map<String, String> gift : GIFTS) {
            store.insert("gift", new LinkedHashMap<>(gift));
        }

        // ---- image captcha: a picture of the code, the code kept under a token ----
        server.route("POST", "/api/user/getVerifyCode", req -> {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            Map<String, Object> verify = new LinkedHashMap<>();
            verify.put("token", UUID.randomUUID().toString().replace("-", ""));
            verify.put("code", code);
            store.insert("verifyCode", verify);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("token", verify.get("token"));
            detail.put("veryCode", picture(code));
            return AccountApi.answer("200", "", detail);
        });

        // ---- password and mobile ----
        server.route("POST", "/api/user/password/new", req -> {
            Map<String, Object> user = store.first("user", "mobile", req.param("mobile"));
            if (user == null) {
                return AccountApi.answer("201", "该手机号未注册", null);
            }
            if (!captchaOk(store, req.param("mobile"), req.param("captcha"))) {
                return AccountApi.answer("201", "验证码错误", null);
            }
            String password = req.param("newPassword");
            if (password == null || password.length() < 6) {
                return AccountApi.answer("201", "密码不能少于6位", null);
            }
            store.delete("captcha", "mobile", req.param("mobile"));
            user.put("password", password);
            user.remove("token");
            return AccountApi.answer("200", "修改密码成功", null);
        });
        server.route("POST", "/api/user/changeMobile", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            if (store.first("user", "mobile", req.param("mobile")) != null) {
                return AccountApi.answer("201", "该手机号已注册", null);
            }
            if (!captchaOk(store, req.param("mobile"), req.param("captcha"))) {
                return AccountApi.answer("201", "验证码错误", null);
            }
            store.delete("captcha", "mobile", req.param("mobile"));
            user.put("mobile", req.param("mobile"));
            return AccountApi.answer("200", "修改成功", null);
        });

        // ---- profile fields and avatar ----
        server.route("POST", "/api/user/update/*", req -> {
            Map<String, Object> user = store.first("user", "id", req.part(0));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            for (String key : new String[]{"nickName", "realName", "email", "identityCard", "securityID", "gender"}) {
                if (req.param(key) != null) {
                    user.put(key, req.param(key));
                }
            }
            return AccountApi.answer("200", "修改成功", null);
        });
        server.route("POST", "/api/user/avatar/*", req -> {
            Map<String, Object> user = store.first("user", "id", req.part(0));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            List<byte[]> files = new ArrayList<>();
            multipart(req, files);
            if (files.isEmpty()) {
                return AccountApi.answer("201", "请选择头像", null);
            }
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("data", files.get(0));
            store.insert("file", file);
            user.put("avatar", server.baseUrl() + "/file/" + file.get("id"));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("avatar", user.get("avatar"));
            detail.put("nickName", user.get("nickName"));
            return AccountApi.answer("200", "上传成功", detail);
        });
        server.route("GET", "/file/*", req -> {
            Map<String, Object> file = store.first("file", "id", req.part(0));
            if (file == null) {
                return null;
            }
            // the type that the bytes show (a picture's or a PDF's header)
            byte[] data = (byte[]) file.get("data");
            String type = new String(data, 0, Math.min(5, data.length), StandardCharsets.ISO_8859_1).equals("%PDF-")
                    ? "application/pdf" : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
            return new HealthServer.FileAnswer(data, type == null ? "application/octet-stream" : type);
        });

        // ---- sign in with an identity card; unregister ----
        server.route("POST", "/api/user/login/Idcard", req -> {
            Map<String, Object> user;
            String card = req.param("Idcard");
            if (card != null) {
                // the card read by the reader: its holder's account, opened at the first sign-in
                if (!card.matches("\\d{17}[\\dXx]")) {
                    return AccountApi.answer("201", "身份证号码不正确", null);
                }
                user = store.first("user", "identityCard", card);
                if (user == null) {
                    user = new LinkedHashMap<>();
                    user.put("identityCard", card);
                    // the reader pads the name with spaces to its 15 characters
                    user.put("realName", req.param("name") == null ? "" : req.param("name").trim());
                    user.put("nickName", user.get("realName"));
                    user.put("point", "0");
                    user.put("isVip", "1");
                    store.insert("user", user);
                }
            } else {
                // switching back to an account that signed in with its card: the session token
                user = req.param("token") == null ? null : store.first("user", "token", req.param("token"));
                if (user == null) {
                    return AccountApi.answer("201", "登录已过期，请重新登录", null);
                }
            }
            return AccountApi.answer("200", "登录成功", session(user));
        });
        server.route("POST", "/api/user/openConnect", req -> {
            Map<String, Object> user = req.param("uid") == null ? null : store.first("user", "openId", req.param("uid"));
            if (user == null && req.param("uid") != null) {
                // the account list and the start send the saved session token as the uid
                user = store.first("user", "token", req.param("uid"));
            }
            if (user == null) {
                return AccountApi.answer("201", "该账号未绑定", null);
            }
            return AccountApi.answer("200", "登录成功", session(user));
        });
        server.route("POST", "/api/user/cancle", req -> {
            Map<String, Object> user = store.first("user", "mobile", req.param("mobile"));
            if (user == null) {
                return AccountApi.answer("201", "该手机号未注册", null);
            }
            if (!captchaOk(store, req.param("mobile"), req.param("captcha"))) {
                return AccountApi.answer("201", "验证码错误", null);
            }
            store.delete("captcha", "mobile", req.param("mobile"));
            store.delete("user", "id", user.get("id"));
            return AccountApi.answer("200", "注销成功", null);
        });

        // ---- feedback ----
        server.route("POST", "/api/feedBack", req -> {
            List<byte[]> files = new ArrayList<>();
            Map<String, String> fields = multipart(req, files);
            String content = fields.get("content");
            if (content == null || content.trim().isEmpty()) {
                return AccountApi.answer("201", "请输入反馈内容", null);
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("userId", userId(store, req));
            feedback.put("content", content);
            feedback.put("deviceModel", fields.get("deviceModel"));
            feedback.put("pictures", files.size());
            store.insert("feedback", feedback);
            return AccountApi.answer("200", "提交成功", null);
        });

        // ---- daily sign-in, points, gifts, invite code ----
        server.route("POST", "/api/user/sign", req -> {
            Map<String, Object> user = store.first("user", "id", userId(store, req));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (Map<String, Object> s : store.find("sign", "userId", user.get("id"))) {
                if (today.equals(s.get("date"))) {
                    return AccountApi.answer("201", "今天已签到", null);
                }
            }
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("userId", user.get("id"));
            sign.put("date", today);
            store.insert("sign", sign);
            user.put("point", String.valueOf(point(user) + SIGN_POINT));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("point", String.valueOf(SIGN_POINT));
            return AccountApi.answer("200", "签到成功", detail);
        });
        // the gifts, each with its exchange page for the user who asks
        server.route("GET", "/api/point/exchange", req -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map<String, Object> g : store.table("gift")) {
                Map<String, Object> gift = new LinkedHashMap<>(g);
                gift.putIfAbsent("giftUrl", server.baseUrl() + "/point/gift/" + g.get("id") + "?userId=" + userId(store, req));
                gifts.add(gift);
            }
            return AccountApi.answer("200", "", gifts);
        });
        // 积分兑换: the gift's page; its 兑换 takes the gift's points from the user (not more than the user has)
        server.route("*", "/point/gift/*", req -> {
            Map<String, Object> gift = store.first("gift", "id", req.part(0));
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (gift == null || user == null) {
                return null;
            }
            int cost = Integer.parseInt(String.valueOf(gift.get("giftPoint")));
            String done = "";
            synchronized (store) {
                if ("POST".equals(req.method) && point(user) < cost) {
                    done = "<p>积分不足，无法兑换</p>";
                } else if ("POST".equals(req.method)) {
                    user.put("point", String.valueOf(point(user) - cost));
                    Map<String, Object> exchange = new LinkedHashMap<>();
                    exchange.put("userId", user.get("id"));
                    exchange.put("giftId", gift.get("id"));
                    exchange.put("giftName", gift.get("giftName"));
                    exchange.put("point", String.valueOf(cost));
                    exchange.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    store.insert("exchange", exchange);
                    done = "<p>兑换成功</p>";
                }
            }
            return PlanApi.page("积分兑换", done + "<p>" + PlanApi.html(String.valueOf(gift.get("giftName"))) + "：" + cost
                    + "积分</p><p>我的积分：" + point(user) + "</p><form method=\"post\"><input type=\"hidden\" name=\"userId\" value=\""
                    + PlanApi.html(String.valueOf(user.get("id"))) + "\"><input type=\"submit\" value=\"兑换\"></form>");
        });
        server.route("GET", "/api/point/*", req -> {
            Map<String, Object> user = store.first("user", "id", req.part(0));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean signed = false;
            for (Map<String, Object> s : store.find("sign", "userId", user.get("id"))) {
                signed |= today.equals(s.get("date"));
            }
            List<Map<String, Object>> daily = new ArrayList<>();
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("taskName", "每日签到");
            task.put("point", String.valueOf(SIGN_POINT));
            // "0": done
            task.put("isDone", signed ? "0" : "1");
            daily.add(task);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("point", String.valueOf(point(user)));
            detail.put("dailyTask", daily);
            detail.put("extraTask", new ArrayList<>());
            return AccountApi.answer("200", "", detail);
        });
        server.route("GET", "/api/user/inviteCode", req -> {
            Map<String, Object> user = store.first("user", "id", userId(store, req));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            if (user.get("inviteCode") == null) {
                user.put("inviteCode", Long.toString(Long.parseLong(String.valueOf(user.get("id"))) * 7919L, 36).toUpperCase());
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("inviteCode", user.get("inviteCode"));
            detail.put("nickName", user.get("nickName"));
            detail.put("avatar", user.get("avatar") == null ? "" : user.get("avatar"));
            detail.put("shareUrl", server.baseUrl() + "/invite/" + user.get("inviteCode"));
            return AccountApi.answer("200", "", detail);
        });

        // ---- messages ----
        server.route("GET", "/api/notice", req -> {
            int page = req.param("pageNo") == null ? 1 : Integer.parseInt(req.param("pageNo"));
            List<Map<String, Object>> notices = store.find("notice", "userId", req.param("userId"));
            List<Map<String, Object>> pageOf = new ArrayList<>();
            for (int i = (page - 1) * 10; i >= 0 && i < notices.size() && i < page * 10; i++) {
                pageOf.add(notices.get(i));
            }
            return AccountApi.answer("200", "", pageOf);
        });
        server.route("GET", "/api/notice/unReadNum", req -> {
            int unread = 0;
            for (Map<String, Object> notice : store.find("notice", "userId", req.param("userId"))) {
                unread += "1".equals(String.valueOf(notice.get("read"))) ? 0 : 1;
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("unReadNum", String.valueOf(unread));
            return AccountApi.answer("200", "", detail);
        });

        // ---- physical exam reports ----
        server.route("GET", "/api/report/physical/check", req -> {
            boolean existed = false;
            for (Map<String, Object> r : store.find("report", "userId", userId(store, req))) {
                existed |= String.valueOf(r.get("date")).equals(req.param("date"));
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            // "0": a report of that day is already there
            detail.put("isExisted", existed ? "0" : "1");
            return AccountApi.answer("200", "", detail);
        });
        server.route("POST", "/api/report/physical", req -> {
            List<byte[]> files = new ArrayList<>();
            Map<String, String> fields = multipart(req, files);
            String user = userId(store, req);
            if (store.first("user", "id", user) == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            if (files.isEmpty()) {
                return AccountApi.answer("201", "请选择体检报告图片", null);
            }
            StringBuilder photos = new StringBuilder();
            for (byte[] data : files) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("data", data);
                store.insert("file", file);
                photos.append(photos.length() == 0 ? "" : ";").append(server.baseUrl()).append("/file/").append(file.get("id"));
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("userId", user);
            report.put("date", fields.get("date"));
            report.put("title", fields.get("remark") == null || fields.get("remark").isEmpty() ? "体检报告" : fields.get("remark"));
            report.put("flag", "0");
            report.put("photos", photos.toString());
            store.insert("report", report);
            return AccountApi.answer("200", "上传成功", null);
        });
        server.route("POST", "/api/report/physical/delete/*", req -> {
            Map<String, Object> report = store.first("report", "id", req.part(0));
            if (report == null || !String.valueOf(report.get("userId")).equals(userId(store, req))) {
                return AccountApi.answer("201", "报告不存在", null);
            }
            store.delete("report", "id", req.part(0));
            return AccountApi.answer("200", "删除成功", null);
        });
        server.route("GET", "/api/report/physical/*", req -> {
            // BaseHistoryEntity<ReportEntity>: the reports grouped by year (headed "<year> 年 体检报告"), newest first
            Map<String, List<Map<String, Object>>> byYear = new LinkedHashMap<>();
            List<Map<String, Object>> reports = new ArrayList<>(store.find("report", "userId", req.part(0)));
            reports.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
            for (Map<String, Object> r : reports) {
                byYear.computeIfAbsent(String.valueOf(r.get("date")).split("-")[0], k -> new ArrayList<>()).add(r);
            }
            List<Map<String, Object>> history = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byYear.entrySet()) {
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("date", e.getKey());
                day.put("data", e.getValue());
                history.add(day);
            }
            return AccountApi.answer("200", "", history);
        });

        // ---- the release file the update check points at ----
        server.route("GET", "/apk/*", req -> {
            Map<String, Object> version = store.first("version", "version", req.part(0));
            return version == null ? null : String.valueOf(version.get("apk"));
        });
    }

    /** This week's days, Monday ("1") to today: status "0" signed in that day, "1" not. */
    private static final Gson GSON = new Gson();

    /**
     * The older account screens (login/KY*, more/KY*) under /mobile: form fields in, a flat JSON
     * object out whose "response" names the call on success and carries the error text otherwise.
     * Their captcha is answered to the app too, which checks what the user types against it; the
     * server keeps it until the register or reset it was sent for, which sends it back to be checked.
     */
    private static void mobile(HealthServer server) {
        Store store = server.store;
        server.route("POST", "/mobile/getCaptcha", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                return reply("手机号格式不正确");
            }
            boolean registered = store.first("user", "mobile", mobile) != null;
            // flag "0": register or bind the mobile, "1": find the password
            if ("0".equals(req.param("flag")) && registered) {
                return reply("该手机号已注册");
            }
            if ("1".equals(req.param("flag")) && !registered) {
                return reply("该手机号未注册");
            }
            store.delete("captcha", "mobile", mobile);
            Map<String, Object> captcha = new LinkedHashMap<>();
            captcha.put("mobile", mobile);
            captcha.put("captcha", String.format("%06d", RANDOM.nextInt(1000000)));
            store.insert("captcha", captcha);
            return reply("getCaptcha", "captcha", captcha.get("captcha"));
        });
        server.route("POST", "/mobile/registration", req -> {
            String mobile = req.param("mobile");
            if (!captchaOk(store, mobile, req.param("captcha"))) {
                return reply("验证码错误");
            }
            if (store.first("user", "mobile", mobile) != null) {
                return reply("该手机号已注册");
            }
            String password = req.param("password");
            if (password == null || password.length() < 6) {
                return reply("密码不能少于6位");
            }
            store.delete("captcha", "mobile", mobile);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("mobile", mobile);
            user.put("password", password);
            String nickName = req.param("nickName");
            user.put("nickName", nickName == null || nickName.isEmpty() ? mobile : nickName);
            user.put("email", req.param("email") == null ? "" : req.param("email"));
            user.put("point", "0");
            user.put("isVip", "1");
            store.insert("user", user);
            session(user);
            return reply("registration", "userId", String.valueOf(user.get("id")), "token", user.get("token"),
                    "nickName", user.get("nickName"), "hxUsername", "hx" + user.get("id"), "hxPassword", user.get("token"));
        });
        server.route("POST", "/mobile/newPassword", req -> {
            Map<String, Object> user = store.first("user", "mobile", req.param("mobile"));
            if (user == null) {
                return reply("该手机号未注册");
            }
            if (!captchaOk(store, req.param("mobile"), req.param("captcha"))) {
                return reply("验证码错误");
            }
            String password = req.param("newPassword");
            if (password == null || password.length() < 6) {
                return reply("密码不能少于6位");
            }
            store.delete("captcha", "mobile", req.param("mobile"));
            user.put("password", password);
            user.remove("token");
            return reply("newPassword");
        });
        server.route("POST", "/mobile/editAccountInfo", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return reply("用户不存在");
            }
            String mobile = req.param("mobile");
            if (mobile != null) {
                // binding a mobile (with the password to sign in with it): the captcha sent to it comes back
                Map<String, Object> other = store.first("user", "mobile", mobile);
                if (other != null && other != user) {
                    return reply("该手机号已注册");
                }
                if (!captchaOk(store, mobile, req.param("captcha"))) {
                    return reply("验证码错误");
                }
                store.delete("captcha", "mobile", mobile);
                user.put("mobile", mobile);
                if (req.param("password") != null) {
                    user.put("password", req.param("password"));
                }
            }
            String[][] fields = {{"nickName", "nickName"}, {"email", "email"}, {"name", "realName"},
                    {"securityID", "securityID"}, {"identityCard", "identityCard"}};
            for (String[] field : fields) {
                if (req.param(field[0]) != null) {
                    user.put(field[1], req.param(field[0]));
                }
            }
            return reply("editAccountInfo");
        });
        server.route("POST", "/mobile/putBasicInfo", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return reply("用户不存在");
            }
            for (String key : new String[]{"gender", "birthday", "height", "weight"}) {
                if (req.param(key) != null && !req.param(key).isEmpty()) {
                    user.put(key, req.param(key));
                }
            }
            return reply("putBasicInfo");
        });
        server.route("POST", "/mobile/getHeadPhoto", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return reply("用户不存在");
            }
            // "1": the user has physical exam reports
            return reply("getHeadPhoto", "photoUrl", user.get("avatar") == null ? "" : user.get("avatar"),
                    "isVip", String.valueOf(user.get("isVip")),
                    "hasNewReport", store.find("report", "userId", user.get("id")).isEmpty() ? "0" : "1");
        });
        server.route("POST", "/mobile/postHeadPhoto", req -> {
            List<byte[]> files = new ArrayList<>();
            multipart(req, files);
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return reply("用户不存在");
            }
            if (files.isEmpty()) {
                return reply("请选择头像");
            }
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("data", files.get(0));
            store.insert("file", file);
            user.put("avatar", server.baseUrl() + "/file/" + file.get("id"));
            return reply("postHeadPhoto", "photoUrl", user.get("avatar"));
        });
        server.route("POST", "/mobile/getUserPoint", req -> {
            Map<String, Object> user = store.first("user", "id", req.param("userId"));
            if (user == null) {
                return reply("用户不存在");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean signed = false;
            for (Map<String, Object> s : store.find("sign", "userId", user.get("id"))) {
                signed |= today.equals(s.get("date"));
            }
            List<Map<String, Object>> tasks = new ArrayList<>();
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("taskName", "每日签到");
            sign.put("point", String.valueOf(SIGN_POINT));
            sign.put("isDone", signed ? "1" : "0");
            tasks.add(sign);
            return reply("getUserPoint", "userpoint", String.valueOf(point(user)),
                    "bannerList", store.table("pointBanner"), "taskList", tasks);
        });
        server.route("POST", "/mobile/getPointExchange", req -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map<String, Object> gift : store.table("gift")) {
                Map<String, Object> g = new LinkedHashMap<>(gift);
                g.putIfAbsent("type", "0");
                gifts.add(g);
            }
            return reply("getPointExchange", "exchangeList", gifts);
        });
    }

    /** The old screens' answer: "response" and the given key/value pairs. */
    private static String reply(String response, Object... pairs) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", response);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            answer.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return GSON.toJson(answer);
    }

    static List<Map<String, Object>> week(Store store, String userId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        int today = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        day.add(Calendar.DATE, 1 - today);
        List<Map<String, Object>> week = new ArrayList<>();
        for (int i = 1; i <= today; i++, day.add(Calendar.DATE, 1)) {
            boolean signed = false;
            for (Map<String, Object> s : store.find("sign", "userId", userId)) {
                signed |= format.format(day.getTime()).equals(s.get("date"));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("week", String.valueOf(i));
            d.put("status", signed ? "0" : "1");
            week.add(d);
        }
        return week;
    }

    /** A new session for the user, answered as the app's LoginDataEntity. */
    private static Map<String, Object> session(Map<String, Object> user) {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.get("id"));
        data.put("token", user.get("token"));
        data.put("isBasicInfo", user.get("gender") != null && user.get("birthday") != null ? "0" : "1");
        data.put("point", user.get("point"));
        data.put("longConsultation", "0");
        return data;
    }

    /** The SMS captcha that /api/sms/sendSms or /mobile/getCaptcha kept for the mobile. */
    private static boolean captchaOk(Store store, String mobile, String captcha) {
        Map<String, Object> kept = store.first("captcha", "mobile", mobile);
        return kept != null && String.valueOf(kept.get("captcha")).equals(captcha);
    }

    /** The user a request is for: its userId parameter, else the session token it carries. */
    private static String userId(Store store, HealthServer.Request req) {
        if (req.param("userId") != null) {
            return req.param("userId");
        }
        String token = req.headers.get("Token");
        Map<String, Object> user = token == null || token.isEmpty() ? null : store.first("user", "token", token);
        return user == null ? null : String.valueOf(user.get("id"));
    }

    private static List<Map<String, String>> gifts(java.nio.file.Path file) {
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, String>>> data = new Gson().fromJson(in,
                    new com.google.gson.reflect.TypeToken<Map<String, List<Map<String, String>>>>() {
                    }.getType());
            return data.get("gifts");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static int point(Map<String, Object> user) {
        Object p = user.get("point");
        return p == null || String.valueOf(p).isEmpty() ? 0 : Integer.parseInt(String.valueOf(p));
    }

    /** The code drawn on a small PNG, as Base64 text. */
    private static String picture(String code) throws Exception {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 14, 22);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /**
     * Reads a multipart/form-data body: its text fields are returned (and also put in the
     * request's params), its files' contents added to files. Other bodies: the params as they are.
     */
    static Map<String, String> multipart(HealthServer.Request req, List<byte[]> files) {
        String type = null;
        for (Map.Entry<String, String> h : req.headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase("Content-Type")) {
                type = h.getValue();
            }
        }
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return req.params;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps each byte as one char, so the parts can be cut as text
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.add(bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return req.params;
    }
}
