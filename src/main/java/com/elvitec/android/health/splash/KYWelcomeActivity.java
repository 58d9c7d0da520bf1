/*
 * Shows a five-page swipeable introduction with a row of five dot images and a marker image that
 * slides between them as the page changes. onCreate inflates the page layouts, pairs them with
 * circled-digit titles and hands both lists to the pager adapter. The page-change listener then
 * swaps the dot drawables and animates the marker, using lastPage to tell which way the user
 * swiped. startbutton takes a View, as a click handler does, records in private preferences that
 * the introduction was seen, then opens the login screen and finishes this activity.
 */
package com.elvitec.android.health.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.WelcomePagerAdapter;
import com.elvitec.android.health.activity.LoginActivity;

import java.util.ArrayList;

/**
 * 导航界面，主要是让用户使用应用前了解应用的基本功能。
 * 
 */
public class KYWelcomeActivity extends Activity {
	private ViewPager viewPager;
	private PagerTitleStrip titleStrip;
	/**
	 * Marker image moved horizontally by 20 units per page index; it is never repositioned in
	 * layout, only translated.
	 */
	private ImageView pageNow;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private ImageView page3;
	private ImageView page4;
	/**
	 * Index of the previously selected page; starts at 0 to match the pager's initial page and is
	 * compared with each new position to pick the slide direction.
	 */
	private int lastPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kyun_activity_welcome);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The listener is registered before the adapter is set, so it is in place for the first
		// page selection.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		titleStrip = (PagerTitleStrip) findViewById(R.id.pagertitle);
		pageNow = (ImageView) findViewById(R.id.page_now);
		page0 = (ImageView) findViewById(R.id.page0);
		page1 = (ImageView) findViewById(R.id.page1);
		page2 = (ImageView) findViewById(R.id.page2);
		page3 = (ImageView) findViewById(R.id.page3);
		page4 = (ImageView) findViewById(R.id.page4);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.kyun_view_welcome_view1, null);
		View view2 = inflater.inflate(R.layout.kyun_view_welcome_view2, null);
		View view3 = inflater.inflate(R.layout.kyun_view_welcome_view3, null);
		View view4 = inflater.inflate(R.layout.kyun_view_welcome_view4, null);
		View view5 = inflater.inflate(R.layout.kyun_view_welcome_view5, null);

		// List order is page order; titles are matched to views by the same index.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("①");
		titles.add("②");
		titles.add("③");
		titles.add("④");
		titles.add("⑤");

		WelcomePagerAdapter adapter = new WelcomePagerAdapter(this, views,
				titles);
		viewPager.setAdapter(adapter);
	}

	public void startbutton(View view) {
		// Stores the string "1" under "shared_welcome" in a private preference file.
		SharedPreferences preferences = getSharedPreferences(
				"kyun_health_plan_welcome_preferences", MODE_PRIVATE);
		SharedPreferences.Editor sharedata = preferences.edit();
		sharedata.putString("shared_welcome", "1");
		// commit writes synchronously, so the flag is on disk before this activity is left.
		sharedata.commit();
		// 跳转到KYLoginActivity
		Intent kyIntent = new Intent();
		kyIntent.setClass(KYWelcomeActivity.this, LoginActivity.class);
		startActivity(kyIntent);
		// Finishing removes this screen from the back stack, so Back from login does not return to
		// the introduction.
		finish();
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stays null unless lastPage is the page just before or just after position.
			Animation animation = null;
			// Each case marks the new page's dot as selected and resets only its neighbours, since
			// one swipe arrives from an adjacent page.
			switch (position) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_select));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				// Returning from page 1 to page 0 builds TranslateAnimation(20, 0, 0, 0), sliding
				// the marker from x=20 back to x=0.
				if (lastPage == (position + 1)) {
					animation = new TranslateAnimation((position + 1) * 20,
							position * 20, 0, 0);
				}
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_select));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				// Moving forward from page 1 to page 2 gives TranslateAnimation(20, 40, 0, 0);
				// moving back from 3 to 2 gives (60, 40, 0, 0).
				if (lastPage == (position - 1)) {
					animation = new TranslateAnimation((position - 1) * 20,
							position * 20, 0, 0);
				} else if (lastPage == (position + 1)) {
					animation = new TranslateAnimation((position + 1) * 20,
							position * 20, 0, 0);
				}
				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_select));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				page3.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				if (lastPage == (position - 1)) {
					animation = new TranslateAnimation((position - 1) * 20,
							position * 20, 0, 0);
				} else if (lastPage == (position + 1)) {
					animation = new TranslateAnimation((position + 1) * 20,
							position * 20, 0, 0);
				}
				break;
			case 3:
				page3.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_select));
				page4.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				if (lastPage == (position - 1)) {
					animation = new TranslateAnimation((position - 1) * 20,
							position * 20, 0, 0);
				} else if (lastPage == (position + 1)) {
					animation = new TranslateAnimation((position + 1) * 20,
							position * 20, 0, 0);
				}
				break;
			case 4:
				page4.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_select));
				page3.setImageDrawable(getResources().getDrawable(
						R.drawable.kyun_welcome_page_normal));
				if (lastPage == (position - 1)) {
					animation = new TranslateAnimation((position - 1) * 20,
							position * 20, 0, 0);
				} else if (lastPage == (position + 1)) {
					animation = new TranslateAnimation((position + 1) * 20,
							position * 20, 0, 0);
				}
				break;
			}
			// Updated only after the animation is chosen, so the comparisons above see the
			// previous page.
			lastPage = position;
			// Fill-after keeps the marker at its end offset once the 300 ms slide finishes,
			// instead of jumping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			pageNow.startAnimation(animation);
		}
	}
}
