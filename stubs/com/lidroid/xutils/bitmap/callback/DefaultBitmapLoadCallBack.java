// Stand-in for xUtils' DefaultBitmapLoadCallBack (com.lidroid.xutils, not on Maven Central): sets
// a loaded image on its ImageView.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // Only an ImageView gets the image in this stub, unlike xUtils, which sets other views'
        // background.
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        }
    }
}
