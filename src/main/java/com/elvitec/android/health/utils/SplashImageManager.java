/*
 * Keeps splash-screen images in an app-specific pictures folder in step with a database table.
 * saveSplashItems replaces the table with the entries that have a URL and a date range, naming
 * each image after the last segment of its URL. cleanUpSplashImages starts asynchronous downloads
 * for entries whose file is missing or empty, then deletes folder files the table no longer names.
 * getTodaySplashBitmap decodes the file of the item the database chooses for today.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.SplashImageTableItem;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SplashImageManager {
    /**
     * Resolved once when the class loads, so the application instance must already exist. The path
     * ends with a separator so file names can be appended directly.
     */
    public static final String splashDirectory = KYunHealthApplication.getInstance().
            getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) +
            File.separator + "elvitec" + File.separator + "health" + File.separator + "splash" + File.separator;

    public static void cleanUpSplashImages(Context context) {
        if (context == null) {
            return;
        }
        final DataBaseManager dataBaseManager = DataBaseManager.getInstance();
        // 获取开屏图片列表数据
        List<SplashImageTableItem> splashItems = dataBaseManager.GetSplashListData();
        // 循环列表下载图片
        for (SplashImageTableItem splashImageTableItem : splashItems) {
            if(TextUtils.isEmpty(splashImageTableItem.getUrl()) ||
                    TextUtils.isEmpty(splashImageTableItem.getStartDate()) ||
                    TextUtils.isEmpty(splashImageTableItem.getEndDate())){
                // 只处理存在url及显示起止日期的splash数据
                continue;
            }
            File imagePathFile = new File(splashDirectory);
            if (!imagePathFile.exists()) {
                imagePathFile.mkdirs();
            }
            // 下载图片
            if(!hasSplashImage(splashImageTableItem.getImageName())){
                OkHttpUtils.get()
                        .url(splashImageTableItem.getUrl())
                        .build()
                        .connTimeOut(20000)
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .execute(new FileCallBack(splashDirectory, splashImageTableItem.getImageName())
                        {
                            @Override
                            public void inProgress(float progress, long total, int id)
                            {
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // Failures are only logged. The image is fetched again on a later
                                // call, because the file is still missing.
                                Logger.d("onError :" + e.getMessage());
                            }

                            @Override
                            public void onResponse(File file, int id)
                            {
                                Logger.d("onResponse :" + file.getAbsolutePath());
                            }
                        });
            }
        }
        // 删除数据库中已不存在的本地图片
        File saveFolder = new File(splashDirectory);
        // When the folder is absent, or is a plain file, the delete call removes it if present and
        // cleanup stops.
        if (!saveFolder.isDirectory()) {
            saveFolder.delete();
            return;
        }

        String[] fileList = saveFolder.list();
        for (int i = 0; i < fileList.length; i++) {
            File fileItem = new File(splashDirectory + fileList[i]);
            // Deletes only plain files whose name is absent from the table, such as the image of
            // an entry dropped by the last saveSplashItems.
            if (fileItem.isFile() && !dataBaseManager.isSplashImageItemExists(fileList[i])) {
                fileItem.delete();
            }
        }
    }

    public static Bitmap getTodaySplashBitmap(Context context) {
        // Returns null when there is no item for today or the file cannot be decoded, since
        // decodeFile returns null for a missing file rather than throwing.
        String splashImage = DataBaseManager.getInstance().getTodaySplashItem();
        Bitmap splashBitmap = null;
        try {
            if(!TextUtils.isEmpty(splashImage)){
                splashBitmap = BitmapFactory.decodeFile(splashDirectory + splashImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return splashBitmap;
    }

    public static boolean hasSplashImage(String imageName) {
        File file = new File(splashDirectory + imageName);
        // A zero-length file counts as missing, so an empty download is retried.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    public static boolean hasImageFile(String dir, String path) {
        // The same existence and non-empty check for any directory and relative path.
        File file = new File(dir, path);
        if (file.exists() && file.isFile()) {
            if (file.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存Item
     * @param context
     * @param splashItems
     */
    public static void saveSplashItems(Context context, List<SplashImageTableItem> splashItems) {
        final DataBaseManager dataBaseManager = DataBaseManager.getInstance();
        // 更新前都先清空数据库
        dataBaseManager.DelTableAllData("SPLASH_IMAGE_TABLE");
        for (SplashImageTableItem item : splashItems) {
            if(TextUtils.isEmpty(item.getUrl()) ||
                    TextUtils.isEmpty(item.getStartDate()) ||
                    TextUtils.isEmpty(item.getEndDate())){
                // 只处理存在url及显示起止日期的splash数据
                continue;
            }
            // The name is the text after the last '/', so "a/b/c.jpg" gives "c.jpg". A URL with no
            // '/' gives lastIndexOf -1 + 1 = 0, so the whole URL is used.
            item.setImageName(item.getUrl().substring(item.getUrl().lastIndexOf("/") + 1));
            // 更新数据库
            dataBaseManager.InsertSplashImageDataItem(item);
        }
    }
}
