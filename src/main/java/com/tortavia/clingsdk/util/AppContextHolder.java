/*
 * Static state and helpers shared across the SDK. It holds the application context, the chosen
 * band type and the mode flags. It also has helpers for parsed JSON maps, files, images, the
 * ringtone, and stored minute and time-activity data. Many helpers depend on mContext, which stays
 * null until a service sets it. The model checks all branch on mnDeviceType. Several methods
 * forward to the preferences singleton, the session state or the alarm record database, so those
 * have to be ready first.
 */
package com.tortavia.clingsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.model.ClingBleAlarmConnectionModel;
import com.tortavia.clingsdk.model.ClingStrideModel;
import com.tortavia.clingsdk.model.DayTotalDataModel;
import com.tortavia.clingsdk.model.MinuteData;
import com.tortavia.clingsdk.model.TimeActivityModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shared state of the cling band SDK (missing from the tree; written from its callers, only the
 * members they use).
 */
public class AppContextHolder {

    // the application context the SDK's database and settings are kept under
    public static Context mContext;

    // type of the band the SDK works with, 0 while none is chosen
    public static int mnDeviceType = 0;

    public static Context getContext() {
        return mContext;
    }

    public static int getDeviceType() {
        return mnDeviceType;
    }

    // the SDK's debug log line: time, tag and message
    public static void log(int priority, long time, String tag, String message) {
        // The time is written in front of the message as a raw number, so time 1700 and message
        // "sync" log as "1700 sync".
        Log.println(priority, tag, time + " " + message);
    }

    // a number of a parsed JSON answer; 0 when the key is missing or not a number
    public static Long getLong(Map<?, ?> map, String key) {
        // A null map behaves the same as a missing key.
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            // Fractional numbers are truncated, so 3.9 gives 3.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Only plain whole decimals parse. "12" gives 12, while "12.5" or " 12" give 0.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static int getInt(Map<?, ?> map, String key) {
        // Narrowing keeps only the low 32 bits, so a value above Integer.MAX_VALUE wraps around
        // instead of clamping.
        return getLong(map, key).intValue();
    }

    // dp to pixels of the screen
    public static int dpToPx(int dp) {
        // Uses the system density, not mContext, so it works before a context is set. With density
        // 1.5, 15 dp is 22.5 and rounds to 23 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // folder of the SDK's files, with the separator at its end
    public static String getStorageRoot() {
        // Throws NullPointerException while mContext is unset.
        return mContext.getFilesDir().getAbsolutePath() + File.separator;
    }

    // the bitmap cut to the largest centred circle; null for a null bitmap
    public static Bitmap makeRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The square's side is the shorter edge, so a 200x100 bitmap gives a 100x100 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting by half the surplus on each axis centres the source. For 200x100 the shift is
        // -50 on x and 0 on y, so the circle drawn at (100,50) with radius 50 lands at (50,50) in
        // the square.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return round;
    }

