/*
 * Sets up a single-field edit screen whose prefilled text, title and mode come from the launching
 * Intent's extras "inputHint", "actionTitle" and "thisIntent". The mode string "1" to "8" picks
 * the hint text and may add a keyboard type, a length filter or an allowed-character list; any
 * other value, including a missing extra, leaves the field at its layout defaults. A Timer runs a
 * task with the input field 200 ms after setup, and onDestroy cancels that timer. The submit
 * button's listener receives the field, the mode string and a shake animation.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 个人信息修改调用界面
 */
public class KYMyInfoEditViewActivity extends BaseActivity {
	/**
	 * Created in initContent and cancelled in onDestroy; the null check there covers a destroy
	 * that happens before initContent ran.
	 */
	private Timer timer;

	@Override
	protected void initContent() {
		setContentView(R.layout.kyun_activity_more_edit_view);//加载个人信息修改
		ActionBar mBar = (ActionBar) findViewById(R.id.actionbar);//标题栏加载资源
		mBar.setBackAction(new EditBackListener(this));
		final EditText mEdtInputView = (EditText) findViewById(R.id.ky_more_edit_input);
		timer = new Timer();//实例化定时器
		// The task runs once on the Timer's own background thread, 200 ms after this call, not on
		// the UI thread.
		timer.schedule(new DelayedFocusTask(this, mEdtInputView), 200);//使用timer.schedule(TimerTask task,long delay)方法
		final TextView mTvHintView = (TextView) findViewById(R.id.ky_more_edit_input_hint);//输入提示
		Intent thisIntent = getIntent();
		mEdtInputView.setText(thisIntent.getStringExtra("inputHint"));//文本输入框，初始化
		// Puts the cursor after the prefilled text, so for "abc" the selection index is 3.
		mEdtInputView.setSelection(mEdtInputView.length());
		mBar.setTitle(thisIntent.getStringExtra("actionTitle"));//标题初始化
		String thisIntentString = thisIntent.getStringExtra("thisIntent");
		// Calling equals on the literal keeps a missing "thisIntent" extra from throwing; it
		// simply matches no branch.
		if("1".equals(thisIntentString)) {//判断是否为修改昵称
			mTvHintView.setText(getString(R.string.ky_str_my_info_edit_nick_name_hint));
		}else if("2".equals(thisIntentString)) {//判断是否绑定电话
			// Mode "2" switches to a digits-only keyboard but sets no length limit.
			mEdtInputView.setInputType(InputType.TYPE_CLASS_NUMBER);//输入类型为数字
			mTvHintView.setText(getString(R.string.ky_str_my_info_edit_bing_mobile_hint));
		}else if("3".equals(thisIntentString)) {//判断是否绑定邮箱
			mTvHintView.setText(getString(R.string.ky_str_my_info_edit_bing_email_hint));
		}else if("4".equals(thisIntentString)) {
			// setFilters replaces the field's filter array, so the 12-character cap is the only
			// filter left.
			InputFilter[] filters = {new InputFilter.LengthFilter(12)};//定义为过滤器
			mEdtInputView.setFilters(filters);//设置过滤器
			mTvHintView.setText("最大长度为12个字符，可由中、英文、数字组成");
		}else if("5".equals(thisIntentString)) {
			InputFilter[] filters = {new InputFilter.LengthFilter(54)};//定义为过滤器
			mEdtInputView.setFilters(filters);//设置过滤器
			mTvHintView.setText("最大长度为54个字符");
		}else if("6".equals(thisIntentString)) {//判断是否填写真实姓名
			InputFilter[] filters = {new InputFilter.LengthFilter(10)};//定义为过滤器
			mEdtInputView.setFilters(filters);//设置过滤器
			mTvHintView.setText("请输入真实姓名，选填！");
		}else if("7".equals(thisIntentString)) {//判断是否填写社保号
			InputFilter[] filters = {new InputFilter.LengthFilter(20)};//定义为过滤器
			mEdtInputView.setFilters(filters);//设置过滤器
			// The digit listener accepts only ASCII letters and digits; setRawInputType after it
			// changes the keyboard to text without replacing that listener, so the keyboard shows
			// letters while input stays restricted.
			mEdtInputView.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"));
			mEdtInputView.setRawInputType(InputType.TYPE_CLASS_TEXT);
			mTvHintView.setText("请输入社保号，选填！");
		}else if("8".equals(thisIntentString)) {//判断是否填写身份证号码
			mTvHintView.setText("请输入身份证号码，选填！");
		}
		
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.ky_health_shake);
		Button bt = (Button) findViewById(R.id.ky_more_edit_submit_btn);
		// The mode string may be null here when the extra was absent.
		bt.setOnClickListener(new EditSubmitListener(this, mEdtInputView, thisIntentString, shake));
	}
	

	@Override
	protected void initViews() {	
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
	public void onDestroy() {
		// Stops the timer so a pending focus task does not run after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		
	}
}
