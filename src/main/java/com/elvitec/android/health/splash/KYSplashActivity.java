/*
 * Launch screen: it shows today's splash bitmap or a default drawable, stores the app version in
 * HttpUtil, starts a share-image fetch and sizes ScreenDimens from the screen width. With a
 * network it sends a version check and runs UpdateCheckRunnable after two seconds. Without one, it
 * posts an auto-login or login runnable after two seconds. enterApp chooses between the welcome
 * screen, token login, open-connect login and the login screen. The login callbacks lead to
 * navigateAfterLogin, which syncs the chat login and opens the base-info or main tab screen.
 */
package com.elvitec.android.health.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.login.LoginInfo;
import com.elvitec.android.health.more.KYMyBaseInfoActivity;
import com.elvitec.android.health.update.UpdateInfo;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.DebugLog;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.util.HttpClient;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.util.ShareImageFetcher;
import com.elvitec.android.health.utils.SplashImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序启动画面
 * 
 * 
 */
public class KYSplashActivity extends Activity {

	Handler handler;

	DatabaseHelper dataManager;

	KYHealthApplication app;
	
	/**
	 * onKeyDown reads this value: "true" exits the app, "false" resumes the login flow, and
	 * anything else, including the initial "", finishes this screen.
	 */
	String dialogResult = "";

	// 更新提示对话框
	ConfirmDialog updateDialog;
	String updateTitle = ""; // 更新标题
	String updateMessage = ""; // 更新内容
	String updateUrl = ""; // 更新下载地址

	private static final String VERSION_PATH = "/more/androidversion";
	private static final String VERSION_KEY = "version";
	private static final String LOGIN_PATH = "login";
	private static final String VERSION_PARAM = "version";
	private static final String TOKEN_KEY = "token";
	private static final String OPEN_CONNECT_KEY = "openConnect";
	private static final String UID_KEY = "uid";
	private ImageView splashImage;
	private String versionName="";  //存储当前应用版本
	/**
	 * Each runnable is created once with this activity and reused wherever it is posted, both in
	 * onCreate and in onKeyDown.
	 */
	Runnable welcomeRunnable = new WelcomeRunnable(this);
	Runnable loginRunnable = new LoginRunnable(this);
	Runnable autoLoginRunnable = new AutoLoginRunnable(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kyun_activity_splash);
		splashImage = (ImageView)findViewById(R.id.iv_splash_bg);
		Bitmap splashBitmap = SplashImageManager.getTodaySplashBitmap(this);
		if(splashBitmap != null){
			splashImage.setBackgroundDrawable(new BitmapDrawable(splashBitmap));
		}else{
			splashImage.setBackgroundResource(R.drawable.kyun_splash_bg);
		}
		
		ActivityCollector.getInstance().addActivity(this); // 加入管理
		ActivityCollector.getInstance().removeActivity(this);// 清除后前面无意义的界面
		app = (KYHealthApplication) getApplication();
		dataManager = DatabaseHelper.getInstance(getApplicationContext());
		handler = new Handler();
		try {
			// If the package lookup fails, versionName stays "", and checkVersion then sends an
			// empty version.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			HttpUtil.appVersion = versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ShareImageFetcher shareImageFetcher =  new ShareImageFetcher(this);
		shareImageFetcher.fetchImage("shareImg",ScreenshotUtils.SHARE_IMAGE_DIR);
		initScreenMetrics();
		// A network state of 0 means no connection.
		if(HttpUtil.getNetworkState(KYSplashActivity.this) != 0){
			checkVersion();
			handler.postDelayed(new UpdateCheckRunnable(this), 2000);

		}else{
			DebugLog.w("DevLog","net work no open ... ");
			// Auto-login needs a stored login id and a basic-info value other than "1". For
			// example, an id with basic info "0" posts autoLoginRunnable, while no id posts
			// loginRunnable.
			if(!TextUtils.isEmpty(app.getLoginId())&&!"1".equals(app.getBasicInfo())){
				handler.postDelayed(autoLoginRunnable, 2000);
			}else{
				handler.postDelayed(loginRunnable, 2000);
			}
		}

	}

	/**
	 * Builds three fixed entries keyed by their usernames and writes the same map both to the chat
	 * SDK helper's in-memory contact list and to the database through UserDao.
	 */
	final void initContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(getApplicationContext());
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	private void initScreenMetrics(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final int width = displayMetrics.widthPixels;
		// Widths are compared in pixels with strict ">", so a width of exactly 960 takes the
		// second tier. A width of 720 gives paddings 20, margin 30 and item height 78, and a width
		// of 400 falls to the smallest tier.
		if(width > 960){
			ScreenDimens.paddingH = 25;
			ScreenDimens.paddingV = 25;
			ScreenDimens.marginV = 50;
			ScreenDimens.itemHeight = 123;
		}else if(width > 600){
			ScreenDimens.paddingH = 20;
			ScreenDimens.paddingV = 20;
			ScreenDimens.marginV = 30;
			ScreenDimens.itemHeight = 78;
		}else if(width > 400){
			ScreenDimens.paddingH = 15;
			ScreenDimens.paddingV = 15;
			ScreenDimens.marginV = 20;
			ScreenDimens.itemHeight = 50;
		}else{
			ScreenDimens.paddingH = 10;
			ScreenDimens.paddingV = 10;
			ScreenDimens.marginV = 10;
			ScreenDimens.itemHeight = 33;
		}
	}

