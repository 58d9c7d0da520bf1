/*
 * Wraps one app-wide SharedPreferences file with static typed put and get helpers, list storage as
 * a JSON array string, and bulk operations. The preferences object and a single editor live in
 * static fields that ensureInitialized creates from the given context on first use. All writes go
 * through that shared editor, so apply or commit in one method also saves edits queued by another.
 * putList and getList take no context and read the static fields directly, so ensureInitialized
 * must already have run.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 使用SharedPreferences存储管理应用数据
public class SharedPrefs {
    public static SharedPreferences pref;//SharedPreferences实例
    public static SharedPreferences.Editor editor;//SharedPreferences编辑器
    public static final String PREF_FILE_NAME = "shared_data_file";//SharedPreferences文件

    public static final String IP_ADDRESS_KEY = "ip_address";//IP地址key
    public static final String DEVICE_INFO_KEY = "device_info";//设备信息key
    public static final String ACCOUNT_KEY = "mc_account";//账号key
    public static final String USER_INFO_KEY = "mc_user_info";//账户信息key

    /**
     * 初始化SharedPreferences实例及编辑器
     *
     * @param context 应用上下文
     */
    public static void ensureInitialized(Context context) {
        // The context must be non-null on the first call; later calls reuse the existing instances
        // and ignore the context.
        if (pref == null) {
            pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            editor = pref.edit();
        } else if (editor == null) {
            editor = pref.edit();
        }
    }

    /**
     * 存储key-value值
     *
     * @param key   key值
     * @param value 待存储的值
     */
    public static void put(String key, Object value, Context context) {

        ensureInitialized(context);

        // Branches on the value's runtime type; any other type is stored as its toString text, and
        // a null value throws NullPointerException there.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk asynchronously and returns nothing, so failures are not reported to
        // the caller.
        editor.apply();
    }

    /**
     * 存储key-列表值
     *
     * @param key      key值
     * @param dataList 待存储的列表
     * @return true:成功存储，false："失败存储"
     */
    public static <T> boolean putList(String key, List<T> dataList) {
        // A null or empty list removes the key and reports success, so reading it back with
        // getList gives an empty list.
        if (null == dataList || 0 == dataList.size()) {
            editor.remove(key);
            editor.apply();
            return true;
        }
        // Only the first element decides the element type, and a null first element throws here,
        // outside the try. Later elements are cast to that type, so a mixed list throws
        // ClassCastException. The catch returns false, and the key is not written.
        T element = dataList.get(0);
        String elementType = element.getClass().getSimpleName();
        JsonArray array = new JsonArray();

        try {
            switch (elementType) {
                case "Boolean":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Boolean) dataList.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Long) dataList.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Float) dataList.get(i));
                    }
                    break;
                case "String":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((String) dataList.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Integer) dataList.get(i));
                    }
                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add(gson.toJsonTree(dataList.get(i)));
                    }
                    break;
            }
            // A string list ["a","b"] is stored as the text ["a","b"]; other element types go
            // through Gson's tree form, so objects become JSON objects inside the array.
            editor.putString(key, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // commit writes synchronously, including any pending edits on the shared editor. It
        // returns false if the write fails.
        return editor.commit();
    }

    /**
     * 读取key-列表值
     *
     * @param key      key值
     * @param tCasscls 列表元素类型
     * @return 列表结果
     */
    public static <T> List<T> getList(String key, Class<T> tCasscls) {
        List<T> data = new ArrayList<>();
        // A missing key reads as the empty string and returns an empty list; stored text that is
        // not a JSON array throws from getAsJsonArray.
        String datas = pref.getString(key, "");
        if (datas.equals("") || datas.length() <= 0) {
            return data;
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(datas).getAsJsonArray();
        for (JsonElement element : array) {
            // Gson converts each element to tCasscls on its own, so the result's element type is
            // whatever class the caller passes.
            data.add(gson.fromJson(element, tCasscls));
        }
        return data;
    }

    /**
     * 读取key-value值
     *
     * @param key          key值
     * @param defaultValue 默认值
     * @return 读取到的值
     */
    public static Object get(String key, Object defaultValue, Context context) {
        ensureInitialized(context);
        // The default's runtime type picks the getter; if the key was stored under another type,
        // SharedPreferences throws ClassCastException.
        if (defaultValue instanceof String) {
            return pref.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return pref.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return pref.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return pref.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return pref.getLong(key, (Long) defaultValue);
        } else {
            // For a null or other-type default the default is not used: a missing key returns
            // null, and a present key is read as a String.
            return pref.getString(key, null);
        }
    }

    /**
     * （基于默认实例）批量存储key-value值
     *
     * @param map     待存储的key-value值
     * @param context 应用上下文
     */
    public static void putAll(Map<String, Object> map, Context context) {
        ensureInitialized(context);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null values are skipped, so they neither write nor remove the key; all other entries
            // are queued and saved by one apply after the loop.
            if (null == value) {
                continue;
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }

    /**
     * （基于默认实例）返回存储的所有值
     *
     * @return name和key对应的存储信息
     */
    public static Map<String, ?> getAll(Context context) {
        ensureInitialized(context);

        return pref.getAll();
    }

    /**
     * （基于默认实例）清空存储信息
     */
    public static void clearAll(Context context) {
        ensureInitialized(context);
        // Removes every key stored in this preferences file.
        editor.clear();
        editor.apply();
    }

    /**
     * （基于默认实例）移除指定key-value
     *
     * @param key 待移除项的key
     */
    public static void remove(String key, Context context) {
        ensureInitialized(context);
        editor.remove(key);
        editor.apply();
    }

    /**
     * （基于默认实例）拥有指定key
     *
     * @param key 待查找的key值
     * @return true：拥有，false：未拥有
     */
    public static boolean contains(String key, Context context) {
        ensureInitialized(context);

        // Reports whether the key exists under any type, whatever its value.
        return pref.contains(key);
    }
}
