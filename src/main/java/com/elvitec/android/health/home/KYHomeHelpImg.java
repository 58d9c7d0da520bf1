/*
 * Shows a full-screen guide image picked by the "thisLayout" extra ("0" for the home guide, "1"
 * for the plan guide). On a touch it closes itself and stores "1" in the matching help-shown flag
 * on the application object.
 */
package com.elvitec.android.health.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.KYHealthApplication;

/**
 * 功能：目标页面、首页引导页。
 */
public class KYHomeHelpImg extends Activity {

	private KYHealthApplication app;
	
	private String layoutType = "";
	
	private ViewGroup rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 获取传递过来的参数
    	Intent mIntent = getIntent();
		// If the extra is missing or is neither "0" nor "1", no content view is set and a later
		// touch only closes the screen without storing any flag.
		if (mIntent != null) {
			layoutType = mIntent.getStringExtra("thisLayout");
			if ("0".equals(layoutType)) {// 首页图
				setContentView(R.layout.kyun_view_help_home_img);
			}else if ("1".equals(layoutType)) {// 目标页图
				setContentView(R.layout.kyun_view_help_plan_img);
			}
		}
		
		app = (KYHealthApplication) getApplication();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event reaches this method, and the screen closes on the first one, so the
		// help image never needs its own button.
		markHelpSeenAndFinish();
		return super.onTouchEvent(event);
	}
	
	public void markHelpSeenAndFinish() {
		try {
			// finish() runs before the flag is stored. Any exception from the setters is
			// swallowed, so a failed write still leaves the screen closing.
			finish();
			if ("0".equals(layoutType)) {
				app.setHelpHomeImgShown("1");
			}else if ("1".equals(layoutType)) {
				app.setHelpPlanImgShown("1");
			}
		} catch (Exception e) {
		}
	}

}
