/*
 * Wraps the UMeng share SDK so screens can share a web link or an image to WEIXIN, WEIXIN_CIRCLE,
 * QQ or SINA, either through a share board or straight to one platform. Every public share entry
 * point first writes its arguments into static fields, and the board's click callbacks read them
 * back through the package-level getters only when the user picks a platform, so the latest call's
 * values are the ones shared. All shares report to the single shareListener. It shows a progress
 * dialog on start, posts the stored shareType to the points endpoint on success, and shows a toast
 * on error or cancel. Because the state is static and shared, two overlapping share calls
 * overwrite each other's activity, data and shareType.
 */
package com.elvitec.android.health.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.SimpleBaseEntity;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored", "SameParameterValue"})
public class ShareUtils {
    // Public string codes grouped in tens; whatever shareType string a caller passes is posted
    // unchanged to the points endpoint after a successful share.
    public final static String CODE_0 = "0";

    public final static String CODE_1 = "1";
    public final static String CODE_2 = "2";
    public final static String CODE_3 = "3";
    public final static String CODE_4 = "4";
    public final static String CODE_5 = "5";
    public final static String CODE_6 = "6";
    public final static String CODE_7 = "7";

    public final static String CODE_10 = "10";
    public final static String CODE_11 = "11";
    public final static String CODE_12 = "12";
    public final static String CODE_13 = "13";
    public final static String CODE_14 = "14";
    public final static String CODE_15 = "15";
    public final static String CODE_16 = "16";

    public final static String CODE_20 = "20";
    public final static String CODE_21 = "21";
    public final static String CODE_22 = "22";

    public final static String CODE_30 = "30";
    public final static String CODE_31 = "31";
    public final static String CODE_32 = "32";
    public final static String CODE_33 = "33";

    public final static String CODE_40 = "40";
    public final static String CODE_41 = "41";
    public final static String CODE_42 = "42";
    public final static String CODE_43 = "43";
    public final static String CODE_44 = "44";

    // Screen of the most recent share call; the progress dialog, toasts and the points response
    // handling all use it, so a share entry point must set it before the listener can fire.
    private static Activity activity;
    // Replaced with a fresh dialog in each onStart and dismissed on result, error or cancel;
    // public so callers can also close it through dismissProgress.
    public static ProgressDialog shareProgressDialog;
    private static UMImage thumbImage;
    // Sent to requestSharePoints after a successful share; every entry point overwrites it,
    // including the image ones.
    private static String shareType;
    // Set only by the web-link entry points; the image entry points leave whatever an earlier call
    // stored here and in url and description.
    private static String title;
    private static String url;
    private static String description;
    // The only message type the handler reacts to; messages with any other what value are ignored.
    private final static int MSG_TOAST = 1;

