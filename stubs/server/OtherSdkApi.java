package server;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the device SDKs' clouds. The multicriteria SDK's authentication server is a licence
 * check: it refuses every request (no app key or signature is ever accepted), so no access token
 * is issued and detection records, which need one, are refused as well.
 */
class OtherSdkApi {

    private static final Gson GSON = new Gson();

    /** The refusal code that makes the SDK drop any stored token. */
    static final int AUTH_REFUSED = 1080031007;

    static void register(HealthServer server) {
        server.route("POST", "/api/deviceaccess/sdk/authentication", req -> refuse("app not authorized"));
        server.route("POST", "/api/deviceaccess/sdk/upload-detect-record", req -> refuse("invalid access token"));
    }

    private static String refuse(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", AUTH_REFUSED);
        r.put("msg", msg);
        r.put("data", null);
        return GSON.toJson(r);
    }
}
