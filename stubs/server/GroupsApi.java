/*
 * Serves group, chat, doctor, questionnaire and payment calls from rows of the Store tables and
 * answers each with JSON built from those rows; unlike a live payment backend, it signs no order.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend endpoints for groups, chat with health managers, doctors and consultants.
 * Groups: create, look up by invitation code, join, the group's
 * information, update (name, intro, joining allowed, pinned), kick, quit, dissolve, the list of
 * the user's groups, the sport (steps of the "sport" table) and health ("healthScore" table)
 * rankings with likes. Tables of {@link Store}: "group" (id, groupName, groupDesc, avatar,
 * masterId, isAllowed "0" = members may join, invitationCode), "groupUser" (id, groupId, userId,
 * top "0" = pinned), "groupLike" (groupUserId, userId). isMaster "0" marks the group's leader.
 * Chat: "chatMessage" (id, fromAccount, toAccount, bizType, payload, ts, status "1" = read, isAck
 * "1" = delivered, duration); the chat SDK stand-in delivers nothing, so a chat's messages come
 * from here. Doctors: "doctor" (the fields of the app's DoctorInfoEntity plus orgId, provinceId,
 * cityId, hospitalLevel), "department" and "userTitle" (text, value), "area" (id, text, parentId),
 * "org" (id, orgName, orgLogo, orgDesc), "vip" (userId, orgId, status "1" = offered, "2" = open),
 * "doctorOrder" (orders made before paying; the payment stand-ins never pay them).
 */
class GroupsApi {

    /** The doctors of 找医生 (the fields of DoctorInfoEntity): the server's own data, loaded from doctors.json beside this file. */
    private static final List<Map<String, Object>> DOCTORS = doctors(java.nio.file.Paths.get("stubs", "server", "doctors.json"));

    /** The questions of the basic health questionnaire (the fields of the app's CHQEntity). */
    private static final String[] CHQ_QUESTIONS = {"family_chd", "family_glycuresis", "family_hypertension",
            "family_apoplexy", "family_unknown", "shs", "bua", "soy", "drink", "milk", "aquaticfood", "bronchitis",
            "sedentary", "lateNight", "gardenStuff", "smoking", "exerciseTypes", "exerciseTimes", "sleepTime",
            "smokingNumber", "smokingYear", "redMeat", "flavor", "structure", "sleepQuality", "waistline", "chd",
            "glycuresis", "hyperlipidemia", "fbg", "tia", "apoplexy", "emphysema", "pickledSmokedFood", "puffedfood",
            "af", "hyperuricemia", "hypertension", "unknown", "hepatitis", "dbp", "sbp", "tg", "tc"};

    /** The questions answered by a choice: unanswered, they hold the codes that the CHQ screen starts with and sends untouched. */
    private static final String[] CHQ_CHOICES = {"waistline", "hypertension", "glycuresis", "hyperlipidemia",
            "hyperuricemia", "shs", "smoking", "drink", "lateNight", "gardenStuff", "redMeat", "structure",
            "aquaticfood", "soy", "milk", "puffedfood", "pickledSmokedFood", "flavor"};

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Keeps the readings sent (空腹血糖, 总胆固醇, 甘油三酯, 尿酸) as decimal numbers, as the CHQ screen reads them: a "0" is 0.0, no reading. */
    static void decimals(Map<String, Object> answers) {
        for (String reading : new String[]{"fbg", "tc", "tg", "bua"}) {
            if (answers.get(reading) != null) {
                answers.put(reading, Double.valueOf(String.valueOf(answers.get(reading))));
            }
        }
    }

