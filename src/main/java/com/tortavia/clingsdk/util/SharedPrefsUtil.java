/*
 * Reads and writes app settings in one private SharedPreferences file named "cling", obtained from
 * the context held by AppContextHolder and shared statically by the singleton. Every accessor
 * first checks that the preferences exist; if they don't, it returns a fixed default or does
 * nothing, so calls made before a context is available fail silently. Many keys are made per user
 * by keyForUser, which appends the member id of the current SessionState profile, while others are
 * global or tied to the hardware version. Writes use commit, which writes to disk synchronously.
 * The login methods also keep SessionState.syncing in step with the stored login flag.
 */
package com.tortavia.clingsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.tortavia.clingsdk.model.UserProfileModel;


import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SharedPrefsUtil {

  /**
   * Calls initPrefs again, although getInstance already tried it just before constructing.
   */
  private SharedPrefsUtil() {
    TagLogger.enableTag(TAG);
    initPrefs();
  }

  /**
   * Retries initPrefs on every call, so preferences become available once AppContextHolder has a
   * context, even if the first call came earlier.
   */
  public static synchronized SharedPrefsUtil getInstance() {
    initPrefs();
    if (null == instance) {
      instance = new SharedPrefsUtil();
    }
    return instance;
  }

  /**
   * Example: "lastUploadTime" for member 42 becomes "lastUploadTime_42". With no profile the id
   * stays 0, so every signed-out state shares the "_0" key.
   */
  private String keyForUser(final String originalKey) {
    int memberId = 0;
    final UserProfileModel profile = SessionState.getInstance().getUserProfile();
    if (null != profile) {
      memberId = profile.mMemberId;
    }
    return String.format(Locale.US, "%s_%d", originalKey, memberId);
  }

  /**
   * Example: devId "AB 12" gives "cling_last_disk_format_key_AB_12". A null or empty devId gives
   * the bare base key, shared by all such callers.
   */
  private String diskFormatKey(final String devId) {
    String key = "cling_last_disk_format_key";
    if (null != devId) {
      if (devId.length() > 0) {
        key += "_" + devId.replace(" ", "_");
      }
    }
    return key;
  }

  /**
   * Sets prefs only once, and only when a context exists. Until then prefs stays null and every
   * accessor falls back to its default.
   */
  private static synchronized void initPrefs() {
    if (null == prefs) {
      final Context appContext = AppContextHolder.getContext();
      if (null != appContext) {
        prefs = appContext.getSharedPreferences("cling", Context.MODE_PRIVATE);
      }
    }
  }

  protected String lastSyncTimeKey() {
    return keyForUser("cling_last_sync_time");
  }

  private String lastUploadTimeKey() {
    return keyForUser("lastUploadTime");
  }

  /**
   * hardwareVersion is appended without a separator; when it is null, Java string concatenation
   * yields the literal suffix "null".
   */
  private String disconnectCountKey() {
    return "cling_disconnect_count_key" + SessionState.getInstance().hardwareVersion;
  }
  /**
   * Returns null for a missing key when preferences exist, but an empty string when they were
   * never initialized.
   */
  public String getString(final String key) {
    if (null != prefs) {
      return prefs.getString(key, null);
    }
    return "";
  }
  /**
   * Removes every occurrence of " {}," from the stored text. Null or empty values are returned
   * unchanged.
   */
  public String getLastAbbrAddress() {
    final String address = getString("cling_last_abbr_address_key");
    if (null != address && address.length() > 0) {
      return address.replace(" {},", "");
    }
    return address;
  }
  /**
   * Returns 1000.0f both when nothing is stored and when preferences are unavailable.
   */
  public float getLastLongitude() {
    if (null == prefs) {
      return 1000.0f;
    }
    return prefs.getFloat("lastUserLongitude", 1000.0f);
  }
  public String getLastCityName() {
    return getString("cling_last_city_name");
  }
  public String getLastAddress() {
    return getString("cling_last_address_key");
  }
  public int getInt(final String key) {
    if (null != prefs) {
      return prefs.getInt(key, 0);
    }
    return 0;
  }

  /**
   * The boolean result of commit is ignored, so callers cannot tell whether the write succeeded.
   */
  public void putInt(final String key, final int value) {
    if (null != prefs) {
      final SharedPreferences.Editor editor = prefs.edit();
      editor.putInt(key, value);
      editor.commit();
    }
  }

  public void putLong(final String key, final long lTime) {
    if (null != prefs) {
      final SharedPreferences.Editor editor = prefs.edit();
      editor.putLong(key, lTime);
      editor.commit();
    }
  }

  public void putString(final String key, final String value) {
    if (null != prefs) {
      prefs.edit().putString(key, value).commit();
    }
  }

  public void putBoolean(final String key, final boolean value) {
    if (null != prefs) {
      final SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean(key, value);
      editor.commit();
    }
  }
  public long getLong(final String key) {
    if (null != prefs) {
      return prefs.getLong(key, 0);
    }
    return 0;
  }

  /**
   * Read-modify-write on a key tied to the hardware version: a stored 3 becomes 4, and a missing
   * key (read as 0) becomes 1.
   */
  public void incrementDisconnectCount() {
    final String key = disconnectCountKey();
    int count = getInt(key);
    count += 1;
    putInt(key, count);
  }

  /**
   * Uses SessionState.hardwareVersion, not the value saved by setClingId. It needs at least five
   * characters: "ABCDEF12" gives "EF12", while a four-character value gives null.
   */
  public String getClingIdSuffix() {
    final String clingId = SessionState.getInstance().hardwareVersion;
    if (null == clingId) {
      return null;
    }
    if (clingId.length() < 5) {
      return null;
    }
    return clingId.substring(clingId.length() - 4);
  }

  public void setClingId(final String clingId) {
    putString("clingid", clingId);
  }
  /**
   * Clamps future times to TimeUtils.now(): if now is 1000 and lTime is 1500, 1000 is stored.
   */
  public void saveLastUploadTime(final long lTime) {
    final long curHappenTime = TimeUtils.now();
    final long happenTime = (lTime > curHappenTime) ? curHappenTime : lTime;
    putLong(lastUploadTimeKey(), happenTime);
  }

  /**
   * If the key holds a float instead of a long, getLong throws ClassCastException; the fallback
   * reads the float and truncates it to a long.
   */
  public long getLastUploadTime() {
    long ltime = 0;
    final String keyString = lastUploadTimeKey();
    if (null != prefs) {
      try {
        ltime = prefs.getLong(keyString, 0);
      } catch (ClassCastException ex) {
        ltime = (long) prefs.getFloat(keyString, 0.0f);
      }
    }
    return ltime;
  }

  // for the sport upload time
  public void setLastUploadSportTime(final long lTime) {
    putLong(keyForUser("lastUploadSportTime"), lTime);
  }
  public long getLastUploadSportTime() {
    long ltime = 0;
    final String keyString = keyForUser("lastUploadSportTime");
    if (null != prefs) {
      try {
        ltime = prefs.getLong(keyString, 0);
      } catch (final ClassCastException ex) {
        ltime = (long) prefs.getFloat(keyString, 0.0f);
      }
    }
    return ltime;
  }
  // for last upload total time
  public void setLastUploadDayTotalTime(final long lTime) {
    putLong(keyForUser("lastUploadDayTotalTime"), lTime);
  }
  public long getLastUploadDayTotalTime() {
    long ltime = 0;
    final String keyString = keyForUser("lastUploadDayTotalTime");
    if (null != prefs) {
      try {
        ltime = prefs.getLong(keyString, 0);
      } catch (final ClassCastException ex) {
        ltime = (long) prefs.getFloat(keyString, 0.0f);
      }
    }
    return ltime;
  }
  /**
   * Entries are stored as "name,address" strings in one string set. If the exact name already has
   * a non-empty address, nothing is written, so a stored address for a name is never replaced
   * here.
   */
  public void saveDeviceAddress(final String deviceName, final String deviceAddress) {
    if (null == deviceName || null == deviceAddress) {
      return;
    }

    String address = getExactDeviceAddress(deviceName);
    if (address != null) {
      return;
    }

    if (prefs == null) {
      return;
    }
    HashSet<String> set = (HashSet<String>) prefs.getStringSet("cling_ble_device_address_key", null);

    if (set == null) {
      set = new HashSet<>();
    } else {
      // the set returned by getStringSet must not be modified in place
      set = new HashSet<>(set);
    }
    set.add(deviceName + "," + deviceAddress);
    for (final String addr : set) {
      TagLogger.info(TAG, "saved device addr: " + addr);
    }

    prefs.edit().putStringSet("cling_ble_device_address_key", set).commit();
  }

  /**
   * Returns null when no set is stored.
   */
  public String getDeviceAddress(final String deviceName) {
    HashSet<String> set = null;
    if (prefs != null) {
      set = (HashSet<String>) prefs.getStringSet("cling_ble_device_address_key", null);
    }

    if (set == null) {
      return null;
    }

    final String exact = getExactDeviceAddress(deviceName);
    if (exact != null) {
      return exact;
    }

    for (final String s : set) {
      if (s == null) {
        continue;
      }
      final String[] subString = s.split(",");
      if (subString.length >= 2) {
        // An exact name is preferred; otherwise matching is by substring, so a query of "Cling"
        // matches a stored "Cling A". Set order is unspecified, so with several substring matches
        // any one of them may be returned.
        if (subString[0].contains(deviceName)) {
          final String target = subString[1];
          if (target != null && target.length() > 0) {
            return subString[1];
          }
        }
      }
    }
    return null;
  }
  /**
   * Splits each entry at commas: "Cling A,X1" gives name "Cling A" and address "X1". A match needs
   * an equal name and a non-empty address.
   */
  private String getExactDeviceAddress(final String deviceName) {
    if (prefs == null) {
      return null;
    }
    final Set<String> set = prefs.getStringSet("cling_ble_device_address_key", null);
    if (set == null) {
      return null;
    }
    for (final String s : set) {
      if (s == null) {
        continue;
      }
      final String[] subString = s.split(",");
      if (subString.length >= 2 && subString[0].equals(deviceName) && subString[1].length() > 0) {
        return subString[1];
      }
    }
    return null;
  }

  /**
   * Also raises the dirty flag that isAddressDirty reports. A null address writes neither value.
   */
  public void saveLastAddress(final String address) {
    if (null != address) {
      putString("cling_last_address_key", address);
      putBoolean("cling_last_address_dirty_key", true);
    }
  }

  // ##toy bubble set
  public int getBubbleWalkTime() {
    // Per-user value that defaults to 5 when nothing is stored or preferences are unavailable;
    // getBubbleRunTime below works the same way.
    final String key = keyForUser("bubble_set_walk_time");
    if (null == prefs) {
      return 5;
    }
    return prefs.getInt(key, 5);

  }

  public int getBubbleRunTime() {
    final String key = keyForUser("bubble_set_run_time");
    if (null == prefs) {
      return 5;
    }
    return prefs.getInt(key, 5);

  }

  // #alarm
  public int getSleepReminderWakeupTime() {
    // Per-user value that defaults to 0 through getInt.
    return getInt(keyForUser("sleepreminderweekday_leadwakeuptime_Key"));
  }

  // #alarm
  public int getSleepReminderBedtime() {
    return getInt(keyForUser("sleepreminderweekday_leadbedtime_Key"));
  }
  public float getLastLatitude() {
    if (null == prefs) {
      return 1000.0f;
    }
    return prefs.getFloat("lastUserLatitude", 1000.0f);
  }
  public boolean getBoolean(final String inKey) {
    if (null != prefs) {
      return prefs.getBoolean(inKey, false);
    } else {
      return false;
    }
  }

  public void saveLogoutFlag() {
    if (null != prefs) {
      prefs.edit().putBoolean("cling_logout_flag_key", true).commit();
    }
  }
  /**
   * True only when hardwareVersion has at least five characters.
   */
  public boolean hasClingId() {
    return getClingIdSuffix() != null;
  }

  public void saveDiskFormatTime(final String devId) {
    putLong(diskFormatKey(devId), TimeUtils.now());
  }

  /**
   * A device with no recorded format time passes 0 to TimeUtils.isExpired, so the result for that
   * case depends on how TimeUtils treats 0.
   */
  public boolean isDiskFormatExpired(final String devId) {
    final long lastFormatTime = getLong(diskFormatKey(devId));
    return TimeUtils.isExpired(lastFormatTime, TimeUtils.now());
  }
  /**
   * A null token removes the key instead of storing null.
   */
  public void setAccessToken(final String token) {
    if (null == token) {
      if (null != prefs) {
        prefs.edit().remove("cling_user_access_token_key").commit();
      }
    } else {
      putString("cling_user_access_token_key", token);
    }
  }

  private static String TAG = "ClingSharedPreferenceUtil";
  private static SharedPrefsUtil instance;
  /**
   * Static and shared by every caller. It stays null until initPrefs finds a context.
   */
  private static SharedPreferences prefs;

  /**
   * Global key, not scoped per user.
   */
  public static final String KEY_LAST_USED_SERVER_DOMAIN = "com.tortavia.cling.clingsdk.util.ClingSharedPReferenceUtil.last_used_server_domain";
  public void setServerDomain(String domain) {
    putString(KEY_LAST_USED_SERVER_DOMAIN, domain);
  }
  /**
   * Appends a trailing slash when one is missing. Null or empty values are returned unchanged, and
   * unavailable preferences give an empty string.
   */
  public String getServerDomain() {
    String domain = getString(KEY_LAST_USED_SERVER_DOMAIN);
    if (!TextUtils.isEmpty(domain)) {
      if (!domain.endsWith("/")) {
        domain += "/";
      }
    }

    return domain;
  }

  public static final String CHECK_SDK_SUCCESS_TIME = "check_sdk_success_time";

  public void saveSdkCheckTime(long sdkCheckSuccessTime) {
    final String key = keyForUser(CHECK_SDK_SUCCESS_TIME);
    if (!TextUtils.isEmpty(key)) {
      this.putLong(key, sdkCheckSuccessTime);
    }
  }
  public long getCheckSdkSuccessTime() {
    final String key = keyForUser(CHECK_SDK_SUCCESS_TIME);
    if (null != prefs) {
      TagLogger.info(TAG, "lastCheckSdkSuccessTime" + prefs.getLong(key, 0));
      return prefs.getLong(key, 0);
    }
    return 0;
  }
  public boolean isAddressDirty() {
    return getBoolean("cling_last_address_dirty_key");
  }
  /**
   * Mirrors the flag into SessionState.syncing first. Passing false removes the key, so isLoggedIn
   * later reads its default of false.
   */
  public void setLoggedIn(final boolean isLoggedIn) {
    SessionState.getInstance().syncing = isLoggedIn;
    if (!isLoggedIn) {
      if (null != prefs) {
        prefs.edit().remove("cling_login_flag").commit();
      }
    } else {
      putBoolean("cling_login_flag", isLoggedIn);
    }
  }
  /**
   * Refreshes SessionState.syncing from the stored flag as a side effect. With preferences
   * unavailable it returns false and leaves syncing unchanged.
   */
  public boolean isLoggedIn() {
    if (null == prefs) {
      return false;
    }
    SessionState.getInstance().syncing = prefs.getBoolean("cling_login_flag", false);
    return SessionState.getInstance().syncing;
  }
  public void saveLastSyncTime(final long lTime) {
    final String key = this.lastSyncTimeKey();
    if (null != key) {
      putLong(key, lTime);
    }
  }

  /**
   * Only moves the stored upload time earlier. Example: stored 1500000000 and input 1450000000
   * saves the input; an input of 1600000000 is ignored. When nothing is stored the last time reads
   * 0, no input is below it, and nothing is written.
   */
  public void saveValidTime(final long lStartTimeInSeconds) {
    final long lastValidTime = this.getLastUploadTime();
    // 2014.1.1 as a threshold to filter out invalid timestamp
    if (lStartTimeInSeconds > 1388505600 && lStartTimeInSeconds < lastValidTime) {
      this.saveLastUploadTime(lStartTimeInSeconds);
    }
  }

  public void saveDayTotalTime(final long lStartTimeInSeconds) {
    // The stored value is in milliseconds, so it is divided by 1000 to compare with the input in
    // seconds.
    final long lastValidTime = this.getLastUploadDayTotalTime() / 1000;
    // 2014.1.1 as a threshold to filter out invalid timestamp
    if (lStartTimeInSeconds > 1388505600 && lStartTimeInSeconds < lastValidTime) {
      // Converted back to milliseconds: an input of 1450000000 is stored as 1450000000000.
      this.setLastUploadDayTotalTime(lStartTimeInSeconds * 1000);
    }
  }
  public void saveMinuteTimestamp(final long lTime) {
    putLong(keyForUser("cling_minute_timestamp"), lTime);
  }

  public void saveSleepCalcTimestamp(final long lTime) {
    putLong(keyForUser("cling_sleep_calc_timestamp"), lTime);
  }

  public long getSleepCalcTimestamp() {
    return getLong(keyForUser("cling_sleep_calc_timestamp"));
  }

  /**
   * Global key, not scoped per user, as is the last login user below.
   */
  public void setRegisteredDeviceId(final String deviceId) {
    putString("cling_registered_device_id", deviceId);
  }

  public void setLastLoginUser(final String userName) {
    putString("cling_last_login_user", userName);
  }
}
