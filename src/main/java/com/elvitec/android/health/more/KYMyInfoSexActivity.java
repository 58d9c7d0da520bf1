/*
 * Lets the user choose male or female. It reads the sex stored in the application object, where
 * "0" is handled as female and "1" as male, and hides the check image of the option not selected;
 * any other value leaves both images visible. Tapping either row saves the new value together with
 * the already stored birthday, returns result code 4 to the caller and closes the screen.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class KYMyInfoSexActivity extends BaseActivity {

	private KYHealthApplication app;
		
	@Override
	protected void initContent() {
		setContentView(R.layout.kyun_activity_more_sex_view);
		
		ActionBar mBar = (ActionBar) findViewById(R.id.actionbar);		
		mBar.setTitle(R.string.ky_str_my_info_sex);
		mBar.setBackAction(new SexBackListener(this));		
		
		app = (KYHealthApplication) getApplication();
		// Called here directly so both rows have click listeners before the images are updated.
		initViews();
		if("0".equals(app.getUserSex())){
			//判断为女性时
			ImageView maleImage = (ImageView) findViewById(R.id.ky_more_sex_male_img);
			maleImage.setVisibility(ImageView.GONE);
		}else if("1".equals(app.getUserSex())){
			//判断为男性时
			ImageView femaleImage = (ImageView) findViewById(R.id.ky_more_sex_female_img);
			femaleImage.setVisibility(ImageView.GONE);
		}
		
	}

	@Override
	protected void initViews() {
		ViewGroup mMaleView = (ViewGroup) findViewById(R.id.ky_more_sex_male_layout);
		mMaleView.setOnClickListener(this);
		ViewGroup mFemaleView = (ViewGroup) findViewById(R.id.ky_more_sex_female_layout);
		mFemaleView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	public void onClick(View v) {
		Intent nIntent = new Intent();		//跳转到个人信息界面
		switch(v.getId()) {
		case R.id.ky_more_sex_male_layout:
			// The birthday is read back and saved unchanged, so only the sex value changes.
			app.saveSexAndBirthday("1",app.getUserBirthday());
			nIntent.setClass(getApplicationContext(), KYMyInfoActivity.class);
			// Result code 4 is what the calling screen receives; the Intent only carries the
			// result and starts nothing.
			KYMyInfoSexActivity.this.setResult(4 , nIntent);
			KYMyInfoSexActivity.this.finish();
			break;
		case R.id.ky_more_sex_female_layout:
			app.saveSexAndBirthday("0",app.getUserBirthday());
			nIntent.setClass(getApplicationContext(), KYMyInfoActivity.class);
			KYMyInfoSexActivity.this.setResult(4 , nIntent);
			KYMyInfoSexActivity.this.finish();
			break;		
		}	
	}
}