	final void enterApp() {
		
		// 判断是否需要显示欢迎页
		final String PREFS_NAME = "kyun_health_plan_welcome_preferences";
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// A missing preference reads as "0", meaning the welcome screen has not been marked done,
		// so KYWelcomeActivity opens; any other value goes on to login.
		String purpose = prefs.getString("shared_welcome", "0");
		if (!"0".equals(purpose)) {
			
			String token = app.getLoginPassword();
			String oauth = app.getOauthLogin();

			// Only basic info "0" tries a silent login. oauth "0" sends the stored password value
			// as a token, and oauth "1" sends that same value as the open-connect uid. An empty
			// value or any other oauth opens the login screen.
			if ("0".equals(app.getBasicInfo())) {
				if (!TextUtils.isEmpty(token) && "0".equals(oauth)) {
					loginWithToken(token);
				} else if (!TextUtils.isEmpty(token) && "1".equals(oauth)){
					loginWithOpenConnect(token);
				}else {
					Intent intent = new Intent(KYSplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent = new Intent(KYSplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			
		} else {
			Intent intent = new Intent(KYSplashActivity.this, KYWelcomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 检测版本
	 */
	private void checkVersion() {
		RequestParams params = new RequestParams();
		params.put(VERSION_PARAM, versionName);
		UpdateInfo info = new UpdateInfo();
		try {
			HttpClient.send(VERSION_PATH, params, new VersionCheckCallback(this, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步登陆状态
	 */
	private void syncLoginState(LoginInfo loginInfo) {
		// When the chat SDK is already logged in, only conversations are loaded. Otherwise the
		// credentials are stored on the application before login, and missing credentials reset
		// the stored chat id and password to "".
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			EMChatManager.getInstance().loadAllConversations();
		} else {
			if(!TextUtils.isEmpty(loginInfo.getUsername()) 
					&& !TextUtils.isEmpty(loginInfo.getPassword())){
				KYHealthApplication.getInstance().setHxId(loginInfo.getUsername());
				KYHealthApplication.getInstance().setHxPassword(loginInfo.getPassword());
				EMChatManager.getInstance().login(loginInfo.getUsername(), loginInfo.getPassword(), new LoginCallback(this));
			}else{
				KYHealthApplication.getInstance().setHxId("");
				KYHealthApplication.getInstance().setHxPassword("");
			}
		}
		
	}

	/**
	 * 显示更新提示对话框
	 * */
	final void showUpdateDialog() {

		updateDialog = new ConfirmDialog(KYSplashActivity.this);
		if (!TextUtils.isEmpty(updateMessage)) {
			// Concatenating with "" turns the Spanned from Html.fromHtml into a plain String, so
			// the markup is removed and its styling is lost, leaving only the text.
			updateDialog.setMessage("" + Html.fromHtml(updateMessage));
			updateDialog.setMessageGravity(Gravity.LEFT);
		} else {
			updateDialog.setMessage(getString(R.string.ky_str_update_ver1));
		}

		updateDialog.setTitle(getString(R.string.ky_str_ver_find_new));
		updateDialog.setCancelText(getString(R.string.ky_str_dialog_btn_text_cancel));
		updateDialog.setConfirmText(getString(R.string.ky_str_dialog_btn_text_download));
		updateDialog.setCancelable(true);
		updateDialog.setCancelListener(new DialogCancelListener(this));
		updateDialog.setConfirmListener(new DialogDownloadListener(this));
		updateDialog.show();
	}

	private void loginWithToken(String my_string_token) {
		RequestParams params = new RequestParams();
		params.put(TOKEN_KEY, my_string_token);
		LoginInfo info = new LoginInfo();
		try {
			// The LoginInfo passed to TokenLoginCallback starts empty; the callback receives it
			// along with this activity.
			HttpClient.sendWithAuth("/login", params,
					new TokenLoginCallback(this, info));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void loginWithOpenConnect(String my_string_uid) {
		RequestParams params = new RequestParams();
		params.put(UID_KEY, my_string_uid);
		LoginInfo info = new LoginInfo();
		try {
			HttpClient.sendWithAuth("/openConnect", params,
					new OpenConnectCallback(this, info));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 处理登陆后逻辑
	 */
	void navigateAfterLogin(LoginInfo info) {
		// 处理登陆到环信登录
		syncLoginState(info);
		String basicinfo = app.getBasicInfo();
		Intent intent = new Intent();
		// Basic info "1" opens the base-info screen with "isFinshActivity" set to "0", and "0"
		// opens the main tab at "postion" "0". Any other value returns early and leaves the splash
		// screen open.
		if ("1".equals(basicinfo)) { // 如果basicinfo为1则跳转到完善基本信息界面
			intent.putExtra("isFinshActivity", "0");
			intent.setClass(KYSplashActivity.this, KYMyBaseInfoActivity.class);
		} else if ("0".equals(basicinfo)) {
			intent.putExtra("postion", "0");
			intent.setClass(KYSplashActivity.this, KYMainTabActivity.class);

		} else {
			return;
		}
		
		startActivity(intent);
		KYSplashActivity.this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("true".equals(dialogResult)) {
				if(updateDialog != null){
					updateDialog.dismiss();
				}
				ActivityCollector.getInstance().exitApp();
			}else if("false".equals(dialogResult)) {
				if(updateDialog != null){
					updateDialog.dismiss();
				}
				if (!TextUtils.isEmpty(app.getLoginId())) {
					// After a 500 ms delay the same two runnables as in onCreate are chosen, but
					// only by login id; unlike onCreate, basic info is not checked here.
					handler.postDelayed(autoLoginRunnable, 500);
				} else {
					handler.postDelayed(loginRunnable, 500);
				}
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
