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
 * and joining a group by its invitation code ("group", "groupUser" tables).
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
