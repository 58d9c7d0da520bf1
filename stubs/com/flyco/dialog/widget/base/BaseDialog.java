// Stand-in for FlycoDialog's BaseDialog (com.flyco.dialog, not on Maven Central): a dialog whose
// subclass gives the view (onCreateView) and binds it before showing (setUiBeforShow), sized to a
// share of the screen width, with an optional show animation.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Sizes the window to mWidthScale of the screen width, then binds the view and plays any show
 * animation on attach. Unlike FlycoDialog, a scale of 0 here gives a zero-width window rather than
 * wrapped content, and dismissing is never animated.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected boolean mIsPopupStyle;
    protected float mWidthScale = 1;
    protected View mOnCreateView;
    private BaseAnimatorSet mShowAnim;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
        mIsPopupStyle = isPopupStyle;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mOnCreateView = onCreateView();
        setContentView(mOnCreateView);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        getWindow().setLayout((int) (dm.widthPixels * mWidthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforShow();
        if (mShowAnim != null) {
            mShowAnim.playOn(mOnCreateView);
        }
    }

    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }
}
