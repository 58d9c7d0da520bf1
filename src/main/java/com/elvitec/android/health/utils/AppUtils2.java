package com.elvitec.android.health.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.UnReadMsgEntity;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class AppUtils2 {

	private AppUtils2() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	private static final String DAT_SUFFIX = ".dat";

	public static boolean isTablet(Context context) {
		// smallestScreenWidthDp is the shorter screen side, so rotating the device never changes
		// the result; 600dp or more counts as a tablet.
		return (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
	}

	public static void clearWebViewCache(Context mContext) {
		try {
			// A failure here is only printed; the directory cleanup below still runs.
			mContext.deleteDatabase("webview.db");
			mContext.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(mContext.getFilesDir().getAbsolutePath() + "/webcache");
		Logger.i("appCacheDir path = " + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/webviewCache");
		Logger.i("webviewCacheDir path = " + webviewCacheDir.getAbsolutePath());

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteRecursively(webviewCacheDir);
		} else {
			Logger.i("delete file no exists " + webviewCacheDir);
		}

		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteRecursively(appCacheDir);
		} else {
			Logger.i("delete file no exists " + appCacheDir);
		}
	}

	/**
	 * 功能描述：递归删除文件和目录
	 * 
	 * @param file
	 *            要删除的根目录
	 */
	public static void deleteRecursively(File file) {

		Logger.i("delete file path = " + file.getAbsolutePath());
		if (file.exists()) {

			if (file.isFile()) {
				file.delete();

			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			// Children are removed first because File.delete only removes an empty directory.
			file.delete();

		} else {
			Logger.i("delete file no exists " + file.getAbsolutePath());
		}
	}

	 public static double formatOneDecimal(double num) {
		 // The value is rounded by formatting and then parsed back, e.g. 3.14159 gives "3.1" and
		 // then 3.1.
		 DecimalFormat df = new DecimalFormat("#0.0");
		 return Double.valueOf(df.format(num));
     }

	 public static double formatTwoDecimals(double num) {
		 DecimalFormat df = new DecimalFormat("#0.00");
	     return Double.valueOf(df.format(num));
	 }


	/**
	 * 限制输入框小数位数
	 *
	 */
	public static void limitDecimalInput(EditText editText, final int decimalNum){
		// Editing s inside afterTextChanged calls this watcher again, so each deletion is
		// re-checked against the shorter text.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int point = str.indexOf(".");
				int pos1 = str.indexOf("0");
				int pos2 = str.indexOf("0.");

				// Drops a leading zero unless it starts "0.", e.g. "05" becomes "5"; a lone "0"
				// stays.
				if (pos1 == 0 && str.length() >= 2 && pos2 != 0) {
					s.delete(0, 1);
				}
				// A leading point is removed, so ".5" becomes "5".
				if (point == 0) {
					s.delete(0, 1);
				} else {
					if (point > 0) {

						// Only decimalNum 2 allows two places; any other value allows one. For
						// "1.234" with 2, point is 1 and index 4 is cut, giving "1.23".
						if (decimalNum == 2) {
							if (str.length() - point - 1 > 2) {
								s.delete(point + 3, point + 4);
							}
						}else {
							if (str.length() - point - 1 > 1) {
								s.delete(point + 2, point + 3);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 检测字符串是否为数字
	 * 
	 * @param str
	 *            字符串
	 * @return boolean 是数字返回true
	 */
	public static boolean isNumeric(String str) {
		// The "*" also matches the empty string, and no sign or point is accepted.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 安全转换为int，如果发生异常则返回 -1
	 */
	public static int parseIntSafe(String str) {
		if (isNumeric(str)) {
			try {
				// Digit strings beyond the int range throw here and give -1; "" passes isNumeric
				// and also gives -1.
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * 安全转换为double，如果发生异常则返回 -1
	 */
	public static double parseDoubleSafe(String str) {		
		// Empty input gives 0 and malformed input gives -1, so a real -1 cannot be told apart from
		// a failure.
		if (!"".equals(str)) {
			try {
				return Double.parseDouble(str);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * 安全转换为float，如果发生异常则返回 -1
	 */
	public static float parseFloatSafe(String str) {
		if (!"".equals(str)) {
			try {
				return Float.parseFloat(str);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * 获取手机自身屏幕的宽
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}

	/**
	 * 获取手机自身屏幕的高
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}
	
	/**
	 * 加载未读消息数目
	 */
	public static void loadUnreadNotice(final Context context) {
		// Offline, no request is made and the stored count stays as it was.
		if (NetworkUtils.isNetworkAvailable(context)) {
			HttpRequestFactory.getApiRequest("/notice/unReadNum")
			.addParams("userId", KYunHealthApplication.getInstance().getLoginId())
			.build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(String response, int id) {
					BaseEntity<UnReadMsgEntity> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<UnReadMsgEntity>>() {
					}.getType());
					if (entity != null && "200".equals(entity.getCode())) {
						Logger.d("获取的消息数：" + entity.getDetail().getUnReadNum());
						// The count arrives as a string and is parsed to an int only after code
						// "200".
						KYunHealthApplication.getInstance().setNewNotiMessageCount(Integer.parseInt(entity.getDetail().getUnReadNum()));
					}
				}
			});
		}
	}
	
	/**
	 * 获取未读通知消息数目
	 * 
	 * @param userId
	 */
	public static int getUnreadMessageCount(String userId) {
		 // Reads the local database only; no network request.
		 return DataBaseManager.getInstance().getUnreadNotiMessageCount(userId);
	}
}
