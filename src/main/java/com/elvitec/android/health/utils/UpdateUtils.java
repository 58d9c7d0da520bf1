/*
 * Handles app updates and file downloads. showUpdateDialog offers either the app market page or a
 * direct download, and the direct path asks for storage permissions before downloadApk fetches the
 * APK and launches the package installer. downloadFirmware posts to a firmware URL, saves the file
 * under the app root's download directory and broadcasts action_update_firmware when it finishes.
 * downloadFile is a general GET-to-file helper that reports through DownloadListener2. Each
 * download tags its OkHttpUtils request ("newFirmware", "newApk" or the file path) so it can be
 * cancelled by tag, and the target files are kept in static fields.
 */
package com.elvitec.android.health.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.widget.dialog.CustomAlertDialog;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UpdateUtils {
    // Id of the download progress notification; the same id is updated during progress and
    // cancelled after a successful install start.
    public final static int NOTIFICATION_ID = 10;
    // Passed to getExternalFilesDir, so APKs are stored in the app-specific external directory
    // rather than a shared folder.
    public static final String ELVITEC_DIR_NAME = "/elvitec/";

    // Builds the update prompt. The delete button may end the app, the cancel button opens the
    // market and the confirm button downloads directly; each button dismisses the dialog itself.
    @SuppressLint("CheckResult")
    public static void showUpdateDialog(final Context context) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        // Server-provided content is rendered from HTML and flattened to plain text by the "" +
        // concatenation, then centred; null or empty content falls back to the ky_str_update_ver
        // string.
        if (!TextUtils.isEmpty(KYunHealthApplication.getInstance().getContent())) {
            dialog.setTitle("" + Html.fromHtml(KYunHealthApplication.getInstance().getContent()));
            dialog.setGravity(Gravity.CENTER);
        } else {
            dialog.setTitle(context.getString(R.string.ky_str_update_ver));
        }

        dialog.setCancelText("去应用市场升级");
        dialog.setConfirmText("直接下载");
        dialog.setCancelVisible(true);
        dialog.setBoldButtons();
        dialog.setDeleteListener(new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(CustomAlertDialog alertDialog) {
                // When the force flag equals "0", closing the dialog kills the app process; any
                // other value, including null, just dismisses the dialog.
                if ("0".equals(KYunHealthApplication.getInstance().getForce())) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new CustomAlertDialog.ButtonClickListener() {

            @Override
            public void onButtonClick(CustomAlertDialog alertDialog) {
                try {
                    // The market: URI opens this package's page in whichever store handles it;
                    // with no store installed, startActivity throws and the toast is shown
                    // instead.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    // Needed because context may not be an Activity; starting an activity from a
                    // non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context.getApplicationContext(), "没有安装应用市场！");
                }

                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new CustomAlertDialog.ButtonClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onButtonClick(CustomAlertDialog alertDialog) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The cast requires context to be a FragmentActivity; any other Context type
                    // throws ClassCastException here.
                    RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(is_allow -> {
                                if (is_allow) {
                                    // The app name is passed as the version argument, so the file
                                    // is saved as <app_name>.apk.
                                    startApkDownload(context.getString(R.string.app_name), KYunHealthApplication.getInstance().getUrl(), context);
                                } else {
                                    ToastUtil.showToast(context, "请开启存储权限以下载最新版本!");
                                }
                            });
                } else {
                    ToastUtil.showToastResource(context, R.string.ky_str_sdcard_not_found);
                }

                // Runs right after the permission request is issued; the result arrives later, and
                // the download starts without this dialog.
                dialog.dismiss();
            }
        }).show();
    }

    // Notification state read by downloadApk's callbacks only when useNotification is true;
    // otherwise the progress dialog is used.
    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    private static Intent notifyIntent;
    private static boolean useNotification;
    private static PendingIntent notifyPendingIntent;
    private static File saveDir;
    private static File apkFile;
    private static File downloadDir;
    private static File firmwareFile;

    // POSTs fileType=hwgj to newFirmwareUrl and writes the response to <root>/download/<name>. The
    // dialog shows from onBefore on a 0–100 scale, can't be dismissed by back or outside taps, and
    // its cancel button cancels requests tagged newFirmware.
    public static void downloadFirmware(final Context context, String name, String newFirmwareUrl) {
        AppInitHelper.getInstance().init();
        downloadDir = new File(AppInitHelper.getRootDir(), "/download");
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.MyDialog_update);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OkHttpUtils.getInstance().cancelTag("newFirmware");
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        try {
            firmwareFile = new File(downloadDir.getPath(), name);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // An existing file of the same name is deleted and recreated empty before the download
            // writes to it.
            if (firmwareFile.exists()) {
                firmwareFile.delete();
                firmwareFile.createNewFile();
            }

            OkHttpUtils.post()
                    .url(newFirmwareUrl)
                    .addParams("fileType", "hwgj")
                    .tag("newFirmware")
                    .build()
                    .execute(new FileCallBack(downloadDir.getPath(), name) {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(context, "下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("action_update_firmware");
                            // Success is reported only through this broadcast; the saved File is
                            // not attached to the intent.
                            context.sendBroadcast(intent);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // progress is a fraction from 0 to 1; for example 0.42 becomes 42 on
                            // the 100-step bar.
                            progressDialog.setProgress((int) ((progress) * 100));
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            progressDialog.show();

                        }
                    });
        } catch (Exception e) {
            // Catches failures while preparing the file or the request, such as createNewFile
            // throwing, and reports them like a failed download.
            e.printStackTrace();
            progressDialog.dismiss();
            ToastUtil.showToast(context, "下载失败");
        }
    }

    // Saves to <external files dir>/elvitec/<version>.apk. requireNonNull throws when
    // getExternalFilesDir returns null, which it does when external storage is unavailable.
    private static void downloadApk(String version, String url, Context context) {
        File externalFileDir = context.getExternalFilesDir(ELVITEC_DIR_NAME);
        Objects.requireNonNull(externalFileDir);
        String path = externalFileDir.getAbsolutePath();

        saveDir = new File(path);
        apkFile = new File(saveDir.getPath(), version + ".apk");
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.MyDialog_update);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OkHttpUtils.getInstance().cancelTag("newApk");
            }
        });

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        try {
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            if (!apkFile.exists()) {
                //应用安装包
                apkFile.delete();
                apkFile.createNewFile();
            }

            OkHttpUtils.get()
                    .url(url)
                    .tag("newApk")
                    .build()
                    .execute(new FileCallBack(saveDir.getPath(), version + ".apk") {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (useNotification) {
                                notificationBuilder.setContentText(context.getString(R.string.ky_str_downloaded_fail));
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                            } else {
                                progressDialog.dismiss();
                            }

                            ToastUtil.showToast(context, "下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            progressDialog.dismiss();
                            // The installer receives a Uri from AppInitHelper; from N onward, the
                            // grant flags let the installer app read that Uri.
                            Uri contentUri = AppInitHelper.getUriForFile(context, apkFile);
                            Intent installPackageIntent = new Intent(Intent.ACTION_VIEW);
                            installPackageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                installPackageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            installPackageIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            // Started from the application context, which is why NEW_TASK is added
                            // above.
                            context.getApplicationContext().startActivity(installPackageIntent);

                            if (useNotification) {
                                notificationManager.cancel(NOTIFICATION_ID);
                            }
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            if (useNotification) {
                                int currentProgress = (int) (progress * 100);
                                // The notification is refreshed only when the whole percent is a
                                // multiple of 5 (40 or 45 but not 43), which keeps notify calls
                                // few; repeated callbacks at the same percent still notify again.
                                if (currentProgress % 5 == 0) {
                                    notificationBuilder.setContentText(currentProgress + "%").setContentTitle(context.getString(R.string.ky_str_downloading));
                                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                                }
                            } else {
                                progressDialog.setProgress((int) (progress * 100));
                            }
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            progressDialog.show();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // name becomes the APK's base file name inside downloadApk.
    static void startApkDownload(final String name, String url, final Context context) {
        downloadApk(name, url, context);
    }

    // Splits filePath at its last '/': "/a/b/c.txt" gives the directory "/a/b/" and the name
    // "/c.txt", leading slash included. A path with no '/' makes substring(-1) throw
    // StringIndexOutOfBoundsException.
    public static void downloadFile(String url, String filePath, String fileName, final DownloadListener2 listener) {
        String prFilePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
        String prFileName = filePath.substring(filePath.lastIndexOf("/"));
        File fileInfo = new File(filePath);
        // Creates an empty file before downloading; an IOException, for example when the parent
        // directory is missing, is rethrown unchecked and no request is made.
        if (!fileInfo.exists()) {//文件不存在，就创建文件
            try {
                LogUtils.log("创建聊天文件:" + (fileInfo.createNewFile()));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Tagged with filePath, so cancelTag(filePath) stops this particular download.
        OkHttpUtils.get().url(url).tag(filePath).build().execute(new FileCallBack(prFilePath, prFileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (listener == null) return;
                // Every failure reports the fixed code 201 together with the exception's message;
                // a null listener is allowed and gets nothing.
                listener.onError(201, e.getMessage());
            }

            @Override
            public void onResponse(File response, int id) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                if (listener == null) return;
                // Rounds to the nearest whole percent; for example 0.426 becomes 43.
                listener.onProgress(Math.round(progress * 100), "下载中...");
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }
        });
    }

    // Callbacks for downloadFile: progress carries a 0–100 percent, and an error carries a code
    // and a message.
    public interface DownloadListener2 {
        void onSuccess();

        void onError(int errorCode, String errorMsg);

        void onProgress(int percent, String desc);
    }
}
