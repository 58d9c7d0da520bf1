/*
 * Base for screens that hides the soft keyboard when a touch starts outside the focused text
 * field. onCreate drops the title bar, keeps the keyboard hidden at start and sets the layout when
 * getLayoutId is non-zero. It then calls the subclass hooks in a fixed order: variables, views,
 * listeners, data. That order means views exist before listeners and data are attached to them.
 */
package com.elvitec.android.health.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class BaseActivity extends YunBaseActivity implements
        View.OnClickListener {

    /**
     * 判断触摸点是否在EditText以外区域
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Only an EditText can give true. Its bounds come from its position in the window, and a
        // touch exactly on an edge counts as outside because the comparisons are strict.
        if (v != null && (v instanceof EditText)) {
            int[] points = {0, 0};
            v.getLocationInWindow(points);
            int left = points[0];
            int top = points[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Keyboard handling runs only on the first touch of a gesture. Later events go
            // straight to the window and fall back to onTouchEvent when no view consumes them.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();

                if (isOutsideEditText(view, ev)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                view.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            } else {
                if (getWindow().superDispatchTouchEvent(ev)) {
                    // 空的事件分发处理照常执行，非空则立刻返回true
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception during dispatch is logged, and the event still reaches onTouchEvent
            // below.
            e.printStackTrace();
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes before the layout
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getLayoutId() != 0)
            setContentView(getLayoutId());

        initVariables();
        initViews();
        initListeners();
        initData();

    }

    /**
     * A focused view is required; with nothing focused getCurrentFocus gives null and this throws.
     */
    public void hideSoftKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }



    /**
     * 初始变量
     */
    protected abstract void initVariables();

    /**
     * 监听事件
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始控件
     */
    protected abstract void initViews();

    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

}
