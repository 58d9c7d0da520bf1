/*
 * Shows a three-tab health plan screen: a row of radio buttons above a ViewPager of exercise, diet
 * and psychology fragments, kept in step by two listeners. Tab width is the screen width split
 * three ways, and the same width sizes the sliding indicator and sets the nav scroll offset. A
 * page swipe moves the indicator, checks the matching radio button and scrolls the tab row.
 * Checking a radio button moves the pager, because each button's id equals its page index. While
 * the screen is in the foreground it listens for chat events and shows or hides a badge on the
 * action bar's plus button from the current user's unread count.
 */
package com.elvitec.android.health.plan;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.elvitec.android.health.R;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.baseview.SyncHorizontalScrollView;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.DebugLog;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.widget.ActionBar;

public class KYHealthPlanActivity1 extends BaseActivity2 implements EMEventListener{
		
	public final static String[] tabTitles = {"运动","饮食","心理"};
	/**
	 * Drawable selectors used as tab backgrounds, matched by index to tabTitles, so both arrays
	 * need the same length.
	 */
	public final static int[] tabIcons = {R.drawable.button_plan_exercise_selector, R.drawable.button_plan_diet_selector, R.drawable.button_plan_psychology_selector};
	
	public ActionBar actionBar;
	
	/**
	 * Divisor for tab width; it equals tabTitles.length, which sets the button and page counts.
	 */
	private int tabCount = 3;
	KYHealthApplication app;
	private BadgeView plusButtonController;
	
	SyncHorizontalScrollView navScrollView;
	private RelativeLayout navLayout;
	RadioGroup navGroup;
	private ImageView navIndicator;
	private ImageView navLeftArrow, navRightArrow;
	private LayoutInflater inflater;
	private int itemWidth;

	/**
	 * Start X of every indicator animation; nothing in this class changes it from 0.
	 */
	int indicatorStartX = 0;
	
	ViewPager pager;
	private PlanPagerAdapter pagerAdapter;
		
	@Override
	protected void initContent() {
		HttpUtil.setPageTag(this, "1");
		setContentView(R.layout.kyun_activity_plan1);
		app = (KYHealthApplication) this.getApplication();
		
		actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setTitle("健康计划");
		actionBar.setViewPlusVisibility(true);
		actionBar.setViewPlusAction(new SettingItem(this));
		initViews();
		
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
		navScrollView = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		navGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		navIndicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		navLeftArrow = (ImageView) findViewById(R.id.iv_nav_left);
		navRightArrow = (ImageView) findViewById(R.id.iv_nav_right);
		pager = (ViewPager) this.findViewById(R.id.ky_fragment_pager);
		plusButtonController = new BadgeView(this, findViewById(R.id.actionbar_plus));
		plusButtonController.setPosition(2, 0);
		
		// The tab listeners are attached here, before the adapter, so opening on page 1 below goes
		// through onPageSelected and checks the middle radio button.
		initTab();
		//初始化Pager
		pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);
	}
	
	private void initTab() {
		//获得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//设置Tab宽度
		itemWidth = dm.widthPixels / tabCount;
		ViewGroup.LayoutParams lp = navIndicator.getLayoutParams();
		lp.width = itemWidth;
		navIndicator.setLayoutParams(lp);
		
		
		navScrollView.bindViews(navLayout, navLeftArrow, navRightArrow,this);
		
		//初始化Radio
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTabItems();
		initPagerAndRadio();
	}

	private void initTabItems() {
		navGroup.removeAllViews();
		for (int i = 0; i < tabTitles.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
			// The id equals the loop index (0..2) so onCheckedChanged can pass checkedId straight
			// to the pager as a page index.
			rb.setId(i);	
			rb.setBackgroundResource(tabIcons[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.FILL_PARENT));
			if (i == 0) {
				// The first button is checked before the OnCheckedChangeListener exists, so this
				// does not move the pager.
				rb.setChecked(true);
			}
			navGroup.addView(rb);
		}
		
	}

	private void initPagerAndRadio() {
		
		//Pager滚动监听
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				animateIndicator(position);
				((RadioButton)navGroup.getChildAt(position)).performClick();
				// Keeps the selected tab one slot in from the left, e.g. position 2 with 360 px
				// tabs scrolls to 360; position 0 asks for -360.
				navScrollView.smoothScrollTo((position - 1) * itemWidth, 0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		//Radio点击监听
		navGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				pager.setCurrentItem(checkedId);
			}
		});
	}
	
	private void animateIndicator(int position){
		// Slides from indicatorStartX to the left edge of the chosen button; setFillAfter keeps
		// the indicator at the end point after the 100 ms run.
		TranslateAnimation animation = new TranslateAnimation(indicatorStartX, navGroup.getChildAt(position).getLeft(), 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		navIndicator.startAnimation(animation);
	}


	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Refreshes the badge on each return to the foreground, since events are only received
		// while registered below.
		updateUnreadBadge();
		
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).pushActivity(this);
		
		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(this,new EMNotifierEvent.Event[] { 
			    EMNotifierEvent.Event.EventNewMessage,
			    EMNotifierEvent.Event.EventOfflineMessage,
			    EMNotifierEvent.Event.EventConversationListChanged });
	}
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	@Override
    protected void onStop() {
		// Unregisters the listener and pops the activity in onStop, pairing the register and push
		// done in onResume.
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
        
    }

	
	@Override
	public void onBackPressed() {
		((KYMainTabActivity)this.getParent()).switchToTab(0);
	}
	
	public static class PlanPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter{
		public PlanPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch(position){
			case 0:fragment = new com.elvitec.android.health.plan.exercise.ExercisePlanFragment(); break;
			case 1:fragment = new com.elvitec.android.health.plan.diet.DietPlanFragment(); break;
			case 2:fragment = new com.elvitec.android.health.plan.psychology.PsychologyPlanFragment(); break;
			default:fragment = new com.elvitec.android.health.plan.diet.DietPlanFragment(); break;
			}
			Bundle args =new Bundle();
			args.putInt("state", position);
			fragment.setArguments(args);
			return fragment;
		}
		@Override
		public int getCount() {
			return KYHealthPlanActivity1.tabTitles.length;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default: break;
	}
		
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: 
			// 获取到message
			EMMessage message = (EMMessage) event.getData();
			// Only new messages are handed to the notifier; offline messages and list changes only
			// refresh the badge.
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshOnUiThread();
			break;
		case EventOfflineMessage:// 获取到离线消息
			refreshOnUiThread();
			break;
		case EventConversationListChanged:
			// Falls through to default, which just breaks.
			refreshOnUiThread();
		default:
			break;
		}
		
	}
	private void refreshOnUiThread() {
		// Posts the badge update to the UI thread, so the badge view is only touched there
		// whatever thread delivers the event.
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadBadge();
			}
		});
	}
	/**
	 * Does nothing unless chat is logged in and a current user exists; it reads the unread count
	 * of the conversation keyed by that user's name.
	 */
	final void updateUnreadBadge() {
		if(DemoHXSDKHelper.getInstance().isLogined()){
			if(HttpUtil.getCurrentUser() == null){
				return;
			}
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(HttpUtil.getCurrentUser().getUserName());
			DebugLog.d("MsgCount", " " + conversation.getUnreadMsgCount());
			if (conversation.getUnreadMsgCount() > 0) {
				// Shows the badge for any count above zero and hides it at zero; the isShown
				// checks skip calls that would not change its state.
				if (!plusButtonController.isShown()) {
					plusButtonController.show();
				}
			} else {
				if (plusButtonController.isShown()) {
					plusButtonController.hide();
				}
			}
		}
	}
}
