/*
 * A HorizontalScrollView that shows a left or right arrow image when more content lies off-screen
 * on that side. bindViews must be called first, because updateArrows uses the bound activity and
 * arrows without null checks, while onScrollChanged does nothing until all of them are bound. Both
 * methods compare against the screen width captured at bind time, not the view's own width. Each
 * shows only the right arrow at scroll position 0, only the left arrow at the far end, and both in
 * between. They measure the content differently: updateArrows remeasures this view, while
 * onScrollChanged reads the bound content view's laid-out width.
 */
package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    private Activity activity;
    private View content;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private int screenWidth = 0;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Reads the screen width in pixels once. A later rotation does not update it unless bindViews
     * is called again.
     */
    public void bindViews(View view, ImageView left, ImageView right, Activity context){
        this.activity = context;
        this.content = view;
        this.leftArrow = left;
        this.rightArrow = right;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
    
    public void updateArrows() {
        if(!activity.isFinishing() && content != null) {
            // Measuring with both specs 0 (UNSPECIFIED) gives the full unclipped content width.
            // For example, screen 1080 and measured width 1500 put the far end at scrollX 420.
            this.measure(0, 0);
            if(screenWidth >= this.getMeasuredWidth()){
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }else{
                if(this.getScrollX() == 0){
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                }else if(this.getScrollX() == this.getMeasuredWidth() - screenWidth){
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                }else{
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // For example, content width 1500 and screen 1080: l = 0 shows only the right arrow, l =
        // 420 shows only the left, and l = 200 shows both. Only an exact match to the far end
        // hides the right arrow.
        super.onScrollChanged(l, t, oldl, oldt);
        if(activity != null && !activity.isFinishing() && content != null && rightArrow != null && leftArrow != null) {
            if(content.getWidth() <= screenWidth){
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }else{
                if(l == 0){
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                }else if((content.getWidth() - l) == screenWidth){
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                }else{
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