    static void register(HealthServer server) {
        Store store = server.store;

        registerChat(server);
        registerDoctors(server);
        registerOld(server);
        server.route("POST", "/api/group", req -> {
            String name = req.param("groupName");
            if (name == null || name.isEmpty() || name.length() > 10) {
                return AccountApi.answer("201", "请输入1-10位群组名称", null);
            }
            if (store.first("user", "id", req.param("userId")) == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            Map<String, Object> group = newGroup(store, req.param("userId"), name, "");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("groupId", Integer.parseInt(String.valueOf(group.get("id"))));
            detail.put("avatar", "");
            return AccountApi.answer("200", "创建成功", detail);
        });
        server.route("GET", "/api/group/query", req -> {
            Map<String, Object> group = store.first("group", "invitationCode", req.param("invitationCode"));
            if (group == null) {
                return AccountApi.answer("201", "该邀请码对应的群组不存在", null);
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("avatar", group.get("avatar"));
            detail.put("groupDesc", group.get("groupDesc"));
            detail.put("groupId", group.get("id"));
            detail.put("groupName", group.get("groupName"));
            detail.put("memberNumber", store.find("groupUser", "groupId", group.get("id")).size());
            return AccountApi.answer("200", "", detail);
        });
        server.route("POST", "/api/group/join/*", req -> {
            Map<String, Object> group = store.first("group", "id", req.part(0));
            if (group == null) {
                return AccountApi.answer("201", "群组不存在", null);
            }
            if (store.first("user", "id", req.param("userId")) == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            if (member(store, req.part(0), req.param("userId")) != null) {
                return AccountApi.answer("201", "您已经是该群组成员", null);
            }
            if (!"0".equals(group.get("isAllowed"))) {
                return AccountApi.answer("201", "该群组不允许加入", null);
            }
            addMember(store, group, req.param("userId"));
            return AccountApi.answer("200", "加入成功", null);
        });
        server.route("GET", "/api/group/list", req -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> m : store.find("groupUser", "userId", req.param("userId"))) {
                Map<String, Object> group = store.first("group", "id", m.get("groupId"));
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("groupId", group.get("id"));
                g.put("groupName", group.get("groupName"));
                g.put("avatar", group.get("avatar"));
                g.put("groupDesc", group.get("groupDesc"));
                g.put("memberNumber", String.valueOf(store.find("groupUser", "groupId", group.get("id")).size()));
                g.put("isMaster", isMaster(group, req.param("userId")));
                g.put("top", m.get("top"));
                // pinned groups first
                if ("0".equals(m.get("top"))) {
                    groups.add(0, g);
                } else {
                    groups.add(g);
                }
            }
            return AccountApi.answer("200", "", groups);
        });
        server.route("POST", "/api/group/update/*", req -> {
            Map<String, Object> group = store.first("group", "id", req.part(0));
            Map<String, Object> m = member(store, req.part(0), req.param("userId"));
            if (group == null || m == null) {
                return AccountApi.answer("201", "您不是该群组成员", null);
            }
            if (req.param("top") != null) {
                m.put("top", req.param("top"));
            }
            for (String field : new String[]{"groupName", "groupDesc", "isAllowed"}) {
                if (req.param(field) == null) {
                    continue;
                }
                if (!"0".equals(isMaster(group, req.param("userId")))) {
                    return AccountApi.answer("201", "只有组长可以修改群组信息", null);
                }
                if ("groupName".equals(field) && (req.param(field).isEmpty() || req.param(field).length() > 10)) {
                    return AccountApi.answer("201", "请输入1-10位群组名称", null);
                }
                group.put(field, req.param(field));
            }
            return AccountApi.answer("200", "修改成功", null);
        });
        server.route("POST", "/api/group/kick/*", req -> {
            Map<String, Object> group = store.first("group", "id", req.part(0));
            if (group == null || !"0".equals(isMaster(group, req.param("currentUserId")))) {
                return AccountApi.answer("201", "只有组长可以删除成员", null);
            }
            List<String> ids = Arrays.asList(String.valueOf(req.param("deletedUserIds")).split(","));
            if (ids.contains(String.valueOf(group.get("masterId")))) {
                return AccountApi.answer("201", "不能删除组长", null);
            }
            for (String id : ids) {
                Map<String, Object> m = member(store, req.part(0), id);
                if (m != null) {
                    store.delete("groupUser", "id", m.get("id"));
                }
            }
            return AccountApi.answer("200", "删除成功", null);
        });
        server.route("POST", "/api/group/quit/*", req -> {
            Map<String, Object> group = store.first("group", "id", req.part(0));
            Map<String, Object> m = member(store, req.part(0), req.param("userId"));
            if (group == null || m == null) {
                return AccountApi.answer("201", "您不是该群组成员", null);
            }
            if ("0".equals(isMaster(group, req.param("userId")))) {
                return AccountApi.answer("201", "组长不能退出群组，请解散群组", null);
            }
            store.delete("groupUser", "id", m.get("id"));
            return AccountApi.answer("200", "已退出群组", null);
        });
        server.route("POST", "/api/group/delete/*", req -> {
            Map<String, Object> group = store.first("group", "id", req.part(0));
            if (group == null || !"0".equals(isMaster(group, req.param("userId")))) {
                return AccountApi.answer("201", "只有组长可以解散群组", null);
            }
            store.delete("groupUser", "groupId", group.get("id"));
            store.delete("group", "id", group.get("id"));
            return AccountApi.answer("200", "群组已解散", null);
        });
        server.route("POST", "/api/group/rank/health/like", req -> {
            Map<String, Object> liked = store.first("groupUser", "id", req.param("groupUserId"));
            if (liked == null) {
                return AccountApi.answer("201", "成员不存在", null);
            }
            for (Map<String, Object> like : store.find("groupLike", "groupUserId", liked.get("id"))) {
                if (String.valueOf(like.get("userId")).equals(req.param("userId"))) {
                    return AccountApi.answer("201", "您已经赞过了", null);
                }
            }
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("groupUserId", liked.get("id"));
            like.put("userId", req.param("userId"));
            store.insert("groupLike", like);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("likeNum", String.valueOf(store.find("groupLike", "groupUserId", liked.get("id")).size()));
            return AccountApi.answer("200", "", detail);
        });
        server.route("GET", "/api/group/rank/sport/*/*", req -> {
            String period = req.part(0);
            String date = "week".equals(period) ? req.param("startDate") : req.param("date");
            // opened without a date: today, or this week from Monday
            if (date == null || date.isEmpty()) {
                java.time.LocalDate today = java.time.LocalDate.now();
                date = ("week".equals(period) ? today.minusDays(today.getDayOfWeek().getValue() - 1) : today).toString();
            }
            return ranking(store, req.part(1), req.param("userId"), "runSteps", period, date);
        });
        server.route("GET", "/api/group/rank/health/*", req ->
                ranking(store, req.part(0), req.param("userId"), "score", null, null));
        server.route("GET", "/api/group/*", req -> {
            Map<String, Object> group = store.first("group", "id", req.part(0));
            if (group == null || member(store, req.part(0), req.param("userId")) == null) {
                return AccountApi.answer("201", "您不是该群组成员", null);
            }
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> m : store.find("groupUser", "groupId", group.get("id"))) {
                Map<String, Object> user = store.first("user", "id", m.get("userId"));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", m.get("userId"));
                e.put("name", name(user));
                e.put("avatar", user == null ? "" : user.get("avatar"));
                e.put("isMaster", isMaster(group, m.get("userId")));
                members.add(e);
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("groupName", group.get("groupName"));
            detail.put("groupDesc", group.get("groupDesc"));
            detail.put("avatar", group.get("avatar"));
            detail.put("memberNumber", String.valueOf(members.size()));
            detail.put("masterName", name(store.first("user", "id", group.get("masterId"))));
            detail.put("isMaster", isMaster(group, req.param("userId")));
            detail.put("top", member(store, req.part(0), req.param("userId")).get("top"));
            detail.put("isAllowed", group.get("isAllowed"));
            detail.put("invitationCode", group.get("invitationCode"));
            detail.put("memberList", members);
            return AccountApi.answer("200", "", detail);
        });
    }

    /** A new group with a free six-digit invitation code; its creator is the leader and first member. */
    private static Map<String, Object> newGroup(Store store, String userId, String name, String desc) {
        String code;
        do {
            code = String.format("%06d", RANDOM.nextInt(1000000));
        } while (store.first("group", "invitationCode", code) != null);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupName", name);
        group.put("groupDesc", desc);
        group.put("avatar", "");
        group.put("masterId", userId);
        group.put("isAllowed", "0");
        group.put("invitationCode", code);
        store.insert("group", group);
        addMember(store, group, userId);
        return group;
    }

    /**
     * The older screens' group and health-advisor calls under /mobile (form fields in, a flat JSON
     * object out whose "response" names the call on success and carries the error text
     * otherwise), on the same tables as /api/group; joinFlag is the group's isAllowed. Advisors:
     * "healthAdvisor" (id, name, hxUserName, brief, photoUrl, goodAt, jobTitle, categoryId "0" =
     * health managers, "1" = doctors, category), the user's choice in "userAdvisor" (userId,
     * advisorId).
     */
    private static void registerOld(HealthServer server) {
        Store store = server.store;
        server.route("POST", "/mobile/createGroup", req -> {
            String name = req.param("groupName");
            if (name == null || name.trim().isEmpty() || name.length() > 10) {
                return old("请输入1-10位群组名称", null);
            }
            if (store.first("user", "id", req.param("userId")) == null) {
                return old("用户不存在", null);
            }
            String desc = req.param("groupDesc");
            Map<String, Object> group = newGroup(store, req.param("userId"), name, desc == null ? "" : desc);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("groupId", String.valueOf(group.get("id")));
            answer.put("invitationCode", group.get("invitationCode"));
            return old("createGroup", answer);
        });
        server.route("POST", "/mobile/getGroupList", req -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> m : store.find("groupUser", "userId", req.param("userId"))) {
                Map<String, Object> group = store.first("group", "id", m.get("groupId"));
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("groupId", String.valueOf(group.get("id")));
                g.put("groupName", group.get("groupName"));
                g.put("groupDesc", group.get("groupDesc"));
                g.put("groupNumbers", String.valueOf(store.find("groupUser", "groupId", group.get("id")).size()));
                g.put("isMaster", isMaster(group, req.param("userId")));
                groups.add(g);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("groupList", groups);
            return old("getGroupList", answer);
        });
        server.route("POST", "/mobile/getGroupInfo", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            if (group == null || member(store, req.param("groupId"), req.param("userId")) == null) {
                return old("您不是该群组成员", null);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("groupName", group.get("groupName"));
            answer.put("groupDesc", group.get("groupDesc"));
            answer.put("invitationCode", group.get("invitationCode"));
            answer.put("isMaster", isMaster(group, req.param("userId")));
            answer.put("joinFlag", group.get("isAllowed"));
            answer.put("masterName", name(store.first("user", "id", group.get("masterId"))));
            answer.put("groupNumbers", String.valueOf(store.find("groupUser", "groupId", group.get("id")).size()));
            return old("getGroupInfo", answer);
        });
        server.route("POST", "/mobile/updateGroupInfo", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            if (group == null || !"0".equals(isMaster(group, req.param("userId")))) {
                return old("只有组长可以修改群组信息", null);
            }
            String name = req.param("groupName");
            if (name == null || name.trim().isEmpty() || name.length() > 10) {
                return old("请输入1-10位群组名称", null);
            }
            group.put("groupName", name);
            group.put("groupDesc", req.param("groupDesc") == null ? "" : req.param("groupDesc"));
            return old("updateGroupInfo", null);
        });
        server.route("POST", "/mobile/changeJoinFlag", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            if (group == null || !"0".equals(isMaster(group, req.param("userId")))) {
                return old("只有组长可以修改群组信息", null);
            }
            if (!"0".equals(req.param("joinFlag")) && !"1".equals(req.param("joinFlag"))) {
                return old("状态错误", null);
            }
            group.put("isAllowed", req.param("joinFlag"));
            return old("changeJoinFlag", null);
        });
        server.route("POST", "/mobile/quitGroup", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            Map<String, Object> m = member(store, req.param("groupId"), req.param("userId"));
            if (group == null || m == null) {
                return old("您不是该群组成员", null);
            }
            if ("0".equals(isMaster(group, req.param("userId")))) {
                return old("组长不能退出群组，请解散群组", null);
            }
            store.delete("groupUser", "id", m.get("id"));
            return old("quitGroup", null);
        });
        server.route("POST", "/mobile/deleteGroup", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            if (group == null || !"0".equals(isMaster(group, req.param("userId")))) {
                return old("只有组长可以解散群组", null);
            }
            store.delete("groupUser", "groupId", group.get("id"));
            store.delete("group", "id", group.get("id"));
            return old("deleteGroup", null);
        });
        server.route("POST", "/mobile/getGroupMembers", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            if (group == null) {
                return old("群组不存在", null);
            }
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> m : store.find("groupUser", "groupId", group.get("id"))) {
                Map<String, Object> user = store.first("user", "id", m.get("userId"));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", String.valueOf(m.get("userId")));
                e.put("photoUrl", user == null || user.get("avatar") == null ? "" : user.get("avatar"));
                e.put("name", name(user));
                members.add(e);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("groupMembers", members);
            return old("getGroupMembers", answer);
        });
        // the member to remove (userId) and the group; the leader stays
        server.route("POST", "/mobile/kickMember", req -> {
            Map<String, Object> group = store.first("group", "id", req.param("groupId"));
            Map<String, Object> m = member(store, req.param("groupId"), req.param("userId"));
            if (group == null || m == null) {
                return old("成员不存在", null);
            }
            if ("0".equals(isMaster(group, req.param("userId")))) {
                return old("不能删除组长", null);
            }
            store.delete("groupUser", "id", m.get("id"));
            return old("kickMember", null);
        });
        server.route("POST", "/mobile/getHealthAdvisorList", req -> {
            Map<String, Object> mine = store.first("userAdvisor", "userId", req.param("userId"));
            Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
            for (Map<String, Object> a : store.table("healthAdvisor")) {
                String categoryId = String.valueOf(a.get("categoryId"));
                Map<String, Object> category = categories.get(categoryId);
                if (category == null) {
                    category = new LinkedHashMap<>();
                    category.put("category", a.get("category"));
                    category.put("categoryId", categoryId);
                    category.put("list", new ArrayList<Map<String, Object>>());
                    categories.put(categoryId, category);
                }
                Map<String, Object> e = new LinkedHashMap<>();
                for (String field : new String[]{"id", "name", "hxUserName", "brief", "photoUrl", "goodAt", "jobTitle"}) {
                    e.put(field, a.get(field) == null ? "" : String.valueOf(a.get(field)));
                }
                // "1": the user's present advisor
                e.put("selected", mine != null && String.valueOf(mine.get("advisorId")).equals(String.valueOf(a.get("id"))) ? "1" : "0");
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) category.get("list");
                list.add(e);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("advisorList", new ArrayList<>(categories.values()));
            return old("getHealthAdvisorList", answer);
        });
        server.route("POST", "/mobile/changeHealthAdvisor", req -> {
            if (store.first("user", "id", req.param("userId")) == null) {
                return old("用户不存在", null);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            if (store.first("healthAdvisor", "id", req.param("docId")) == null) {
                answer.put("success", "0");
                return old("changeHealthAdvisor", answer);
            }
            Map<String, Object> mine = store.first("userAdvisor", "userId", req.param("userId"));
            if (mine == null) {
                mine = new LinkedHashMap<>();
                mine.put("userId", req.param("userId"));
                store.insert("userAdvisor", mine);
            }
            mine.put("advisorId", req.param("docId"));
            answer.put("success", "1");
            return old("changeHealthAdvisor", answer);
        });
    }

    private static String old(String response, Map<String, Object> fields) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", response);
        if (fields != null) {
            answer.putAll(fields);
        }
        return new com.google.gson.Gson().toJson(answer);
    }

    static void addMember(Store store, Map<String, Object> group, Object userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupId", group.get("id"));
        m.put("userId", String.valueOf(userId));
        m.put("top", "1");
        store.insert("groupUser", m);
    }

    static Map<String, Object> member(Store store, Object groupId, Object userId) {
        for (Map<String, Object> m : store.find("groupUser", "groupId", groupId)) {
            if (String.valueOf(m.get("userId")).equals(String.valueOf(userId))) {
                return m;
            }
        }
        return null;
    }

    private static String isMaster(Map<String, Object> group, Object userId) {
        return String.valueOf(group.get("masterId")).equals(String.valueOf(userId)) ? "0" : "1";
    }

    private static String name(Map<String, Object> user) {
        if (user == null) {
            return "";
        }
        Object nick = user.get("nickName");
        return nick == null || "".equals(nick) ? String.valueOf(user.get("mobile")) : String.valueOf(nick);
    }

    /**
     * The members ordered by steps (of the day, the seven days from date, or the month) or by
     * health score, ties sharing a rank; field is runSteps or score.
     */
    private static String ranking(Store store, String groupId, String userId, String field, String period, String date) {
        if (member(store, groupId, userId) == null) {
            return AccountApi.answer("201", "您不是该群组成员", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : store.find("groupUser", "groupId", groupId)) {
            Map<String, Object> user = store.first("user", "id", m.get("userId"));
            int value = 0;
            if (period == null) {
                Map<String, Object> score = store.first("healthScore", "userId", m.get("userId"));
                value = score == null ? 0 : (int) Math.round(Double.parseDouble(String.valueOf(score.get("score"))));
            } else {
                for (Map<String, Object> s : store.find("sport", "userId", m.get("userId"))) {
                    if (inPeriod(String.valueOf(s.get("recordDate")), period, date)) {
                        value += Integer.parseInt(String.valueOf(s.getOrDefault("runSteps", "0")));
                    }
                }
            }
            boolean liked = false;
            for (Map<String, Object> like : store.find("groupLike", "groupUserId", m.get("id"))) {
                liked |= String.valueOf(like.get("userId")).equals(userId);
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("groupUserId", m.get("id"));
            e.put("userName", name(user));
            e.put("avatar", user == null ? "" : user.get("avatar"));
            e.put(field, value);
            e.put("likeNum", store.find("groupLike", "groupUserId", m.get("id")).size());
            e.put("isLiked", liked ? "0" : "1");
            e.put("userId", m.get("userId"));
            list.add(e);
        }
        list.sort((a, b) -> (Integer) b.get(field) - (Integer) a.get(field));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put(field, 0);
        detail.put("rank", 0);
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> e = list.get(i);
            int rank = i > 0 && e.get(field).equals(list.get(i - 1).get(field)) ? (Integer) list.get(i - 1).get("rank") : i + 1;
            e.put("rank", rank);
            if (String.valueOf(e.remove("userId")).equals(userId)) {
                detail.put(field, e.get(field));
                detail.put("rank", rank);
            }
        }
        if (period != null) {
            detail.put("date", date);
            detail.put("startDate", date);
        }
        detail.put("list", list);
        return AccountApi.answer("200", "", detail);
    }

    private static boolean inPeriod(String recordDate, String period, String date) {
        if (date == null || recordDate.length() < 10) {
            return false;
        }
        String day = recordDate.substring(0, 10);
        if ("month".equals(period)) {
            return day.startsWith(date.length() >= 7 ? date.substring(0, 7) : date);
        }
        if ("week".equals(period)) {
            java.time.LocalDate start = java.time.LocalDate.parse(date);
            java.time.LocalDate d = java.time.LocalDate.parse(day);
            return !d.isBefore(start) && !d.isAfter(start.plusDays(6));
        }
        return day.equals(date);
    }

    private static String data(String status, Object data, String errorMsg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("errorMsg", errorMsg);
        answer.put("data", data);
        return new com.google.gson.Gson().toJson(answer);
    }

    private static void registerChat(HealthServer server) {
        Store store = server.store;
        server.route("POST", "/rest/sendMessage/send", req -> {
            if (store.first("user", "id", req.param("appUserId")) == null || req.param("oppositeAppUserId") == null) {
                return data("201", null, "用户不存在");
            }
            if (!"TEXT".equals(req.param("bizType")) || req.param("msg") == null) {
                return data("201", null, "不支持的消息类型");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fromAccount", req.param("appUserId"));
            m.put("toAccount", req.param("oppositeAppUserId"));
            m.put("bizType", req.param("bizType"));
            m.put("payload", req.param("msg"));
            m.put("ts", String.valueOf(System.currentTimeMillis()));
            m.put("status", "0");
            m.put("isAck", "1");
            m.put("duration", req.param("duration") == null ? "" : req.param("duration"));
            store.insert("chatMessage", m);
            Map<String, Object> chat = new LinkedHashMap<>();
            chat.put("id", m.get("id"));
            chat.put("data", m.get("payload"));
            return data("200", chat, "");
        });
        server.route("POST", "/rest/sendMessage/chatHistory", req -> {
            String a = req.param("fromAccount");
            String b = req.param("toAccount");
            long before = req.param("utcToTime") == null || req.param("utcToTime").isEmpty()
                    ? Long.MAX_VALUE : Long.parseLong(req.param("utcToTime"));
            int count = req.param("count") == null ? 20 : Integer.parseInt(req.param("count"));
            List<Map<String, Object>> between = new ArrayList<>();
            for (Map<String, Object> m : store.table("chatMessage")) {
                boolean ours = (String.valueOf(m.get("fromAccount")).equals(a) && String.valueOf(m.get("toAccount")).equals(b))
                        || (String.valueOf(m.get("fromAccount")).equals(b) && String.valueOf(m.get("toAccount")).equals(a));
                if (ours && Long.parseLong(String.valueOf(m.get("ts"))) < before) {
                    between.add(m);
                }
            }
            // the newest page, oldest first
            List<Map<String, Object>> page = between.subList(Math.max(0, between.size() - count), between.size());
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Map<String, Object> m : page) {
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("msgId", m.get("id"));
                payload.put("timestamp", Long.parseLong(String.valueOf(m.get("ts"))));
                payload.put("payload", base64(String.valueOf(m.get("payload"))));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("bizType", m.get("bizType"));
                e.put("duration", m.get("duration"));
                e.put("extra", "");
                e.put("fromAccount", m.get("fromAccount"));
                e.put("isAck", m.get("isAck"));
                e.put("payload", base64(new com.google.gson.Gson().toJson(payload)));
                e.put("sequence", m.get("id"));
                e.put("status", m.get("status"));
                e.put("toAccount", m.get("toAccount"));
                e.put("ts", m.get("ts"));
                messages.add(e);
            }
            Map<String, Object> history = new LinkedHashMap<>();
            history.put("appId", "");
            history.put("messages", messages);
            history.put("row", String.valueOf(messages.size()));
            history.put("timestamp", page.isEmpty() ? "" : String.valueOf(page.get(0).get("ts")));
            return data("success", history, "");
        });
        server.route("POST", "/rest/sendMessage/checkError", req -> {
            Map<String, Object> m = store.first("chatMessage", "id", req.param("msgId"));
            if (m == null) {
                return data("201", null, "消息不存在");
            }
            m.put("isAck", req.param("isSuccess"));
            return data("success", null, "");
        });
        server.route("POST", "/rest/sendMessage/updateStatus", req -> {
            Map<String, Object> m = store.first("chatMessage", "id", req.param("msgId"));
            if (m == null) {
                return data("201", null, "消息不存在");
            }
            m.put("status", req.param("status"));
            return data("success", null, "");
        });
    }

    private static String base64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void registerDoctors(HealthServer server) {
        Store store = server.store;
        for (Map<String, Object> doctor : DOCTORS) {
            store.insert("doctor", new LinkedHashMap<>(doctor));
        }
        server.route("POST", "/rest/doctor/listDoctor", req -> {
            Map<String, String> filters = new LinkedHashMap<>(req.params);
            // a scanned doctor's card: "/rest/qrCode/scanQr?" + conditions of the same names
            String scan = req.param("scanString");
            if (scan != null && !scan.isEmpty()) {
                for (String pair : scan.split("&")) {
                    String[] kv = pair.split("=", 2);
                    filters.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            return data("success", doctors(store, filters), "");
        });
        server.route("GET", "/rest/qrCode/scanQr", req -> data("success", doctors(store, req.params), ""));
        server.route("POST", "/rest/doctor/listDepartment", req -> {
            Map<String, Object> lists = new LinkedHashMap<>();
            lists.put("deparments", store.table("department"));
            lists.put("userTitles", store.table("userTitle"));
            return data("success", lists, "");
        });
        server.route("GET", "/rest/area/getAreaNew", req -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (Map<String, Object> p : store.find("area", "parentId", "0")) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (Map<String, Object> c : store.find("area", "parentId", p.get("id"))) {
                    if (!"1".equals(req.param("hasDoctors")) || store.first("doctor", "cityId", c.get("id")) != null) {
                        Map<String, Object> city = new LinkedHashMap<>();
                        city.put("id", c.get("id"));
                        city.put("text", c.get("text"));
                        city.put("provinceId", p.get("id"));
                        cities.add(city);
                    }
                }
                if (!"1".equals(req.param("hasDoctors")) || !cities.isEmpty()) {
                    Map<String, Object> province = new LinkedHashMap<>();
                    province.put("id", p.get("id"));
                    province.put("text", p.get("text"));
                    province.put("citys", cities);
                    provinces.add(province);
                }
            }
            return data("success", provinces, "");
        });
        server.route("GET", "/rest/doctor/clickDoc", req -> {
            Map<String, Object> doctor = store.first("doctor", "id", req.param("doctorId"));
            if (doctor == null) {
                return data("201", null, "医生不存在");
            }
            doctor.put("clicks", Integer.parseInt(String.valueOf(doctor.getOrDefault("clicks", "0"))) + 1 + "");
            return data("success", null, "");
        });
        server.route("POST", "/rest/vip/confirmNew", req -> {
            Map<String, Object> vip = null;
            for (Map<String, Object> v : store.find("vip", "userId", req.param("userId"))) {
                if (String.valueOf(v.get("orgId")).equals(req.param("orgId")) && "1".equals(v.get("status"))) {
                    vip = v;
                }
            }
            Map<String, Object> agree = new LinkedHashMap<>();
            if (vip == null) {
                agree.put("status", "0");
                agree.put("msg", "没有待确认的健康顾问服务");
            } else if ("1".equals(req.param("result"))) {
                vip.put("status", "2");
                agree.put("status", "1");
                agree.put("msg", "已开通健康顾问服务");
            } else {
                store.table("vip").remove(vip);
                agree.put("status", "1");
                agree.put("msg", "已拒绝健康顾问服务");
            }
            return data("success", agree, "");
        });
        server.route("GET", "/rest/doctor/privateDoctorList", req -> {
            boolean open = false;
            for (Map<String, Object> v : store.find("vip", "userId", req.param("appUserId"))) {
                open |= String.valueOf(v.get("orgId")).equals(req.param("orgId")) && "2".equals(v.get("status"));
            }
            Map<String, Object> org = store.first("org", "id", req.param("orgId"));
            if (!open || org == null) {
                return data("201", null, "您还没有开通健康顾问服务");
            }
            Map<String, String> filters = new LinkedHashMap<>();
            filters.put("orgId", req.param("orgId"));
            Map<String, Object> doctors = new LinkedHashMap<>();
            doctors.put("doctorList", doctors(store, filters));
            doctors.put("org", org);
            return data("success", doctors, "");
        });
        // the organisation's health reports of the user ("mobileReport": userId, orgId, reportId,
        // reportName, startDate, endDate, isNew, url)
        server.route("GET", "/rest/mobileReport/getReportList", req -> {
            List<Map<String, Object>> reports = new ArrayList<>();
            for (Map<String, Object> r : store.find("mobileReport", "userId", req.param("userId"))) {
                if (String.valueOf(r.get("orgId")).equals(req.param("orgId"))) {
                    reports.add(r);
                }
            }
            return data("success", reports, "");
        });
        // the basic health questionnaire: the user's last answers, kept as sent, the readings as decimal numbers ("chq")
        server.route("GET", "/api/survey/basic/*", req -> {
            // a question not answered yet comes back empty, as the app's CHQEntity reads it
            Map<String, Object> answers = new LinkedHashMap<>();
            for (String question : CHQ_QUESTIONS) {
                answers.put(question, "");
            }
            for (String choice : CHQ_CHOICES) {
                answers.put(choice, "0");
            }
            answers.put("sleepQuality", "1");
            Map<String, Object> last = store.first("chq", "userId", req.part(0));
            if (last != null) {
                answers.putAll(last);
            }
            return AccountApi.answer("200", "", answers);
        });
        server.route("POST", "/api/survey/basic/*", req -> {
            Map<String, Object> user = store.first("user", "id", req.part(0));
            if (user == null) {
                return AccountApi.answer("201", "用户不存在", null);
            }
            store.delete("chq", "userId", req.part(0));
            Map<String, Object> answers = new LinkedHashMap<>(req.params);
            answers.put("userId", req.part(0));
            decimals(answers);
            store.insert("chq", answers);
            AccountApi.assess(server, req.part(0));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("identityCard", user.get("identityCard"));
            result.put("securityID", user.get("securityID"));
            result.put("point", "0");
            return AccountApi.answer("200", "", result);
        });
        server.route("POST", "/api/pay/alipay/preparam", req -> order(store, req, "alipay"));
        server.route("POST", "/api/pay/weixin/prepay", req -> order(store, req, "weixin"));
    }

    private static List<Map<String, Object>> doctors(java.nio.file.Path file) {
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file, java.nio.charset.StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> data = new com.google.gson.Gson().fromJson(in,
                    new com.google.gson.reflect.TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
            return data.get("doctors");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The doctors matching the list's conditions (empty ones are ignored), a page at a time. */
    private static List<Map<String, Object>> doctors(Store store, Map<String, String> filters) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : store.table("doctor")) {
            boolean match = true;
            for (String field : new String[]{"id", "orgId", "provinceId", "cityId", "departmentId", "userTitle", "hospitalLevel"}) {
                String want = filters.get("id".equals(field) ? "doctorId" : field);
                match &= want == null || want.isEmpty() || want.equals(String.valueOf(d.get(field)));
            }
            String keyWord = filters.get("keyWord");
            if (keyWord != null && !keyWord.isEmpty()) {
                match &= (d.get("name") + " " + d.get("hospitalName") + " " + d.get("departmentName") + " " + d.get("userGoodAt")).contains(keyWord);
            }
            if (match) {
                found.add(d);
            }
        }
        int rows = filters.get("rows") == null ? found.size() : Integer.parseInt(filters.get("rows"));
        int page = filters.get("page") == null ? 1 : Integer.parseInt(filters.get("page"));
        int from = Math.min(found.size(), (page - 1) * rows);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + rows)));
    }

    /** Keeps an unpaid order for one of the doctor's packages and answers the pay SDK's parameters. */
    private static String order(Store store, HealthServer.Request req, String channel) {
        Map<String, Object> doctor = store.first("doctor", "id", req.param("doctorId"));
        if (doctor == null || store.first("user", "id", req.param("userId")) == null) {
            return AccountApi.answer("201", "医生或用户不存在", null);
        }
        Object priced = null;
        if (doctor.get("priceList") instanceof List) {
            for (Object p : (List<?>) doctor.get("priceList")) {
                Map<?, ?> item = (Map<?, ?>) p;
                if (String.valueOf(item.get("serviceId")).equals(req.param("serviceId"))) {
                    priced = item.get("price");
                }
            }
        }
        if (priced == null || !String.valueOf(priced).equals(req.param("totalFee"))) {
            return AccountApi.answer("201", "套餐不存在", null);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", req.param("userId"));
        order.put("doctorId", req.param("doctorId"));
        order.put("serviceId", req.param("serviceId"));
        order.put("totalFee", req.param("totalFee"));
        order.put("duration", req.param("duration"));
        order.put("channel", channel);
        order.put("paid", "0");
        store.insert("doctorOrder", order);
        Map<String, Object> detail = new LinkedHashMap<>();
        if ("alipay".equals(channel)) {
            detail.put("orderInfo", "out_trade_no=\"" + order.get("id") + "\"&total_fee=\"" + req.param("totalFee") + "\"");
            // The sign is left empty here, while the Alipay app SDK expects the order string to
            // carry a signature made by the merchant's server.
            detail.put("sign", "");
        } else {
            detail.put("prepayId", String.valueOf(order.get("id")));
            detail.put("nonceStr", String.valueOf(order.get("id")));
            detail.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            detail.put("packageValue", "Sign=WXPay");
            // The merchant id and the sign stay empty in this stub, while WeChat Pay's app SDK
            // needs both, the sign computed over the other parameters, to open a payment.
            detail.put("partnerId", "");
            detail.put("sign", "");
        }
        return AccountApi.answer("200", "", detail);
    }
}