    // writes the bytes to the file, replacing what it held
    public static void saveToCache(String path, byte[] data) {
        // A null path or null data skips the write without any signal.
        if (path == null || data == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static final String ACTION_TODAY_DATA_UPDATED = "com.tortavia.cling.clingsdk.ACTION_TODAY_DATA_UPDATED";

    // the SDK talks to its own cloud with the app's signature instead of a user login
    public static boolean sdkMode = false;
    public static boolean testServer = false;
    // no network calls at all
    public static boolean offlineMode = false;
    // the band is bound on the phone only, the cloud is not told
    public static boolean localBindOnly = false;
    public static boolean autoReconnect = true;

    /**
     * Binding state and cling id live only in these fields. Only saveClingId also writes the id to
     * preferences.
     */
    private static int mnBindingState = 0;
    private static String mstrClingId;
    private static ClingStrideModel mStrideModel;
    private static Ringtone mRingtone;
    /**
     * Activities are ordered and told apart by start time alone. Adding a second activity with the
     * same mlStartTime leaves the set unchanged and keeps the first one.
     */
    private static final TreeSet<TimeActivityModel> mTimeActivities = new TreeSet<TimeActivityModel>(
            new Comparator<TimeActivityModel>() {
                @Override
                public int compare(TimeActivityModel a, TimeActivityModel b) {
                    return Long.compare(a.mlStartTime, b.mlStartTime);
                }
            });

    // names the bands of each type carry in their advertised name
    private static final String[] DEVICE_TYPE_NAMES = {"CLING", "PACE", "BAND", "TRINKET", "CLIP", "GOGPS",
            "UV", "NFC", "LEMON", "LEMON2", "PACE HR", "VOC", "TRINKET2", "CLIP2", "BAND2", "UV2", "NFC2",
            "ANY", "ALL"};

    public static String getDeviceTypeName(int type) {
        // Negative or too-large types give an empty string instead of throwing.
        return type >= 0 && type < DEVICE_TYPE_NAMES.length ? DEVICE_TYPE_NAMES[type] : "";
    }

    public static String getDeviceNamePrefix() {
        return getDeviceTypeName(mnDeviceType);
    }

    public static boolean isTrinketModel() {
        return mnDeviceType == 3 || mnDeviceType == 12;
    }

    public static boolean isClipModel() {
        return mnDeviceType == 4 || mnDeviceType == 13;
    }

    public static boolean isGoGpsModel() {
        return mnDeviceType == 5;
    }

    public static boolean isBandModel() {
        // Every type that is not a trinket or a clip counts as a band, including 0 before a device
        // is chosen.
        return !isTrinketModel() && !isClipModel();
    }

    public static boolean isDistanceX2Model() {
        return mnDeviceType == 8;
    }

    public static boolean isDistanceX8Model() {
        return mnDeviceType == 9;
    }

    public static boolean isForceUpgradeModel() {
        return false;
    }

    public static boolean isConnectionAlarmEnabled() {
        return isTrinketModel();
    }

    public static boolean isDailyFormatEnabled() {
        return false;
    }

    public static boolean supportsCallerInfo() {
        return isBandModel();
    }

    public static boolean supportsUserProfile() {
        return isBandModel();
    }

    public static boolean useNewReminderProtocol() {
        // True for any chosen type, and false only while mnDeviceType is 0.
        return mnDeviceType != 0;
    }

    public static boolean isNetworkAvailable() {
        // Without a context it reports no network instead of failing.
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 0 for en, 1 for zh_cn, 2 for zh_tw, as the band takes it
    public static String getLanguage() {
        // Only the default locale's language and country matter. zh with country TW gives zh_tw,
        // zh with any other country gives zh_cn, and every other language gives en.
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            return "TW".equals(locale.getCountry()) ? "zh_tw" : "zh_cn";
        }
        return "en";
    }

    public static void setBindingState(int state) {
        mnBindingState = state;
    }

    public static void setClingId(String clingId) {
        mstrClingId = clingId;
    }

    public static void saveClingId(String clingId) {
        // Updates the in-memory id first and then persists it through the preferences singleton.
        setClingId(clingId);
        SharedPrefsUtil.getInstance().setClingId(clingId);
    }

    // the id the band advertises: the last four characters of its cling id
    public static String toClingId(String clingId) {
        // Null and ids shorter than four characters come back unchanged, while ABCD1234 gives
        // 1234.
        if (clingId == null || clingId.length() < 4) {
            return clingId;
        }
        return clingId.substring(clingId.length() - 4);
    }

    public static ClingStrideModel getStrideModel() {
        return mStrideModel;
    }

    public static void markSyncCompleted() {
        // Stores the time in seconds, not milliseconds.
        SharedPrefsUtil.getInstance().saveLastSyncTime(TimeUtils.currentTimeSeconds());
    }

    public static void refreshUserProfile() {
        // Needs SessionState to hold a profile, and recomputes its health bits from that profile's
        // current level.
        SessionState.getInstance().getUserProfile().updateHealthBits();
    }

    public static void notifyTodayDataUpdated() {
        // Nothing is broadcast while mContext is unset.
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(ACTION_TODAY_DATA_UPDATED));
        }
    }

    public static void setSleepDataUploadTime(long time) {
        SharedPrefsUtil.getInstance().putLong("cling_sleep_upload_time", time);
    }

    // a minute time moved back to its minute start, never before 2014-01-01
    public static long normalizeTimestamp(long time) {
        // Any value at or below the floor, including 0 and negatives, returns the floor itself
        // without rounding.
        if (time <= 1388505600) {
            return 1388505600;
        }
        // Integer division drops the seconds, so 1500000125 gives 1500000120.
        return time / 60 * 60;
    }