    // Does nothing when no share has started yet and the field is still null, or when the dialog
    // is already closed.
    public static void dismissProgress() {
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }
    }

    // Package-level accessors that the share-board callbacks use to read the values the entry
    // point stored, at the moment the user taps a platform.
    static Activity getActivity() {
        return activity;
    }

    static String getDescription() {
        return description;
    }

    static UMImage getThumbImage() {
        return thumbImage;
    }

    static String getTitle() {
        return title;
    }

    static String getShareType() {
        return shareType;
    }

    static String getUrl() {
        return url;
    }

    static Handler getHandler() {
        return handler;
    }

    static UMShareListener getShareListener() {
        return shareListener;
    }

    // Bound to the looper of the thread that first initialises this class; it shows msg.obj as a
    // toast, and the + "" turns a null obj into the text "null".
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == MSG_TOAST) {
                ToastUtil.showToast(activity, msg.obj + "");
            }
        }

        ;
    };
    // One listener instance shared by every share call, so its callbacks always act on the
    // currently stored activity and shareType.
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.i("onstart分享");
            // A new dialog for each share start; the old reference is dropped, so dismissProgress
            // and the other callbacks can reach only the latest dialog.
            shareProgressDialog = new ProgressDialog(activity);
            shareProgressDialog.setMessage("分享中...");
            //点击分享，弹出正在分享提示框
            shareProgressDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("platform" + platform + " 分享成功啦");
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            // Points are requested only on success, using the shareType stored by the last entry
            // point and not the platform that was shared to.
            awardSharePoints(getShareType());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.i("onError");
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            // The failure toast is posted through the handler rather than shown directly, as
            // onCancel does.
            Message msg = handler.obtainMessage();
            msg.what = MSG_TOAST;
            msg.obj = "分享失败啦";
            handler.sendMessage(msg);

            Logger.i("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.i("onCancel");
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            Logger.i("分享取消了");
            ToastUtil.showToast(activity, "分享取消了");
        }
    };

    // Throwing keeps the class a static-only holder: the constructor is public, but any call to it
    // fails.
    public ShareUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    // Entry point used by the listener's onResult; it hands the code to the private request.
    static void awardSharePoints(String shareType) {
        requestSharePoints(shareType);
    }

    private static void requestSharePoints(String shareType) {
        // POSTs the logged-in user's id and the share code; what the user sees afterwards depends
        // on the stored activity still being a live screen.
        HttpRequestFactory.postApiRequest("/point/share")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("shareType", shareType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(e, "积分请求失败");
                        if (activity != null && !activity.isFinishing()) {
                            ToastUtil.showToast(activity.getApplicationContext(), "积分获取失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parses the body as BaseEntity<SimpleBaseEntity>; a body that isn't
                        // matching JSON makes Gson throw here, before any of the checks below.
                        Gson gson=new Gson();
                        BaseEntity<SimpleBaseEntity> baseEntity =
                                gson.fromJson(response,new TypeToken<BaseEntity<SimpleBaseEntity>>(){}.getType());
                        // Nothing is shown if the stored activity is null, finishing or destroyed,
                        // for example when the user leaves the screen before the response arrives.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                            if (activity != null && !activity.isFinishing()) {
                                if (baseEntity != null) {
                                    // Code "200" takes the points branch; any other code shows the
                                    // server's description text as a toast.
                                    if ("200".equals(baseEntity.getCode())) {
                                        // A point value of "0" gives a plain success toast; any
                                        // other value, such as "5", opens DialogUtil's points
                                        // alert with that value.
                                        if ("0".equals(baseEntity.getDetail().getPoint())) {
                                            ToastUtil.showToast(activity.getApplicationContext(), "分享成功！");
                                        } else {
                                            DialogUtil.showPointsAlert(baseEntity.getDetail().getPoint(), activity);
                                        }
                                        Logger.d("获取了" + baseEntity.getDetail().getPoint() + "个积分！");
                                    } else {
                                        ToastUtil.showToast(activity.getApplicationContext(), baseEntity.getDescription());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    // Stores the share data, then opens a board listing shareMedias and builds the UMWeb for the
    // platform that is tapped. For WEIXIN_CIRCLE, systemType "3" or "4" uses title as the card
    // title; any other value uses description as the title, so for systemType "1" the card shows
    // the description in both places. SINA and the default case use title.
    @SuppressLint("CheckResult")
    public static void showWebShareBoard(final Activity activity, final String title, final String description, final String url, final UMImage thumbImage, String shareType, final String systemType) {
        ShareUtils.activity = activity;
        ShareUtils.title = title;
        ShareUtils.url = url;
        ShareUtils.description = description;
        ShareUtils.thumbImage = thumbImage;
        ShareUtils.shareType = shareType;

        new ShareAction(activity).setDisplayList(shareMedias).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                switch (share_media) {
                    case SINA:
                        UMWeb weibo = new UMWeb(getUrl());
                        weibo.setThumb(getThumbImage());
                        weibo.setTitle(title);
                        weibo.setDescription(getDescription());

                        new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener()).withMedia(weibo).share();
                        break;
                    case WEIXIN_CIRCLE:
                        Logger.d("umeng" + getDescription());
                        if ("3".equals(systemType) || "4".equals(systemType)) {
                            UMWeb web4 = new UMWeb(getUrl());
                            web4.setTitle(getTitle());//标题
                            web4.setThumb(getThumbImage());  //缩略图
                            web4.setDescription(getDescription());//描述

                            new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener()).withMedia(web4).share();
                        } else {
                            UMWeb web3 = new UMWeb(getUrl());
                            web3.setTitle(getDescription());//标题
                            web3.setThumb(getThumbImage());  //缩略图
                            web3.setDescription(getDescription());//描述

                            new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener()).withMedia(web3).share();
                        }
                        break;
                    default:
                        UMWeb web = new UMWeb(getUrl());
                        web.setTitle(getTitle());//标题
                        web.setThumb(getThumbImage());  //缩略图
                        web.setDescription(getDescription());//描述

                        new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener()).withMedia(web).share();
                        break;
                }
            }
        }).open();
    }

    // Platforms and their order on every share board; as a static field it is initialised when the
    // class loads, before any board can open.
    final static SHARE_MEDIA[] shareMedias =
            new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    // Same flow as showWebShareBoard without systemType: the thumbnail is always the ic_launcher01
    // drawable, and the SINA card sets no title, so it carries only url, thumbnail and
    // description.
    @SuppressLint("CheckResult")
    public static void showWebShareBoardWithLogo(final Activity activity, final String title, final String description, final String url, String shareType) {
        ShareUtils.activity = activity;
        ShareUtils.title = title;
        ShareUtils.url = url;
        ShareUtils.description = description;
        // The drawable is decoded again on every call; the stored activity must already be
        // assigned above, because the decode reads its resources.
        ShareUtils.thumbImage = (new UMImage(ShareUtils.activity, BitmapFactory.decodeResource(ShareUtils.activity.getResources(), R.drawable.ic_launcher01)));
        ShareUtils.shareType = shareType;

        new ShareAction(ShareUtils.activity).setDisplayList(shareMedias).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                switch (share_media) {
                    case SINA:
                        UMWeb web2 = new UMWeb(getUrl());
                        web2.setThumb(getThumbImage());
                        web2.setDescription(getDescription());

                        new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener()).withMedia(web2).share();
                        break;
                    default:
                        UMWeb web = new UMWeb(getUrl());
                        web.setTitle(getTitle());//标题
                        web.setThumb(getThumbImage());  //缩略图
                        web.setDescription(getDescription());//描述

                        new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener()).withMedia(web).share();
                        break;
                }
            }
        }).open();
    }

    // Skips the board and shares straight to the given platform, using the ic_launcher mipmap as
    // thumbnail. The static fields are still set because the shared listener reads activity and
    // shareType from them.
    @SuppressLint("CheckResult")
    public static void shareWebDirect(final Activity activity, final SHARE_MEDIA share_media, final String title, final String description, final String url, String shareType) {
        ShareUtils.activity = activity;
        ShareUtils.title = title;
        ShareUtils.url = url;
        ShareUtils.description = description;
        ShareUtils.thumbImage = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        ShareUtils.shareType = shareType;
        if (share_media == SHARE_MEDIA.SINA) {
            UMWeb web2 = new UMWeb(getUrl());
            web2.setThumb(getThumbImage());
            web2.setDescription(getDescription());

            new ShareAction(activity).setPlatform(share_media).setCallback(getShareListener()).withMedia(web2).share();
        } else {
            UMWeb web = new UMWeb(getUrl());
            web.setTitle(getTitle());//标题
            web.setDescription(getDescription());//描述
            web.setThumb(getThumbImage());  //缩略图

            new ShareAction(activity).setPlatform(share_media).setCallback(getShareListener()).withMedia(web).share();
        }
    }

    // Board that shares only an image; it stores activity, image and shareType but not title, url
    // or description. SINA receives the text 来自 ("from") followed by the app name along with the
    // image; every other platform gets the image alone.
    @SuppressLint("CheckResult")
    public static void showImageShareBoard(final Activity activity, final UMImage thumbImage, String shareType) {
        ShareUtils.activity = activity;
        ShareUtils.thumbImage = thumbImage;
        ShareUtils.shareType = shareType;

        new ShareAction(activity).setDisplayList(shareMedias).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                switch (share_media) {
                    case SINA:
                        new ShareAction(getActivity()).withText("来自" + getActivity().getString(R.string.app_name))
                                .setPlatform(share_media).setCallback(getShareListener())
                                .withMedia(getThumbImage()).share();
                        break;
                    default:
                        new ShareAction(getActivity()).setPlatform(share_media).setCallback(getShareListener())
                                .withMedia(getThumbImage()).share();
                        break;
                }
            }
        }).open();
    }

    // Direct form of showImageShareBoard: the same SINA text rule applies, without a board.
    @SuppressLint("CheckResult")
    public static void shareImageToPlatform(final Activity activity, final UMImage thumbImage, String shareType, final SHARE_MEDIA share_media) {
        ShareUtils.activity = activity;
        ShareUtils.thumbImage = thumbImage;
        ShareUtils.shareType = shareType;
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction(activity).withText("来自" + activity.getString(R.string.app_name)).setPlatform(share_media)
                    .setCallback(getShareListener()).withMedia(thumbImage).share();
        } else {
            new ShareAction(activity).setPlatform(share_media).setCallback(getShareListener()).withMedia(getThumbImage()).share();
        }
    }

    // Inflates the point layout with pointNum as its text and shows it, then a Timer closes it
    // after 1 * 1000 ms, which is one second.
    private static void showPointDialog(String pointNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.kyun_point_alert_dialog, null);
        TextView pointTv = (TextView) view.findViewById(R.id.tv_point_dialog_num);
        pointTv.setText(pointNum);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        }, 1 * 1000);
    }
}
