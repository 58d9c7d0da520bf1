// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils, not on Maven Central): shows a local file
// or a web address in an ImageView, handing the loading on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;

public class BitmapUtils {

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private int connectTimeout;
    private boolean showOriginal;
    private boolean cancelled;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * The timeout and show-original settings are only stored, and nothing here reads them; xUtils
     * applies them when loading.
     */
    public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    /**
     * Clears only Glide's memory cache; xUtils' clearCache also clears its disk cache.
     */
    public void clearCache() {
        Glide.get(context).clearMemory();
    }

    /**
     * Loads keep running: the flag only mutes the callbacks of the callback form of display, and
     * the next such call clears it.
     */
    public void cancel() {
        cancelled = true;
    }

    public void display(ImageView container, String uri) {
        if (defaultConfig.loadingImage != 0) {
            container.setImageResource(defaultConfig.loadingImage);
        }
        source(Glide.with(context).asDrawable(), uri).into(container);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        cancelled = false;
        callBack.onLoadStarted(container, uri, defaultConfig);
        source(Glide.with(context).asBitmap(), uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (!cancelled) {
                    callBack.onLoadCompleted(container, uri, resource, defaultConfig, BitmapLoadFrom.URI);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (!cancelled) {
                    callBack.onLoadFailed(container, uri, errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static <R> RequestBuilder<R> source(RequestBuilder<R> builder, String uri) {
        if (uri != null && uri.startsWith("/")) {
            return builder.load(new File(uri));
        }
        return builder.load(uri);
    }
}
