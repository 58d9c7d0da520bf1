/*
 * Holds one static TextView reference, shared by any code that sets or reads it.
 */
package com.elvitec.android.health.view;

import android.widget.TextView;

/**
 * 通话界面与悬浮窗之间传递的状态: 通话计时的控件
 */
public class CallState {

    public static TextView timeView;
}