    // the day's totals summed from its stored minutes
    public static DayTotalDataModel calculateDayTotal(long dayBegin) {
        // The span is a fixed 86400 seconds counted from dayBegin.
        ArrayList<MinuteData> minutes = AlarmRecordDatabase.getInstance().getMinuteData(dayBegin, dayBegin + 24 * 60 * 60);
        int steps = 0, distance = 0, calories = 0, sleep = 0, heartRate = 0, hrCount = 0;
        for (MinuteData md : minutes) {
            steps += md.wSteps;
            distance += md.distance;
            calories += md.calories;
            sleep += md.sleepSecond;
            // Rates of 0 or below are left out of the average so they do not pull it down. Rates
            // of 60, 0 and 80 average to 70.
            if (md.heartRate > 0) {
                heartRate += md.heartRate;
                hrCount++;
            }
        }
        // The average is truncated by integer division and is 0 when no minute has a rate. The
        // step sum fills two argument slots and the calorie sum fills two more, and the rest are
        // 0.
        return new DayTotalDataModel(dayBegin, calories, distance, hrCount > 0 ? heartRate / hrCount : 0, 0, sleep,
                steps, steps, 0, 0, 0, calories, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static synchronized void saveTimeActivity(TimeActivityModel tam) {
        // Synchronized together with getTimeActivities, so the shared set is not read while it is
        // being changed.
        mTimeActivities.add(tam);
    }

    public static synchronized Set<TimeActivityModel> getTimeActivities(long start, long end, boolean all) {
        // A new set with the same start-time order, so callers can change it without touching the
        // stored set, though the activity objects are shared.
        TreeSet<TimeActivityModel> set = new TreeSet<TimeActivityModel>(mTimeActivities.comparator());
        for (TimeActivityModel tam : mTimeActivities) {
            // When all is true the range is ignored. Otherwise start is inclusive and end
            // exclusive, so an activity starting exactly at end is left out.
            if (all || (tam.mlStartTime >= start && tam.mlStartTime < end)) {
                set.add(tam);
            }
        }
        return set;
    }

    public static void saveAlarmConnections(ArrayList arrConnection, boolean uploaded) {
        AlarmRecordDatabase db = AlarmRecordDatabase.getInstance();
        for (Object item : arrConnection) {
            // Each element is cast to the alarm connection model. Any other type throws
            // ClassCastException partway through, after the earlier items are already saved.
            db.saveAlarmConnection(db.getWritableDatabase(), (ClingBleAlarmConnectionModel) item, uploaded);
        }
    }

    public static boolean checkFirmwareUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // a deep copy through serialization; the object itself when it can't be copied
    public static Object cloneObject(Object object) {
        try {
            // The copy needs the object and everything it references to be Serializable. On any
            // failure the same instance comes back, so the caller may get a shared object instead
            // of a copy.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (Exception e) {
            return object;
        }
    }

    /**
     * Gives the same result as getInt but boxed, and it never returns null, since a missing key
     * gives 0.
     */
    public static Integer getInteger(Map<?, ?> map, String key) {
        return getLong(map, key).intValue();
    }

    public static String getString(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Any value type is turned into text, so the number 5 gives "5". Only a missing key or a
        // null value gives null.
        return value == null ? null : String.valueOf(value);
    }

    public static ArrayList<Map<String, Object>> getList(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A missing or non-list value gives an empty list. Entries that are not maps are dropped,
        // so the result can be shorter than the source list.
        if (value instanceof List) {
            for (Object item : (List) value) {
                if (item instanceof Map) {
                    list.add((Map<String, Object>) item);
                }
            }
        }
        return list;
    }

    public static Map<String, Object> getMap(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Returns the stored map itself through a cast, or null when the value is missing or not a
        // map.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until read returns -1, and the stream is closed only after the
        // loop completes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static void writeFile(String path, byte[] data) {
        saveToCache(path, data);
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality of 90 affects lossy formats such as JPEG, and PNG ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    public static String md5(String text) {
        try {
            // The text is encoded with the platform's default charset before hashing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff keeps negative bytes as two hex digits, so the result is
                // always 32 lowercase characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String digest(String text) {
        return md5(text);
    }

    // the street address of a place; null when the geocoder knows none
    public static String getAddress(float latitude, float longitude) {
        try {
            // Asks for at most one result and returns its first address line, and any exception
            // gives null.
            List<Address> list = new Geocoder(mContext).getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }

    // rings for the time given, 0 stops the ring
    public static void playRingtone(int millis) {
        // Any ringtone already playing is stopped first, so two ringtones from this method never
        // overlap.
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
        // Any positive value starts the default ringtone, which keeps playing until a later call
        // stops it.
        if (millis > 0 && mContext != null) {
            mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (mRingtone != null) {
                mRingtone.play();
            }
        }
    }

    public static void recordEvent(int type, String event) {
        // Events go to the log at INFO level under the tag ClingEvent, timed in seconds, as the
        // type followed by the event text.
        log(Log.INFO, TimeUtils.currentTimeSeconds(), "ClingEvent", type + " " + event);
    }
}
