/*
 * Shows a two-tab health report screen that swaps fragments into one container. onCreate sets the
 * status bar style by reflection before inflating the layout, pads the root below a translucent
 * status bar, and wires the back button and both radio buttons. Only the health radio's listener
 * swaps fragments: checked shows the guidance fragment and unchecked shows the exam report, while
 * the physical listener only recolors its text. onResume shows the exam report again whenever the
 * physical tab is selected, and each swap goes through showFragment, which pushes a back-stack
 * entry.
 */
package com.elvitec.android.health.more;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.elvitec.android.health.R;
import com.elvitec.android.health.fragment.GuidenceFragment;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.utils.DensityUtils;
import com.elvitec.android.health.util.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KYHealthReportActivity extends FragmentActivity implements View.OnClickListener {
    /** 返回 按钮 ． */
    private ImageButton backButton;
    /** 健康指导． */
    private RadioButton healthRadio;
    /** 体检报告． */
    private RadioButton physicalRadio;

    private final String logTag = "KYHealthReportActivity:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; "0" takes the branch that sets both the transparent and the
        // dark-mode extra flags.
        setStatusBarStyle("0");
        setContentView(R.layout.kyun_activity_more_report);

        // A translucent status bar would overlap the content, so the root gets a 20dp top inset
        // converted to pixels; otherwise padding is reset to zero.
        if (DeviceUtil.isStatusBarTranslucent()) {
            findViewById(R.id.ky_more_report_layout).setPadding(0,
                    DensityUtils.dip2px(getApplicationContext(), 20.0F), 0, 0);
        } else {
            findViewById(R.id.ky_more_report_layout).setPadding(0, 0, 0, 0);
        }

        backButton = (ImageButton) findViewById(R.id.back);
        healthRadio = (RadioButton) findViewById(R.id.radioHealth);
        physicalRadio = (RadioButton) findViewById(R.id.radioPhysical);
        backButton.setOnClickListener(this);
        // Fragment swapping depends only on this listener, because its unchecked branch is what
        // shows the exam report.
        healthRadio.setOnCheckedChangeListener(new HealthCheckedListener());
        physicalRadio.setOnCheckedChangeListener(new PhysicalCheckedListener());
        
        //默认显示的是选中的控件
        if(healthRadio.isChecked()){
            showFragment(GuidenceFragment.newInstance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Shows a fresh exam report fragment on every resume while this tab is selected, which
        // adds another back-stack entry each time.
        if(physicalRadio.isChecked())
        {
            showFragment(MyPhysicalExamReportFragment.newInstance());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    class HealthCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if(isChecked){
                // Checked text turns white, and unchecked text uses the other literal color; the
                // physical listener uses the same pair.
                healthRadio.setTextColor(Color.parseColor("#FFFFFF"));
                showFragment(GuidenceFragment.newInstance());
            }else{
                healthRadio.setTextColor(Color.parseColor("#87BE1D"));
                showFragment(MyPhysicalExamReportFragment.newInstance());
            }
        }
    }

    class PhysicalCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if(isChecked){
                physicalRadio.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                physicalRadio.setTextColor(Color.parseColor("#87BE1D"));
            }
        }
    }

    /**
     * Replaces whatever is in R.id.layout with f and records the transaction on the back stack;
     * commit is scheduled, so the swap happens on a later main-thread pass.
     */
    public void showFragment(Fragment f)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout, f);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the activity outright instead of popping fragment entries;
        // repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("rawtypes")
    protected void setStatusBarStyle(String color) {
        Window window = getWindow();
        Class clazz = window.getClass();
        try {
            // If this vendor class is absent, ClassNotFoundException is caught below and the whole
            // call becomes a logged no-op.
            Class lpcs = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // 状态栏透明变量获取
            int flag1 = lpcs.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(lpcs);
            int field2 = lpcs.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(lpcs);
            // 通过 window 设置状态栏是否透明属性
            Method mt = clazz.getMethod("setExtraFlags", int.class, int.class);
            if ("0".equals(color)) {
                mt.invoke(window, field2 | flag1, field2 | flag1);
            } else if ("1".equals(color)) {
                mt.invoke(window, field2 | flag1, field2 | flag1);
                mt.invoke(window, 0, field2);
            } else {
                mt.invoke(window, flag1, flag1);
            }
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "NoSuchMethodException");
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            Log.e(logTag, "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            Log.e(logTag, "IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.e(logTag, "InvocationTargetException");
        }
    }
}
