/*
 * Downloads an APK in the background while showing progress in a status-bar notification.
 * onStartCommand reads the file name and URL from intent extras, resolves the target file in a
 * folder on external storage, posts a 0% notification and starts a DownloadTask thread. That
 * thread creates the folder and file, calls downloadApk and posts a success or failure code to the
 * handler. downloadApk streams the response into the file in 4 KB chunks and refreshes
 * notification id 0 about every ten percent. The fields set in onStartCommand are read by the
 * worker thread, so they must be assigned before it starts.
 */
package com.elvitec.android.health.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvitec.android.health.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManagerService extends Service {
	/** Update apk name. */
	public static final String EXTRA_APK_NAME = "intent_update_apk_name";
	/** Update apk url. */
	public static final String EXTRA_APK_URL = "intent_update_apk_url";
	/** Update apk save path. */
	public static final String SAVE_PATH = "/elvitec/";
	// 下载成功和失败的标志
	private static final int MSG_SUCCESS = 0;
	/**
	 * Codes carried in Message.what from the worker thread to the handler.
	 */
	private static final int MSG_FAILURE = 1;

	String apkName;
	/** Update apk new version download address. */
	public String downloadUrl;
	/**
	 * Stays null when external storage is not mounted.
	 */
	private File saveDir = null;
	File apkFile = null;

	NotificationManager notificationManager = null;
	Notification notification = null;
	Intent launchIntent = null;
	PendingIntent pendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can redeliver a null intent on restart; in that case nothing is read or
		// downloaded.
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}
		apkName = intent.getStringExtra(EXTRA_APK_NAME);
		downloadUrl = intent.getStringExtra(EXTRA_APK_URL);

		// 如果目前有SD卡，则保存到SD卡中的指定的目录
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 存储卡根目录+文件保存路径
			saveDir = new File(Environment.getExternalStorageDirectory(),
					SAVE_PATH);
			// 文件名
			File candidate = new File(saveDir.getPath(), apkName + ".apk");
			// The candidate is kept only if its canonical path lies inside saveDir, so a name
			// holding ".." or separators that leads elsewhere leaves apkFile null.
			apkFile = isInsideDir(saveDir, candidate) ? candidate : null;
		}
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		launchIntent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		// Tapping the notification opens the app's launch activity.
		pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = getString(R.string.ky_str_downloading);
		notification.setLatestEventInfo(this, getString(R.string.app_name),
				"0%", pendingIntent);
		// Id 0 is reused in downloadApk, so progress updates replace this notification rather than
		// adding new ones.
		notificationManager.notify(0, notification);

		// downloadApk blocks on network I/O, so it runs off the main thread.
		new Thread(new DownloadTask()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Canonical paths resolve "..", and the trailing separator stops a sibling such as
	 * "/sdcard/elvitec2/a.apk" from matching base "/sdcard/elvitec". Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	class DownloadTask implements Runnable {
		/**
		 * Taken from the handler when the task is constructed; run sets what to success first and
		 * switches it to failure only in the catch block.
		 */
		private Message message = handler.obtainMessage();

		@Override
		public void run() {
			message.what = MSG_SUCCESS;
			try {
				// 判断文件保存目录是否存在，如果不存在，就创建目录
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				// 文件不存在时创建文件
				if (!apkFile.exists()) {
					apkFile.delete();
					apkFile.createNewFile();
				}
				long total = downloadApk(downloadUrl, apkFile);
				// Success is posted only when at least one byte was written; a zero-byte download
				// posts no message.
				if (total > 0) {
					// 下载成功
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = MSG_FAILURE;
				// 下载失败
				handler.sendMessage(message);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler() binds to the Looper of the thread that creates the service, the main
			// thread, so this runs there, not on the worker.
			switch (msg.what) {
			case MSG_SUCCESS:
				
				break;

			default:
				break;
			}//switch
		}
	};

	/**
	 * 下载APK，执行的线程必须是子线程。
	 * 
	 * @param httpUrl
	 *            下载地址
	 * @param saveFile
	 *            文件保存对象
	 * 
	 * @return long 下载的字节数
	 * @throws Exception
	 */
	public long downloadApk(String httpUrl, File saveFile) throws Exception {
		// 下载函数
		HttpURLConnection connection = null;
		URL url;
		InputStream inputStream = null;
		FileOutputStream out = null;
		long total = 0;
		int len = 0;
		byte[] buffer = new byte[4096];
		int range = 0;
		try {
			url = new URL(httpUrl);
			// 打开连接
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置超时间为10秒
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);

			int length = connection.getContentLength();
			// 404 is the only status turned into an exception here.
			if (connection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			inputStream = connection.getInputStream();
			out = new FileOutputStream(saveFile, false);
			while ((len = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				total += len;
				// range counts updates made. The first chunk always updates (range 0 to 1); the
				// next needs percent - 10 > 10, so above 20%, then above 30%, and so on.
				if (range == 0
						|| (int) (100 * total / length) - 10 > range * 10) {
					++range;
					notification
							.setLatestEventInfo(
									this,
									getString(R.string.ky_str_downloading),
									(int) (total * 100 / length) + "%",
									pendingIntent);
					notificationManager.notify(0, notification);
				}
			}
		} finally {
			// 完毕，关闭所有链接
			if (connection != null) {
				connection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (null != out) {
				out.close();
			}
		}
		// Total bytes written to the file.
		return total;
	}
}
