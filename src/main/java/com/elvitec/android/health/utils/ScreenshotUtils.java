/*
 * Turns views, a WebView, a ScrollView or the whole activity window into bitmaps and writes them
 * as JPEG files, most of them under SHARE_IMAGE_DIR. That path is built once at class load from
 * the application instance's external pictures folder. The share flow starts in loadAndShare,
 * which fills an off-screen footer and may wait for Glide to fetch the avatar. It then calls
 * shareCombinedImage, where saveCombinedImage stacks a white spacer, the target view and the
 * footer into the TEMP_SHARE_CACHE_NAME file before the share board reads it. saveViewCache,
 * saveViewImage and saveCombinedImage all write that same path, so each replaces the previous
 * image.
 */
package com.elvitec.android.health.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.view.CircleImageView;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 整体截图和局部截图分享工具类
 */
public class ScreenshotUtils {

    /* 文件存储路径 */
    public static final String SHARE_IMAGE_DIR = KYunHealthApplication.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "elvitec" + File.separator + "screenImg" + File.separator;

    /* 默认的文件名 */
    public static final String DEFAULT_SHARE_IMAGE_NAME = "kyun_share_defult_img.png";

    /* 分享图的缓存文件名 */
    public static final String TEMP_SHARE_CACHE_NAME = "share_img_temp.cache";

