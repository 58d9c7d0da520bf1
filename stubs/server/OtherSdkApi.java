package server;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the device SDKs' clouds. The multicriteria SDK's authentication server is a licence
 * check: it refuses every request (no app key or signature is ever accepted), so no access token
 * is issued and detection records, which need one, are refused as well.
 *
 * The cling band SDK's cloud (under /cling/): accounts sign up and sign in with e-mail and password
 * for a request token, trade it for an access token, bind and unbind a band and upload minute data
 * and day totals, which it keeps per user. Every request is a JSON object whose request_body holds
 * the call's own JSON; answers carry a status_code, "4001" when the access token is unknown.
 */
public class OtherSdkApi {

    private static final Gson GSON = new Gson();

    /** The refusal code that makes the SDK drop any stored token. */
    static final int AUTH_REFUSED = 1080031007;

    /** The cling cloud's users by e-mail: password and user id. */
    static final Map<String, String[]> CLING_USERS = new LinkedHashMap<>();
    /** Request and access tokens to user ids. */
    static final Map<String, Integer> CLING_REQUEST_TOKENS = new LinkedHashMap<>();
    static final Map<String, Integer> CLING_ACCESS_TOKENS = new LinkedHashMap<>();
    /** The band bound to each user id. */
    public static final Map<Integer, String> CLING_BINDINGS = new LinkedHashMap<>();
    /** Minute rows and day totals each user uploaded. */
    public static final Map<Integer, List<Map<String, Object>>> CLING_MINUTES = new LinkedHashMap<>();
    public static final Map<Integer, List<Map<String, Object>>> CLING_DAY_TOTALS = new LinkedHashMap<>();

    static void register(HealthServer server) {
        server.route("POST", "/api/deviceaccess/sdk/authentication", req -> refuse("app not authorized"));
        server.route("POST", "/api/deviceaccess/sdk/upload-detect-record", req -> refuse("invalid access token"));
        server.route("POST", "/cling/auth/SignUp", req -> {
            Map<String, Object> body = clingBody(req);
            String email = String.valueOf(body.get("email"));
            if (CLING_USERS.containsKey(email)) {
                return cling("4100", "account exists");
            }
            CLING_USERS.put(email, new String[]{String.valueOf(body.get("password")), String.valueOf(CLING_USERS.size() + 1)});
            return signIn(email);
        });
        server.route("POST", "/cling/auth/email/login", req -> {
            Map<String, Object> body = clingBody(req);
            String[] user = CLING_USERS.get(String.valueOf(body.get("email")));
            if (user == null || !user[0].equals(String.valueOf(body.get("password")))) {
                return cling("4101", "wrong e-mail or password");
            }
            return signIn(String.valueOf(body.get("email")));
        });
        server.route("POST", "/cling/auth/token", req -> {
            Integer userId = CLING_REQUEST_TOKENS.get(String.valueOf(clingBody(req).get("request_token")));
            if (userId == null) {
                return cling("4000", "unknown request token");
            }
            String token = UUID.randomUUID().toString();
            CLING_ACCESS_TOKENS.put(token, userId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", token);
            if (CLING_BINDINGS.containsKey(userId)) {
                data.put("cling_id", CLING_BINDINGS.get(userId));
            }
            return cling("200", data);
        });
        server.route("POST", "/cling/user/quick/bind", req -> {
            Integer userId = CLING_ACCESS_TOKENS.get(req.param("access_token"));
            if (userId == null) {
                return cling("4001", "access token expired");
            }
            String clingId = String.valueOf(clingBody(req).get("cling_id"));
            CLING_BINDINGS.put(userId, clingId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cling_id", clingId);
            return cling("200", data);
        });
        server.route("POST", "/cling/user/device/remove", req -> {
            Integer userId = CLING_ACCESS_TOKENS.get(req.param("access_token"));
            if (userId == null) {
                return cling("4001", "access token expired");
            }
            CLING_BINDINGS.remove(userId);
            return cling("200", new LinkedHashMap<>());
        });
        server.route("POST", "/cling/data/activity2", req -> {
            Integer userId = CLING_ACCESS_TOKENS.get(req.param("access_token"));
            if (userId == null) {
                return cling("4001", "access token expired");
            }
            Object timedata = clingBody(req).get("timedata");
            Object minutes = timedata instanceof Map ? ((Map<?, ?>) timedata).get("activityminutedata") : null;
            List<Map<String, Object>> kept = CLING_MINUTES.computeIfAbsent(userId, k -> new ArrayList<>());
            if (minutes instanceof List) {
                for (Object minute : (List<?>) minutes) {
                    kept.add((Map<String, Object>) minute);
                }
            }
            return cling("200", new LinkedHashMap<>());
        });
        server.route("POST", "/cling/data/chart/set", req -> {
            Integer userId = CLING_ACCESS_TOKENS.get(req.param("access_token"));
            if (userId == null) {
                return cling("4001", "access token expired");
            }
            CLING_DAY_TOTALS.computeIfAbsent(userId, k -> new ArrayList<>()).add(clingBody(req));
            return cling("200", new LinkedHashMap<>());
        });
    }

    /** The call's own JSON, sent as the request_body text of the posted object. */
    private static Map<String, Object> clingBody(HealthServer.Request req) {
        Map<String, Object> outer = GSON.fromJson(req.bodyText(), new TypeToken<Map<String, Object>>() {}.getType());
        Object body = outer == null ? null : outer.get("request_body");
        Map<String, Object> map = body instanceof String
                ? GSON.fromJson((String) body, new TypeToken<Map<String, Object>>() {}.getType()) : null;
        return map == null ? new LinkedHashMap<>() : map;
    }

    private static String signIn(String email) {
        int userId = Integer.parseInt(CLING_USERS.get(email)[1]);
        String token = UUID.randomUUID().toString();
        CLING_REQUEST_TOKENS.put(token, userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_token", token);
        data.put("userid", userId);
        return cling("200", data);
    }

    private static String cling(String status, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status_code", status);
        r.put("data", data);
        return GSON.toJson(r);
    }

    private static String refuse(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", AUTH_REFUSED);
        r.put("msg", msg);
        r.put("data", null);
        return GSON.toJson(r);
    }
}
