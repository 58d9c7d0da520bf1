/*
 * Resizes an activity's root content view so it stays above the soft keyboard, by watching global
 * layout changes and setting the view's height directly. attach builds an instance that is
 * referenced only by the listener registered in the constructor. On each layout pass the listener
 * compares the window's visible height with the content frame height, then either shrinks the view
 * to the space left or resets it to MATCH_PARENT (-1). Attach after setContentView, because the
 * constructor takes child 0 of android.R.id.content.
 */
package com.elvitec.android.health.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;

// 判断输入法隐藏/显示
public class SoftInputAdjuster {
    private static final String statusBarHeightKey = "status_bar_height";
    private static final String navigationBarHeightKey = "navigation_bar_height";
    private static final String navigationBarWidthKey = "navigation_bar_width";
    private View contentView;
    private int statusBarHeight = 0;
    /**
     * Starts at 0, so the first layout pass always runs the adjustment.
     */
    private int lastUsableHeight = 0;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int navigationBarHeight = 0;

    private SoftInputAdjuster(final Activity activity) {
        statusBarHeight = getStatusBarHeight(activity);
        final FrameLayout content = (FrameLayout) activity
                .findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        View rootView = content.getRootView();
                        int rootHeight = rootView.getHeight();//根布局frameLayout高度
                        int contentHeight = content.getHeight();//布局内容区高度（可能被虚拟按键挤压）
                        int usableHeight = getVisibleHeight();//可用高度（可能被虚拟键盘挤压），判断此高度可判断键盘是否显示
                        Logger.i("当前页面高度信息:usableHeight=" + usableHeight + " ,lastUsableHeight=" + lastUsableHeight);
                        // Acting only when the visible height changes stops the requestLayout in
                        // setContentHeight from starting the same work on every following layout
                        // pass.
                        if (usableHeight != lastUsableHeight) {
                            lastUsableHeight = usableHeight;
                            // The gap between the content frame and the visible window area is
                            // taken as the keyboard height; for example, a 2000 px frame with 1200
                            // px visible gives 800.
                            int keyboardHeight = contentHeight - usableHeight;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                                    activity.isInMultiWindowMode()) {
                                //多窗口模式下，窗口占用部分高度，需要获取内容实际高度
                                if (keyboardHeight > 0) {
                                    // In multi-window mode any positive gap shrinks the view, with
                                    // no quarter threshold.
                                    setContentHeight(contentHeight - keyboardHeight);
                                } else {
                                    setContentHeight(-1);
                                }
                            } else if (keyboardHeight > (contentHeight / 4)) {
                                // Otherwise the gap must exceed a quarter of the frame. With a
                                // 2000 px frame, a gap of 800 is above 500, so the view becomes
                                // 1200 px; a gap of 100 resets the view to -1.
                                setContentHeight(contentHeight - keyboardHeight);
                            } else {
                                setContentHeight(-1);
                            }
                        }
                    }
                });
    }

    public static void attach(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    /**
     * 获取可见高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area not covered by system windows such as the keyboard.
        return (r.bottom - r.top);
    }

    /**
     * 获取可见宽度
     */
    private int getVisibleWidth() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.right - r.left);
    }

    /**
     * 获取指定key的尺寸
     */
    private static int getDimenPixelSize(Context context, String key) {
        // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(key, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 获取导航栏高度
     */
    private static int getNavigationBarHeight(Activity context) {
        boolean hasBar = hasNavigationBar(context);
        if (hasBar) {
            return getDimenPixelSize(context, navigationBarHeightKey);
        } else {
            return 0;
        }
    }

    /**
     * 获取导航栏宽度
     */
    private static int getNavigationBarWidth(Activity context) {
        boolean hasBar = hasNavigationBar(context);
        if (hasBar) {
            return getDimenPixelSize(context, navigationBarWidthKey);
        } else {
            return 0;
        }
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Activity context) {
        return getDimenPixelSize(context, statusBarHeightKey);
    }

    /**
     * 根据屏幕真实尺寸和显示尺寸作比较，判断是否有NavigationBar
     */
    private static boolean hasNavigationBar(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // A real display larger than the app display on either axis is read as space taken by a
        // navigation bar.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * 设置当前视图的高度
     */
    private void setContentHeight(int height) {
        // Skips the write and the requestLayout when the height is already set.
        if (contentLayoutParams.height != height) {
            contentLayoutParams.height = height;
            contentView.requestLayout();
        }
    }
}