    /**
     * 保存图片
     * @param bmp 图片
     * @param file 文件路径
     */
    public static void saveBitmap(Bitmap bmp, File file) {
        // Any existing file is removed and missing parent folders are created before writing.
        // Compression is JPEG at quality 100, whatever the file's extension.
        if (file.isFile() && file.exists()) {
            file.delete();
            Logger.i("delete done!");
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled after a successful write, so the caller must not draw or
            // reuse bmp afterwards; if writing throws, it is left unrecycled.
            bmp.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截取WebView所有内容的Bitmap图
     * @param webView WebView
     * @return Bitmap
     */
    public static Bitmap captureWebView(WebView webView) {
        // 整体截取WebView
        Picture snapShot = webView.capturePicture();
        // capturePicture records the whole page rather than just the viewport, so the bitmap can
        // be large: a 1080 by 10000 picture at 4 bytes per ARGB_8888 pixel needs 43,200,000 bytes.
        // A zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        canvas.save();
        canvas.restore();

        webView.destroyDrawingCache();
        webView.setDrawingCacheEnabled(false);

        return bmp;
    }

    /**
     * 启用慢绘！启用慢绘后，无论您有多少像素要绘制，它总是会绘制
     * webview 的整个 DOM
     * 侵入webView和影响用户体验！
     */
    public static void enableWebViewSlowDraw() {
        // This process-wide switch must be called before the first WebView is created.
        WebView.enableSlowWholeDocumentDraw();
    }

    /**
     * 从给定的视图生成bitmap位图缓存
     * @param context 上下文
     * @param view 视图
     * @return Bitmap
     */
    public static Bitmap getViewDrawingCache(Context context, View view) {
        // The view is measured at exactly the screen width with unbounded height and then laid out
        // at that size, so it need not be attached or laid out beforehand. This is how the
        // inflated share footer and the padded spacer in saveCombinedImage get their sizes.
        view.setDrawingCacheEnabled(true);
        //生成对应width，height自定义宽度的view大小
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        //高度自动
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        //从新设置大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap belongs to the view's drawing cache, and destroyDrawingCache on this
        // view releases it.
        return view.getDrawingCache();
    }

    /**
     * 截取ScrollView所有的内容Bitmap图
     * @param scrollView The ScrollView
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        Bitmap bitmap = null;
        String videoPath = SHARE_IMAGE_DIR + "share_img_temp.jpg";
        int height = 0;
        // Child heights are summed because the ScrollView itself is only as tall as its visible
        // area. Their total sizes the bitmap to cover content scrolled out of view.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        scrollView.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            // The temporary JPEG goes to share_img_temp.jpg without first creating
            // SHARE_IMAGE_DIR. If the folder is missing, the open fails and nothing is written,
            // but the bitmap is still returned for the caller to own.
            out = new FileOutputStream(videoPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 加载视图进行截图分享（因为网络请求头像，所以采用此方法进行分享图的截取）
     * @param activity 活动
     * @param view 需要截取的视图
     * @param nightmareStr 提示文字
     * @param shareText 分享的文本
     * @param callback 截图回调
     */
    public static void loadAndShare(final Activity activity, final View view, String nightmareStr, final String shareText, final ShotCallback callback) {
        // The footer carries the tip text, today's dotted date, the nickname (or the real name
        // when the nickname is empty) and the avatar. It is joined below view and the share board
        // is then opened. callback must be non-null, since it fires after the share call on every
        // path.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the footer is never attached; its size comes from the
        // measure done in getViewDrawingCache.
        final LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.screen_shot_utils_layout, null, false);
        final CircleImageView imgView_sport_head_photo = (CircleImageView) layout.findViewById(R.id.imgView_sport_head_photo);
        TextView tv_sceen_shot_share_time_tv = (TextView) layout.findViewById(R.id.tv_sceen_shot_share_time_tv);
        TextView tv_screen_shot_utils_tips = (TextView) layout.findViewById(R.id.tv_screen_shot_utils_tips);
        TextView tv_screen_shot_nickname = (TextView) layout.findViewById(R.id.tv_screen_shot_nickname);
        tv_screen_shot_utils_tips.setText(nightmareStr);
        tv_sceen_shot_share_time_tv.setText(DateUtils.getDotDate());
        // 昵称
        tv_screen_shot_nickname.setText(TextUtils.isEmpty(KYunHealthApplication.getInstance().getLoginNickName()) ? KYunHealthApplication.getInstance().getShareRealname() : KYunHealthApplication.getInstance().getLoginNickName());
        // 头像
        if (!TextUtils.isEmpty(KYunHealthApplication.getInstance().getShareAvatar())) {
            // With an avatar URL, sharing waits for Glide, and the footer is captured only once
            // the image is set or the load fails.
            Glide.with(activity).load(KYunHealthApplication.getInstance().getShareAvatar()).apply(new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.ic_be_opened_health_consultant).error(R.drawable.ic_be_opened_health_consultant)).into(new SimpleTarget<Drawable>() {
                // On success the avatar is placed in the footer before capture, so it appears in
                // the shared image.
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imgView_sport_head_photo.setImageDrawable(resource);
                    shareCombinedImage(activity, view, layout, shareText);
                    callback.onComplete();
                }

                // On failure the footer is captured without the fetched avatar, and the drawable
                // passed in here is not applied to the image view.
                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    shareCombinedImage(activity, view, layout, shareText);
                    callback.onComplete();
                }
            });
        } else {
            // With no avatar URL, sharing happens synchronously within this call.
            shareCombinedImage(activity, view, layout, shareText);
            callback.onComplete();
            Logger.d("onResourceReady else");
        }
    }

    /**
     * 保存View的ImageCache信息,分享图的缓存
     * @param view 需要分享的View
     */
    public static void saveViewCache(View view) {
        // This is the same cache path that saveCombinedImage and saveViewImage write, so each of
        // these calls replaces the prior share image.
        String videoPath = SHARE_IMAGE_DIR + TEMP_SHARE_CACHE_NAME;
        File file = new File(videoPath);
        if (file.isFile() && file.exists()) {
            file.delete();
            Logger.i("delete done!");
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // 获取bitmap
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            Logger.i("bitmap got!");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(videoPath);
                // JPEG quality here is 70, against 90 in saveCombinedImage and 100 in saveBitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                Logger.i("file " + videoPath + "\noutput done.");
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            Logger.e("bitmap is null");
        }
        // The drawing cache is released and switched back off once the file is written.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
    }

    /**
     * 保存多个View的位图缓存信息,测量类分享图的缓存
     * @param context 上下文[用于从dp转换为px]
     * @param overlayView 需要截取的视图
     * @param view 拼接在下方的视图
     */
    public static void saveCombinedImage(Context context, View overlayView, View view) {
        String videoPath = SHARE_IMAGE_DIR + TEMP_SHARE_CACHE_NAME;
        File file = new File(videoPath);
        if (file.isFile() && file.exists()) {
            file.delete();
            Logger.i("delete done!");
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // 截取视图
        Bitmap mainBitmap = captureView(overlayView);

        // 顶部留白
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtils.dip2px(context, 10.0F);
        LinearLayout backgroundLayout = new LinearLayout(context);
        backgroundLayout.setBackgroundResource(R.color.default_white);
        backgroundLayout.setLayoutParams(layoutParams);
        // The spacer has no children, so after measuring, its height is just its top and bottom
        // padding, giving a white strip twice the margin tall above the content.
        backgroundLayout.setPadding(0, margin, 0, margin);

        // 纵向拼接位图
        Bitmap overlayBitmapBitmap = getViewDrawingCache(context, backgroundLayout);
        // Stacking order from the top is the white spacer, then the overlayView snapshot, then
        // view measured at screen width.
        Bitmap bitmap = BitmapUtils.concatBitmapsVertically(overlayBitmapBitmap, BitmapUtils.concatBitmapsVertically(mainBitmap, getViewDrawingCache(context, view), true), true);
        if (bitmap != null) {
            Logger.i("bitmap got!");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(videoPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Logger.i("file " + videoPath + "\noutput done.");
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the final stacked bitmap is recycled here.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            Logger.e("bitmap is null");
        }
    }

    /**
     * 保存View的位图到文件系统
     * @param view 需要分享的View
     */
    public static void saveViewImage(View view) {
        String videoPath = SHARE_IMAGE_DIR + TEMP_SHARE_CACHE_NAME;
        File file = new File(videoPath);
        if (file.isFile() && file.exists()) {
            file.delete();
            Logger.i("delete done!");
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // 获取bitmap
        Bitmap bitmap = captureView(view);
        if (bitmap != null) {
            Logger.i("bitmap got!");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(videoPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                Logger.i("file " + videoPath + "\noutput done.");
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            Logger.e("bitmap is null");
        }
    }

    /**
     * 制作view的bitmap位图
     * @param view the view
     * @return 获取当前视图的位图
     */
    public static Bitmap captureView(View view) {
        // Draws at the view's current laid-out size, and createBitmap throws
        // IllegalArgumentException if either dimension is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 连同背景一起截取视图
     * @param view 视图
     * @return Bitmap
     */
    private static Bitmap captureViewWithBackground(View view){
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The background is painted first, or plain white when there is none, and the view is then
        // drawn over it into a bitmap the caller owns.
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //有背景的话，加上背景
            bgDrawable.draw(canvas);
        }else{
            //没有背景的话，背景设置为白色
            canvas.drawColor(Color.WHITE) ;
        }
        //画内容
        view.draw(canvas);
        return bmp;
    }

    /**
     * 图片截图生成后进行分享
     * @param activity 活动
     * @param view 需要截取的视图
     * @param layout 拼接在下方的视图
     * @param shareText 分享的文本
     */
    private static void shareCombinedImage(Activity activity, View view, LinearLayout layout, String shareText) {
        // The cache file must be fully written before UMImage is built from the same path, which
        // is why saving comes first.
        saveCombinedImage(activity, view, layout);
        File file = new File(SHARE_IMAGE_DIR + TEMP_SHARE_CACHE_NAME);
        UMImage image = new UMImage(activity, file);
        ShareUtils.showImageShareBoard(activity, image, shareText);
    }

    /**
     * 将bitmap位图写入文件
     * @param bitmap the bitmap
     * @param file the file
     */
    private static void writeBitmapToFile(Bitmap bitmap, File file) {
        // Unlike saveBitmap, this neither deletes an old file, creates folders nor recycles the
        // bitmap; a failed open only prints the exception.
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 采用这种方法进行截图时,图片将储存在路径
     * @param activity The activity of the screenshot
     * @param outFile 文件保存路径
     * @param statusBarHeight 状态栏的高度
     */
    public static void saveActivityScreenshot(Activity activity, File outFile, int statusBarHeight) {
        // A null outFile returns silently. Parent folders are created before capture so that the
        // later write can open the file.
        if (outFile == null) {
            return;
        }
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        // 返回位图
        Bitmap bitmap = captureActivityWindow(activity, statusBarHeight);
        // 写入
        writeBitmapToFile(bitmap, outFile);
    }

    /**
     * 制作当前Window活动位图
     * @param activity 活动
     * @param statusBarHeight 状态栏高度
     * @return Bitmap
     */
    private static Bitmap captureActivityWindow(Activity activity, int statusBarHeight) {
        // 绘制到内存中
        View cv = activity.getWindow().getDecorView();
        // The whole decor view is rendered into its drawing cache, and the region below the top
        // offset is cropped from that.
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();

        Bitmap bitmap;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 可见区域顶部加上状态栏高度
        int statusBarHeights = frame.top + statusBarHeight;

        // Crop width and height come from the display rather than from the cached bitmap, so they
        // can exceed it.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        try {
            // Take display height 2000, frame top 72, statusBarHeight 0 and a 1900-row cache. The
            // crop asks for 72 + 1928 = 2000 rows, more than 1900, so createBitmap throws and the
            // fallback runs.
            bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeights, width, height - statusBarHeights);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The condition reduces to height - 100 > bmp height. In the example, 1900 is not
            // greater than 1900, so the crop becomes 2000 - 72 - 100 = 1828 rows from row 72,
            // which fits. In the other branch, the crop runs from the offset to the bottom of the
            // cache.
            if (height + statusBarHeights - statusBarHeights - 100 > bmp.getHeight()) {
                bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeights, width, bmp.getHeight() - statusBarHeights);
            } else {
                bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeights, width, height - statusBarHeights - 100);
            }
        }

        // 回收bmp
        if (bmp != null && !bmp.isRecycled()) {
            // The crop has already been taken by this point, so the cache bitmap is released only
            // after use.
            bmp.recycle();
        }
        // 销毁DrawingCache
        cv.destroyDrawingCache();
        cv.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * 截图回调
     */
    public interface ShotCallback {

        /**
         * 分享完毕
         */
        void onComplete();
    }

}
