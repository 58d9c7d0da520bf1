/*
 * Serves as the process-wide Android application object and as a key-value store for the rest of
 * the app. On start it records itself in static fields, gives the shared chat helper its context
 * and switches debug output off. Almost every other method reads or writes keys in one of three
 * private SharedPreferences files, each opened by name on every call: a login file for account
 * fields, a plan file for profile, questionnaire, refresh and device values, and a badge file for
 * show/hide flags; two methods use the default preferences instead. Setters build an editor, put
 * one or more values and commit synchronously, and getters return a fixed default while a key has
 * never been written. Chat id, password and logout go straight to the static helper and are not
 * stored here, and the statics are only valid once onCreate has run.
 */
package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.elvitec.android.health.util.DebugLog;

/**
 * 应用程序(旧版)。新版的 KYunHealthApplication 由它派生, 旧版页面取到的应用对象即是新版的。
 */
public class KYHealthApplication extends BaseApplication {

	/**
	 * Set to this object in onCreate and used by saveEverydaySetting and getEverydaySetting to
	 * reach the default preferences; it stays null until onCreate runs.
	 */
	public static Context appContext;

	/**
	 * Built when the class loads, before any Context exists, and shared by every instance; it
	 * receives a context only through onInit in onCreate, and every chat id, password and logout
	 * method below delegates to it.
	 */
	public static DemoHXSDKHelper hxHelper = new DemoHXSDKHelper();

	/**
	 * Holds the running application object once onCreate assigns it; getInstance returns it.
	 */
	private static KYHealthApplication instance;

	@Override
	public void onCreate() {
		// The base application's own start-up runs first, before this class sets any of its state.
		super.onCreate();
		// Both statics are assigned before hxHelper.onInit is called, so from this point on
		// getInstance and appContext return this object instead of null.
		appContext = this;
		instance = this;
		// Hands the helper built at class load the Context it needs; this happens once per
		// process, inside this callback.
		hxHelper.onInit(appContext);
		// These two switches run after the helper's init on every launch, so chat SDK debug mode
		// and DebugLog output start off whatever state they had before.
		EMChat.getInstance().setDebugMode(false);
		DebugLog.isDebug = false;
	}

	public static KYHealthApplication getInstance() {
		// Returns null if called before onCreate; because onCreate stores this, a subclass object
		// is what comes back when a subclass is the registered application.
		return instance;
	}

	/**
	 * 获取环信用户ID
	 */
	public String getHxId() {
		// The value comes from hxHelper, not from any preferences file in this class, so
		// clearLogPreferences does not reset it.
		return hxHelper.getHXId();
	}

	public String getHxPassword() {
		// Same delegation as getHxId; this class keeps no copy of the password.
		return hxHelper.getPassword();
	}

	public void setHxId(String hxId) {
		// Passes the id to hxHelper, which does its own storing; nothing is written to this
		// class's preference files.
		hxHelper.setHXId(hxId);
	}

