/*
 * Shows a four-page introduction in a ViewPager and moves to the login screen when the button on
 * the last page is tapped.
 */
package com.elvitec.android.health.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.WelcomePagerAdapter;
import com.elvitec.android.health.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private ViewPager viewPager;
    private WelcomePagerAdapter pagerAdapter;
    /**
     * The order of this list is the page order the adapter shows.
     */
    private List<View> pageViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        LayoutInflater mLi = LayoutInflater.from(this);
        // Pages are inflated without a parent, so none is attached here; the pager adapter
        // receives them through the list.
        View view1 = mLi.inflate(R.layout.activity_welcome_view1, null);
        View view2 = mLi.inflate(R.layout.activity_welcome_view2, null);
        View view3 = mLi.inflate(R.layout.activity_welcome_view3, null);
        View view4 = mLi.inflate(R.layout.activity_welcome_view4, null);

        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);

        pagerAdapter = new WelcomePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // The start button lives in the fourth page's layout, so it is found through view4 rather
        // than the activity's own findViewById.
        Button button = view4.findViewById(R.id.btn_start_use);
        // The activity itself is the listener, so the tap is routed to onClick below.
        button.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_use) {
            KYunHealthApplication.getInstance().setWelcomed(false);
            openActivity(LoginActivity.class);
        }
    }
}
