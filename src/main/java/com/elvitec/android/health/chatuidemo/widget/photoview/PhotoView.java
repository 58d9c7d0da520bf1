/*
 * Image view that shows its picture fitted and centered and lets a two-finger pinch zoom it
 * between 1x and 3x. It zooms by scaling the whole view rather than the image matrix.
 */
package com.elvitec.android.health.chatuidemo.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图: 居中显示, 双指缩放(1 到 3 倍)
 */
public class PhotoView extends ImageView {

    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor and clamps it to the range 1
                // to 3. For example, 2.5 × 1.5 = 3.75 is held at 3, and 1.2 × 0.5 = 0.6 is held at
                // 1.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the event is consumed here. Otherwise the normal ImageView
        // handling decides the result.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