	public void setHxPassword(String password) {
		// Delegates exactly like setHxId.
		hxHelper.setPassword(password);
	}

	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// The flag and callback go unchanged to hxHelper.logout, which reports completion through
		// the callback; the login preferences here are not touched, so callers who want them gone
		// must also call clearLogPreferences.
		hxHelper.logout(unbindDeviceToken, callback);
	}

	/**
	 * 清除本地登录信息存储
	 */
	public void clearLogPreferences() {
		// Opens the login file only. Calling clear and then commit on one editor removes every key
		// in that file in one write, so name, password, ids, mobile, email, nickname and VIP value
		// all fall back to their getter defaults, such as "" for getLoginName and "0" for
		// getOauthLogin. The plan file, the badge file and the default preferences are left as
		// they are.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		if (null != ed) {
			ed.clear();
			// commit writes synchronously, so the cleared state is on disk when the method
			// returns; its boolean result is ignored here.
			ed.commit();
		}

	}

	/**
	 * 清除配置文件
	 */
	public void clearPlanPreferences() {
		// Works like clearLogPreferences but on the plan file: profile, questionnaire answers,
		// refresh flags, update times, device values and the PSQ and mobile badge timestamps
		// revert to defaults, e.g. getWeekItem goes back to "1111111" and isFirstAlarmSetup back
		// to true. Flags in the badge file survive.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		if (null != ed) {
			ed.clear();
			ed.commit();
		}
	}

	/**
	 * 保存是否需要每天刷新数据
	 * 
	 * @param refresh
	 */
	public void setRefreshEveryDay(boolean refresh) {
		// Single boolean in the plan file, read back by isRefreshEveryDay.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_refresh_every_day", refresh);
		ed.commit();
	}

	/**
	 * 是否每天需要刷新
	 */
	public boolean isRefreshEveryDay() {
		// Returns false until setRefreshEveryDay has stored a value, and again after
		// clearPlanPreferences.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_refresh_every_day", false);
	}

	/**
	 * Paired with isFirstAlarmSetup, whose default is true, so on a fresh install the first check
	 * reports true until this is called with false.
	 */
	public void setFirstAlarmSetup(boolean first) {
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_first_alarm_setup", first);
		ed.commit();
	}

	public boolean isFirstAlarmSetup() {
		// Default true: an absent key counts as the first setup.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_first_alarm_setup", true);
	}

	public void saveLoginNameAndPassword(String loginName, String loginPass) {
		// Both strings go through one editor and one commit, so name and password are persisted
		// together or not at all. The password key string must stay identical to the one read in
		// getLoginPassword, or a saved password is no longer found.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_name", loginName);
		ed.putString("shared_login_passwed", loginPass);
		ed.commit();
	}

	public void setLoginId(String loginId) {
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		// Single-key write in the login file, read back by getLoginId.
		ed.putString("shared_login_id", loginId);
		ed.commit();
	}

	public String getLoginName() {
		// Returns "" when no name has been saved or after clearLogPreferences, so an empty result
		// means nothing is stored.
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_name", "");
	}

	public String getLoginId() {
		// Same "" default as the other login fields.
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_id", "");
	}

	public String getLoginPassword() {
		// Reads the key written by saveLoginNameAndPassword; "" when none is stored.
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_passwed", "");
	}

	public void saveMobileAndEmail(String mobile, String email) {
		// Mobile and email are committed together, then read back separately by getMobile and
		// getEmail.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_mobile", mobile);
		ed.putString("shared_login_email", email);
		ed.commit();
	}

	public void setPreSerIsVip(String isVip) {
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		// Stored as a string rather than a boolean, so getPreSerIsVip returns "" while unset and
		// callers compare text.
		ed.putString("shared_pre_ser_is_vip", isVip);
		ed.commit();
	}

	public String getPreSerIsVip() {
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_is_vip", "");
	}

	public void setNickName(String nickName) {
		// Lives in the login file, so clearLogPreferences wipes it with the other account fields.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_nick_name", nickName);
		ed.commit();
	}

	public String getNickName() {
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_nick_name", "");
	}

	public String getRealName() {
		// Shares its key with setRealName below; "" when unset.
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_real_name", "");
	}

	public void setRealName(String realName) {
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_real_name", realName);
		ed.commit();
	}

	public void setSecurityId(String securityId) {
		// Login file; read back by getSecurityId with a "" default.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_security_id", securityId);
		ed.commit();
	}

	public String getSecurityId() {
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_security_id", "");
	}

	public void setIdentityId(String identityId) {
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		// The key spelling here must match the one in getIdentityId exactly, since both sides look
		// the value up by that string.
		ed.putString("shared_login_indentity_id", identityId);
		ed.commit();
	}

	public String getIdentityId() {
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_indentity_id", "");
	}

	public String getMobile() {
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_mobile", "");
	}

	public String getEmail() {
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_email", "");
	}

	public void setOauthLogin(String oauthLogin) {
		// Paired with getOauthLogin.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_oauth_login", oauthLogin);
		ed.commit();
	}

	public String getOauthLogin() {
		// Default "0", unlike the other login-file strings whose default is "".
		return getSharedPreferences("kyun_health_plan_log_preferences", Activity.MODE_PRIVATE).getString("shared_login_oauth_login", "0");
	}

	public void setWeekItem(String weekItem) {
		// From here on most values live in the plan file, so clearPlanPreferences resets them
		// rather than clearLogPreferences.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_week_item", weekItem);
		ed.commit();
	}

	public String getWeekItem() {
		// Until setWeekItem runs, returns a seven-character string of "1" characters.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_week_item", "1111111");
	}

	public void setBasicInfo(String basicInfo) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_basic_info", basicInfo);
		ed.commit();
	}

	public String getBasicInfo() {
		// Default "1" while setBasicInfo has not been called.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_login_basic_info", "1");
	}

	public void setLoginNumber(String loginNumber) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_login_number", loginNumber);
		ed.commit();
	}

	public String getLoginNumber() {
		// Kept as a string; default "0", so callers parse it themselves if they need a number.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_login_number", "0");
	}

	public void saveSexAndBirthday(String sex, String birthday) {
		// Sex and birthday are committed together in one write.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_user_sex", sex);
		ed.putString("shared_user_birthday", birthday);
		ed.commit();
	}

	public String getUserSex() {
		// Default "0" when nothing is stored.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_user_sex", "0");
	}

	public String getUserBirthday() {
		// Returns the fixed string "1970-05-18" while no birthday is saved, so callers always get
		// a date-shaped value.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_user_birthday", "1970-05-18");
	}

	public void setWaistYesNo(String waistYesNo) {
		// Read back by getWaistYesNo, whose default is "0".
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_waist_yes_no", waistYesNo);
		ed.commit();
	}

	public String getStature() {
		// Stature uses the prefixed key while weight is under the bare key "weight";
		// saveStatureAndWeight writes these same two keys, and all three methods must agree on
		// them.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_stature", "0");
	}

	public String getWeight() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("weight", "0");
	}

	public void saveStatureAndWeight(String stature, String weight) {
		// Stature and weight go in one commit, so a reader never sees one updated without the
		// other from the same call.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_stature", stature);
		ed.putString("weight", weight);
		ed.commit();
	}

	public String getWaistYesNo() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_waist_yes_no", "0");
	}

	public void setIllness(String illnes) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Read back by getIllness.
		ed.putString("shared_pre_ser_illness", illnes);
		ed.commit();
	}

	public String getIllness() {
		// Default is a seven-character string of "0" characters.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_illness", "0000000");
	}

	public void setFramily(String framily) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_framily", framily);
		ed.commit();
	}

	public String getFramily() {
		// Default is a four-character string of "0" characters, shorter than the illness default.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_framily", "0000");
	}

	public void saveBloodPressure(String bloodPressureState, String highBloodPressure, String lowBloodPressure) {
		// The state and both readings are committed together, so all three keys come from the same
		// call.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_blood_pressure_state", bloodPressureState);
		ed.putString("shared_pre_ser_high_blood_pressure", highBloodPressure);
		ed.putString("shared_pre_ser_low_blood_pressure", lowBloodPressure);
		ed.commit();
	}

	public String getBloodPressureState() {
		// State defaults to "1" while both readings below default to "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_blood_pressure_state", "1");
	}

	public String getHighBloodPressure() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_high_blood_pressure", "0");
	}

	public String getLowBloodPressure() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_low_blood_pressure", "0");
	}

	public void saveLimosisBlood(String limosisBloodState, String limosisBlood) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// State and reading written in one commit, as in saveBloodPressure.
		ed.putString("shared_pre_ser_limosis_blood_state", limosisBloodState);
		ed.putString("shared_pre_ser_limosis_blood", limosisBlood);
		ed.commit();
	}

	public String getLimosisBloodState() {
		// Default "1", with the reading defaulting to "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_limosis_blood_state", "1");
	}

	public String getLimosisBlood() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_limosis_blood", "0");
	}

	public void saveHyperlipidemia(String hyperlipidemiaState, String hyperTc, String hyperTg) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Three keys in one commit: the state and the two readings.
		ed.putString("shared_pre_ser_hyperlipidemia_state", hyperlipidemiaState);
		ed.putString("shared_pre_ser_hyper_tc", hyperTc);
		ed.putString("shared_pre_ser_hyper_tg", hyperTg);
		ed.commit();
	}

	public String getHyperlipidemiaState() {
		// Default "1"; getHyperTc and getHyperTg default to "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_hyperlipidemia_state", "1");
	}

	public String getHyperTc() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_hyper_tc", "0");
	}

	public String getHyperTg() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_hyper_tg", "0");
	}

	public void saveTrioxypurine(String trioxypurineState, String trioxypurine) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// State and reading written together.
		ed.putString("shared_pre_ser_trioxypurine_state", trioxypurineState);
		ed.putString("shared_pre_ser_trioxypurine", trioxypurine);
		ed.commit();
	}

	public String getTrioxypurineState() {
		// Default "1"; getTrioxypurine defaults to "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_trioxypurine_state", "1");
	}

	public String getTrioxypurine() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_trioxypurine", "0");
	}

	public void saveSmoking(String isSmoking, String smokingNumber, String smokingYear, String isShs) {
		// All four smoking values go through one editor and one commit.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_is_smoking", isSmoking);
		ed.putString("shared_pre_ser_smoking_number", smokingNumber);
		ed.putString("shared_pre_ser_smoking_year", smokingYear);
		ed.putString("shared_pre_ser_is_shs", isShs);
		ed.commit();
	}

	public String getIsSmoking() {
		// Each of the four smoking getters defaults to "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_is_smoking", "0");
	}

	public String getSmokingNumber() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_smoking_number", "0");
	}

	public String getSmokingYear() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_smoking_year", "0");
	}

	public String getIsShs() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_is_shs", "0");
	}

	public void setTipsinessState(String tipsinessState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Single-key write, read by getTipsinessState.
		ed.putString("shared_pre_ser_tipsiness_state", tipsinessState);
		ed.commit();
	}

	public String getTipsinessState() {
		// Default "1", unlike the smoking values.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_tipsiness_state", "1");
	}

	public void saveSleep(String sleepTime, String isLateNight, String isSleepQuality) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Three sleep values committed together; each getter below defaults to "0".
		ed.putString("shared_pre_ser_sleep_time", sleepTime);
		ed.putString("shared_pre_ser_is_late_night", isLateNight);
		ed.putString("shared_pre_ser_is_sleep_quality", isSleepQuality);
		ed.commit();
	}

	public String getSleepTime() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_sleep_time", "0");
	}

	public String getIsLateNight() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_is_late_night", "0");
	}

	public String getIsSleepQuality() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_is_sleep_quality", "0");
	}

	public void saveExercise(String exerciseNumber, String sitTime) {
		// Exercise count and sitting time are written in one commit.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_exercise_number", exerciseNumber);
		ed.putString("shared_pre_ser_sit_time", sitTime);
		ed.commit();
	}

	public String getExerciseNumber() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_exercise_number", "0");
	}

	public String getSitTime() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_sit_time", "0");
	}

	public void setExerciseWays(String exericiseWays) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Read back by getExerciseWays.
		ed.putString("shared_pre_ser_exercise_ways", exericiseWays);
		ed.commit();
	}

	public String getExerciseWays() {
		// Default is a seven-character string of "0" characters, like getIllness.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_exercise_ways", "0000000");
	}

	public void setWorkStressState(String workStressState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_work_stress_state", workStressState);
		ed.commit();
	}

	public String getWorkStressState() {
		// The work stress, mood low and anxiety getters default to "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_work_stress_state", "0");
	}

	public void setMoodLowState(String moodLowState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_mood_low_state", moodLowState);
		ed.commit();
	}

	public String getMoodLowState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_mood_low_state", "0");
	}

	public void setMoodAnxietyState(String moodAnxietyState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_mood_anxiety_state", moodAnxietyState);
		ed.commit();
	}

	public String getMoodAnxietyState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_mood_anxiety_state", "0");
	}

	public void setVegeFruitState(String vegeFruitState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_vege_fruit_state", vegeFruitState);
		ed.commit();
	}

	public String getVegeFruitState() {
		// The vegetable-fruit, red meat, seafood, beans, milk, mousse and pickle getters default
		// to "1", while getStructureState defaults to "0" and getTasteState to "2".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_vege_fruit_state", "1");
	}

	public void setRedMeatState(String redMeatState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_red_meat_state", redMeatState);
		ed.commit();
	}

	public String getRedMeatState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_red_meat_state", "1");
	}

	public void setStructureState(String structureState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_structure_state", structureState);
		ed.commit();
	}

	public String getStructureState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_structure_state", "0");
	}

	public void setSeafoodState(String seafoodState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_seafood_state", seafoodState);
		ed.commit();
	}

	public String getSeafoodState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_seafood_state", "1");
	}

	public void setBeansState(String beansState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_beans_state", beansState);
		ed.commit();
	}

	public String getBeansState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_beans_state", "1");
	}

	public void setMilkState(String milkState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_milk_state", milkState);
		ed.commit();
	}

	public String getMilkState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_milk_state", "1");
	}

	public void setMousseState(String mousseState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_mousse_state", mousseState);
		ed.commit();
	}

	public String getMousseState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_mousse_state", "1");
	}

	public void setPickleState(String pickleState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_pickle_state", pickleState);
		ed.commit();
	}

	public String getPickleState() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_pickle_state", "1");
	}

	public void setTasteState(String tasteState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_taste_state", tasteState);
		ed.commit();
	}

	public String getTasteState() {
		// Default "2", the only diet getter with that default.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_taste_state", "2");
	}

	public void setInitSysAlarm(boolean initSysAlarm) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Read by isInitSysAlarm.
		ed.putBoolean("shared_pre_ser_init_sys_alarm", initSysAlarm);
		ed.commit();
	}

	public boolean isInitSysAlarm() {
		// Default true, so an absent key reports that initialisation is still pending.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_init_sys_alarm", true);
	}

	public void setCodoonToken(String codoonToken) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Plan file; getCodoonToken returns "0" until this is called.
		ed.putString("shared_codoon_token", codoonToken);
		ed.commit();
	}

	public String getCodoonToken() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_codoon_token", "0");
	}

	public void setDietUpdateTime(String time) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		// Writes the key read by getDietUpdateTime further down; the group update pair sits
		// between them.
		ed.putString("shared_pre_ser_diet_updata_time", time);
		ed.commit();
	}

	public String getMyGroupUpdateTime() {
		// Default "", as for the other update-time strings.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_my_group_updata_time", "");
	}

	public void setMyGroupUpdateTime(String time) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_my_group_updata_time", time);
		ed.commit();
	}

	public String getDietUpdateTime() {
		// Reads the key written by setDietUpdateTime; "" when unset.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_diet_updata_time", "");
	}

	public void setMoreNoticeUpdateTime(String time) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_more_notice_updata_time", time);
		ed.commit();
	}

	public String getMoreNoticeUpdateTime() {
		// Default "".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_more_notice_updata_time", "");
	}

	public void setDifferDeviceBindState(String differDeviceBindState) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_differ_device_is_bind_state", differDeviceBindState);
		ed.commit();
	}

	public String getDifferDeviceBindState() {
		// Default "" while setDifferDeviceBindState has not been called.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_differ_device_is_bind_state", "");
	}

	public void setMoreUserPoint(String moreUserPoint) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_more_user_point", moreUserPoint);
		ed.commit();
	}

	public String getMoreUserPoint() {
		// Default "0".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_more_user_point", "0");
	}

	public void setHelpHomeImgShown(String helpHomeImgShown) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_help_home_img_is_show", helpHomeImgShown);
		ed.commit();
	}

	public String getHelpHomeImgShown() {
		// The help-image values are strings defaulting to "0", not booleans like the badge flags.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_help_home_img_is_show", "0");
	}

	public void setHelpPlanImgShown(String helpHome) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_help_plan_img_is_show", helpHome);
		ed.commit();
	}

	public String getHelpPlanImgShown() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_help_plan_img_is_show", "0");
	}

	public void setMyInfoBadgeShown(boolean isShow) {
		// The badge file starts here: each flag's getter defaults to true, so a badge shows until
		// its setter stores false, and neither clear method resets these.
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_pre_ser_my_info_badge_is_show", isShow);
		ed.commit();
	}

	public boolean isMyInfoBadgeShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_my_info_badge_is_show", true);
	}

	public void setPsqBadgeShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// The key ends in "_1" in both this setter and isPsqBadgeShown; they must stay equal.
		ed.putBoolean("shared_pre_ser_psq_badge_is_show_1", isShow);
		ed.commit();
	}

	public boolean isPsqBadgeShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_psq_badge_is_show_1", true);
	}

	public void setMyBaseInfoShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// Key "kyMyBaseInfo", shared with isMyBaseInfoShown.
		ed.putBoolean("kyMyBaseInfo", isShow);
		ed.commit();
	}

	public boolean isMyBaseInfoShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("kyMyBaseInfo", true);
	}

	public void setRealNameShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// Key "kyRealName", shared with isRealNameShown.
		ed.putBoolean("kyRealName", isShow);
		ed.commit();
	}

	public boolean isRealNameShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("kyRealName", true);
	}

	public void setIdentityCardShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// Pairs with isIdentityCardShown further down through "kyIdentityCard"; the security-id
		// pair between them uses "kySecurityID".
		ed.putBoolean("kyIdentityCard", isShow);
		ed.commit();
	}

	public boolean isSecurityIdShown() {
		// Default true like the other badge flags.
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("kySecurityID", true);
	}

	public void setSecurityIdShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("kySecurityID", isShow);
		ed.commit();
	}

	public boolean isIdentityCardShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("kyIdentityCard", true);
	}

	public void setMyGroupShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// Read back by isMyGroupShown with a true default.
		ed.putBoolean("myGroupIsShow", isShow);
		ed.commit();
	}

	public boolean isMyGroupShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("myGroupIsShow", true);
	}

	public void setPsqBadgeLastTime(int lastTime) {
		// Unlike the badge flags, this int lives in the plan file, so clearPlanPreferences resets
		// it to 0.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putInt("shared_pre_ser_psq_badge_last_time", lastTime);
		ed.commit();
	}

	public Integer getPsqBadgeLastTime() {
		// getInt yields a primitive that is boxed into Integer, so the result is never null; it is
		// 0 when unset.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getInt("shared_pre_ser_psq_badge_last_time", 0);
	}

	public void setMobileBadgeLastTime(int lastTime) {
		// Plan file, like setPsqBadgeLastTime.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putInt("shared_pre_ser_mobile_badge_last_time", lastTime);
		ed.commit();
	}

	public Integer getMobileBadgeLastTime() {
		// Boxed from getInt, 0 when unset.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getInt("shared_pre_ser_mobile_badge_last_time", 0);
	}

	public void setFitbandAddress(String address) {
		// Read back by getFitbandAddress.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_fitband_address", address);
		ed.commit();
	}

	public String getFitbandAddress() {
		// Default "", so an empty result means no address is stored.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_fitband_address", "");
	}

	public void setRecipeMenuBadgeShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// Badge file, default true in isRecipeMenuBadgeShown.
		ed.putBoolean("shared_pre_ser_recipe_menu_badge", isShow);
		ed.commit();
	}

	public boolean isRecipeMenuBadgeShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_recipe_menu_badge", true);
	}

	public void setHealthReportShown(boolean isShow) {
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		// The key "KYHealthReport_1" must be the same here and in isHealthReportShown.
		ed.putBoolean("KYHealthReport_1", isShow);
		ed.commit();
	}

	public boolean isHealthReportShown() {
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("KYHealthReport_1", true);
	}

	public boolean isFitbandConnectJustNow() {
		// Plan file, default false.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_fitband_connect_just_now", false);
	}

	public void setFitbandConnectJustNow(boolean isJustNow) {
		// Read back by isFitbandConnectJustNow.
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_pre_ser_fitband_connect_just_now", isJustNow);
		ed.commit();
	}

	public String getGoalRun() {
		// Default "".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_goal_run", "");
	}

	public void setGoalRun(String goalRun) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_goal_run", goalRun);
		ed.commit();
	}

	public String getGoalSleep() {
		// Default "", like getGoalRun.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_goal_sleep", "");
	}

	public void setGoalSleep(String goalSleep) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_goal_sleep", goalSleep);
		ed.commit();
	}

	public String getWeightFitband() {
		// Default "0", while the profile weight from getWeight has its own key.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_weight_fitband", "0");
	}

	public void setWeightFitband(String weightFitband) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_weight_fitband", weightFitband);
		ed.commit();
	}

	public long getSplashInterval() {
		// Stored with putLong, so the key must always be read as a long; SharedPreferences throws
		// ClassCastException when a stored value is read with a getter of another type. Default 0.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getLong("shared_pre_ser_splash_interval", 0);
	}

	public void setSplashInterval(long splashInterval) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putLong("shared_pre_ser_splash_interval", splashInterval);
		ed.commit();
	}

	public String getPhotoUrl() {
		// Default "".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_photo_url", "");
	}

	public void setPhotoUrl(String photoUrl) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_photo_url", photoUrl);
		ed.commit();
	}

	public boolean isGroupRefresh() {
		// Default false.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_is_group_refresh", false);
	}

	public void setGroupRefresh(boolean isGroupRefresh) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_pre_ser_is_group_refresh", isGroupRefresh);
		ed.commit();
	}

	public String getHealthDietRefresh() {
		// Default "".
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_health_diet_refresh", "");
	}

	public void setHealthDietRefresh(String healthDietRefresh) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_health_diet_refresh", healthDietRefresh);
		ed.commit();
	}

	public String getFinishAssessment() {
		// Key "IsFinishAsses", shared with setFinishAssessment; "" when unset.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("IsFinishAsses", "");
	}

	public void setFinishAssessment(String finishAssessment) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("IsFinishAsses", finishAssessment);
		ed.commit();
	}

	public boolean isInfoMobileShown() {
		// Named like the badge flags but kept in the plan file, so clearPlanPreferences brings it
		// back to true.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_info_mobile_is_show", true);
	}

	public void setInfoMobileShown(boolean isInfoMobileShown) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_pre_ser_info_mobile_is_show", isInfoMobileShown);
		ed.commit();
	}

	public boolean savePrivateHealthManager(String data) {
		Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putString("shared_pre_ser_private_health_manager", data);
		// Returns the commit result, true when the write reached storage, so callers can tell when
		// it fails; most setters here discard it.
		return ed.commit();
	}

	public String getPrivateHealthManager() {
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getString("shared_pre_ser_private_health_manager", "");
	}

	/**
	 * 保存普通设置
	 *
	 * @param data
	 */
	public boolean saveEverydaySetting(String data) {
		// Uses the default preferences of appContext rather than one of the three named files, so
		// neither clear method removes it; appContext must already be set by onCreate.
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		// putString returns the same editor, so the commit result is returned directly.
		return ed.putString("default_pre_ser_everyday_setting", data).commit();
	}

	/**
	 * 获取普通设置
	 */
	public String getEverydaySetting() {
		// Default is null, not "", so callers must handle null while nothing has been saved.
		return PreferenceManager.getDefaultSharedPreferences(appContext).getString("default_pre_ser_everyday_setting", null);
	}

	/**
	 * 保存普通设置刷新标志
	 *
	 * @param isRefresh
	 */
	public void setEverydaySettingRefresh(boolean isRefresh) {
		// Plan file; read by isEverydaySettingRefresh.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_refresh_everyday_setting", isRefresh);
		ed.commit();
	}

	/**
	 * 普通设置是否需要刷新
	 */
	public boolean isEverydaySettingRefresh() {
		// Default true, so a fresh install or a cleared plan file reports that a refresh is
		// needed.
		return getSharedPreferences("kyun_health_plan_preferences", Activity.MODE_PRIVATE).getBoolean("shared_refresh_everyday_setting", true);
	}

	/**
	 * 设置是否显示新标记
	 *
	 * @param isShow
	 */
	public void setPsqsShown(boolean isShow) {
		// Badge file, so it survives both clear methods.
		SharedPreferences.Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("healthPsqsIsShow", isShow);
		ed.commit();
	}

	/**
	 * 是否显示新标记
	 */
	public boolean isPsqsShown() {
		// Default true until setPsqsShown stores false.
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("healthPsqsIsShow", true);
	}

	public boolean isRecognitionTcmShown() {
		// Same key as setRecognitionTcmShown; default true.
		return getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).getBoolean("shared_pre_ser_recognition_TCM_constitution_is_show", true);
	}

	public void setRecognitionTcmShown(boolean isShow) {
		// Badge file, read back by isRecognitionTcmShown.
		Editor ed = getSharedPreferences("kyun_health_badge_view_preferences", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("shared_pre_ser_recognition_TCM_constitution_is_show", isShow);
		ed.commit();
	}
}
