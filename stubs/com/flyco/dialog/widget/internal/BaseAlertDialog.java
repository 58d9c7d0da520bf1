// Stand-in for FlycoDialog's BaseAlertDialog (com.flyco.dialog, not on Maven Central): a title, a
// content text and up to three buttons, each button calling its OnBtnClickL.
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Gives every subclass the same layout: a title, the content, a divider and up to three
 * equal-width buttons, filled in on attach. A button with no listener dismisses the dialog. Unlike
 * FlycoDialog, where each subclass arranges these views itself, MaterialDialog and NormalDialog
 * look alike here.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlBtns;
    protected TextView[] mTvBtns = new TextView[3];
    protected View mVLineVertical;

    protected String mTitle = "温馨提示";
    protected boolean mIsTitleShow = true;
    protected int mTitleTextColor = Color.parseColor("#61AEDC");
    protected float mTitleTextSize = 22f;
    protected String mContent;
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor = Color.parseColor("#383838");
    protected float mContentTextSize = 17f;
    protected int mBtnNum = 2;
    protected String[] mBtnTexts = {"取消", "确定", "继续"};
    protected int[] mBtnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000"), Color.parseColor("#8a000000")};
    protected float[] mBtnTextSizes = {15f, 15f, 15f};
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");
    protected int mBgColor = Color.parseColor("#ffffff");
    protected float mCornerRadius = 3;
    protected int mDividerColor = Color.parseColor("#DCDCDC");
    protected OnBtnClickL[] mOnBtnClickLs = new OnBtnClickL[3];

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    @Override
    public View onCreateView() {
        mLlContainer = new LinearLayout(mContext);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        int pad = dp2px(15);
        mTvTitle = new TextView(mContext);
        mTvTitle.setPadding(pad, pad, pad, 0);
        mLlContainer.addView(mTvTitle);
        mTvContent = new TextView(mContext);
        mTvContent.setPadding(pad, pad, pad, pad);
        mLlContainer.addView(mTvContent);
        View line = new View(mContext);
        line.setBackgroundColor(mDividerColor);
        mLlContainer.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlBtns = new LinearLayout(mContext);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mTvBtns.length; i++) {
            mTvBtns[i] = new TextView(mContext);
            mTvBtns[i].setGravity(Gravity.CENTER);
            mTvBtns[i].setPadding(0, pad * 2 / 3, 0, pad * 2 / 3);
            mLlBtns.addView(mTvBtns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(dp2px(mCornerRadius));
        mLlContainer.setBackground(bg);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        for (int i = 0; i < mTvBtns.length; i++) {
            final int index = i;
            mTvBtns[i].setVisibility(i < mBtnNum ? View.VISIBLE : View.GONE);
            mTvBtns[i].setText(mBtnTexts[i]);
            mTvBtns[i].setTextColor(mBtnTextColors[i]);
            mTvBtns[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[i]);
            // Only the pressed state gets a colour here, as a square ColorDrawable. FlycoDialog's
            // press selector is rounded to the dialog's bottom corners.
            StateListDrawable press = new StateListDrawable();
            press.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(mBtnPressColor));
            mTvBtns[i].setBackground(press);
            mTvBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBtnClickLs[index] != null) {
                        mOnBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    public T titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return (T) this;
    }

    public T titleTextSize(float titleTextSize_SP) {
        mTitleTextSize = titleTextSize_SP;
        return (T) this;
    }

    public T isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return (T) this;
    }

    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    public T contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return (T) this;
    }

    public T contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return (T) this;
    }

    public T contentTextSize(float contentTextSize_SP) {
        mContentTextSize = contentTextSize_SP;
        return (T) this;
    }

    public T btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalStateException("btnNum is [1,3]!");
        }
        mBtnNum = btnNum;
        return (T) this;
    }

    public T btnText(String... btnTexts) {
        if (btnTexts.length < 1 || btnTexts.length > 3) {
            throw new IllegalStateException(" range of param btnTexts length is [1,3]!");
        }
        System.arraycopy(btnTexts, 0, mBtnTexts, 0, btnTexts.length);
        return (T) this;
    }

    public T btnTextColor(int... btnTextColors) {
        if (btnTextColors.length < 1 || btnTextColors.length > 3) {
            throw new IllegalStateException(" range of param textColors length is [1,3]!");
        }
        System.arraycopy(btnTextColors, 0, mBtnTextColors, 0, btnTextColors.length);
        return (T) this;
    }

    public T btnTextSize(float... btnTextSizes) {
        if (btnTextSizes.length < 1 || btnTextSizes.length > 3) {
            throw new IllegalStateException(" range of param textSizes length is [1,3]!");
        }
        System.arraycopy(btnTextSizes, 0, mBtnTextSizes, 0, btnTextSizes.length);
        return (T) this;
    }

    public T btnPressColor(int btnPressColor) {
        mBtnPressColor = btnPressColor;
        return (T) this;
    }

    public T bgColor(int bgColor) {
        mBgColor = bgColor;
        return (T) this;
    }

    public T cornerRadius(float cornerRadius_DP) {
        mCornerRadius = cornerRadius_DP;
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length < 1 || onBtnClickLs.length > 3) {
            throw new IllegalStateException(" range of param onBtnClickLs length is [1,3]!");
        }
        System.arraycopy(onBtnClickLs, 0, mOnBtnClickLs, 0, onBtnClickLs.length);
    }
}
