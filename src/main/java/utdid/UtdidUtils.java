package utdid;

import android.content.Context;

/**
 * utdid
 */
public class UtdidUtils {

    /**
     * getUtdid
     *
     * @param context 上下文
     * @return String
     */
    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.c_2.a(context);
    }

    /**
     * storeValue
     *
     * @param key        键
     * @param value      值
     * @param connection 上下文
     * @param listener   监听器
     */
    public static void storeValue(String key, String value, Context connection, AidListener listener) {
        // The value is stored together with the utdid, which getUtdid computes fresh on each call.
        com.ta.utdid2.aid.a_2.b(connection).d(key, value, getUtdid(connection), listener);
    }

    /**
     * getStoredValue
     *
     * @param key        键
     * @param dataKey    数据键
     * @param connection 上下文
     * @return String
     */
    public static String getStoredValue(String key, String dataKey, Context connection) {
        // The read also passes the current utdid from getUtdid, along with both keys.
        return com.ta.utdid2.aid.a_2.b(connection).c(key, dataKey, getUtdid(connection));
    }
}
