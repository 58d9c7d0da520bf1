/*
 * Shows a doctor's profile and the order entry for that doctor, built from a serialized
 * DoctorInfoEntity in the intent extras. initData fills the header, builds an HTML introduction
 * from the doctor's specialty, education and achievements, and marks the listed work slots. The
 * introduction toggles between a two-line collapsed view and its full length once its line count
 * has been measured. Tapping pay opens PayDoctorActivity for result. A non-empty payStatus that
 * comes back is stored and the screen closes, and every finish returns the current payStatus to
 * the caller with RESULT_OK.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.widget.ActionBar;

public class DoctorOrderDetailActivity extends BaseActivity {

	private ViewGroup introLayout;
	private ViewGroup introAllLayout;
	private ViewGroup serveDetailLayout;
	private ViewGroup payLayout;

	private ImageView photoView;
	private TextView nameView;
	private TextView departmentView;
	private TextView titleView;
	private TextView hospitalView;
	private ImageView expandIcon;
	private TextView introView;
	private TextView priceView;
	private TextView serveLabelView;
	private ImageView payIcon;

	private DoctorInfoEntity doctorInfo;

	/**
	 * Collapsed line limit. toggleIntro does nothing unless the measured lineCount is above it, so
	 * a 2-line introduction cannot expand.
	 */
	private int maxLinesCollapsed = 2;	// 折叠情况下最大行数
	/**
	 * True while the introduction shows all its lines. It flips only when the introduction is
	 * longer than the collapsed limit.
	 */
	private boolean expanded = false;
	/**
	 * Measured once, at the first global layout. It is 0 until then, so a tap before layout does
	 * nothing.
	 */
	private int lineCount;

	/**
	 * Stays empty until PayDoctorActivity returns a status, and is sent back to the caller on
	 * every finish.
	 */
	private String payStatus = "";
	/**
	 * Read from the "isPrivateDoctor" extra. When true, the service shows as bought and the pay
	 * row does nothing.
	 */
	private boolean isPrivate = false;	// 是否是私人医生

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_order_detail;
	}

	@Override
	protected void initVariables() {
		// The extras must hold doctorInfo. A missing bundle or entity makes the calls that follow
		// throw NullPointerException.
		Bundle bundle = getIntent().getExtras();
		doctorInfo = (DoctorInfoEntity) bundle.getSerializable("doctorInfo");
		isPrivate = bundle.getBoolean("isPrivateDoctor");

		final ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		// Falls back to username when name is null or empty.
		String actionBarTitle = TextUtils.isEmpty(doctorInfo.getName()) ? doctorInfo.getUsername() : doctorInfo.getName();
		actionbar.setTitle(actionBarTitle);
		actionbar.setBackAction(new ActionBar.Action() {
			@Override
			public void performAction(View v) {
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
	}

	@Override
	protected void initData() {

		if (!TextUtils.isEmpty(doctorInfo.getUserPhoto())) {
			// The default head photo serves as both the placeholder while loading and the error
			// image if the URL fails. With no URL, that photo is loaded directly.
			Glide.with(this).load(doctorInfo.getUserPhoto()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_search_doctor_head_photo).dontAnimate().error(R.drawable.ic_search_doctor_head_photo)).into(photoView);
		} else {
			Glide.with(this).load(R.drawable.ic_search_doctor_head_photo).into(photoView);
		}
		String name = TextUtils.isEmpty(doctorInfo.getName()) ? doctorInfo.getUsername(): doctorInfo.getName();
		nameView.setText(name);
		departmentView.setText(doctorInfo.getDepartmentName());
		titleView.setText(doctorInfo.getUserTitle());
		hospitalView.setText(doctorInfo.getHospitalName());

		if (isPrivate) {
			serveLabelView.setText("已购买");
			payIcon.setVisibility(View.INVISIBLE);
		}

		// 设置介绍内容
		StringBuilder sb = new StringBuilder();
		// The specialty line always appears, showing 暂无 when empty. Education and achievements
		// appear only when present.
		sb.append("<font color = '#535353' >擅长：</font>");
		String userGoodAt = "暂无";
		if (!TextUtils.isEmpty(doctorInfo.getUserGoodAt())) {
			userGoodAt = doctorInfo.getUserGoodAt();
		}
		// The doctor's text is HTML-escaped first, so characters such as < or & show as written
		// instead of being parsed as markup by Html.fromHtml.
		sb.append("<font color = '#706f6f'>").append(TextUtils.htmlEncode(userGoodAt)).append("</font><br><br>");
		if (!TextUtils.isEmpty(doctorInfo.getEduBackground())) {
			sb.append("<font color = '#535353' >教育背景：</font>");
			String eduBackground = doctorInfo.getEduBackground();
			sb.append("<font color = '#706f6f'>").append(TextUtils.htmlEncode(eduBackground)).append("</font><br><br>");
		}
		if (!TextUtils.isEmpty(doctorInfo.getAchievements())) {
			sb.append("<font color = '#535353' >学术成果：</font>");
			String achievements = doctorInfo.getAchievements();
			sb.append("<font color = '#706f6f'>").append(TextUtils.htmlEncode(achievements)).append("</font><br>");
		}
		Spanned result = Html.fromHtml(sb.toString());
		introView.setText(result);

		String workTime = doctorInfo.getWorkTime();
		if (!TextUtils.isEmpty(workTime)) {
			// workTime is a comma-separated list of slot numbers. For example, "1,4,9" lights the
			// icons for slots 1, 4 and 9. Numbers outside 1 to 14 are skipped, and an entry that
			// is not a number, or has spaces around it, makes parseInt throw
			// NumberFormatException.
			String[] workTimes = workTime.split(",");
			for (int i = 0; i < workTimes.length; i++) {
				switch (Integer.parseInt(workTimes[i])) {
					case 1:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_1)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 2:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_2)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 3:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_3)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 4:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_4)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 5:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_5)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 6:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_6)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 7:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_7)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 8:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_8)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 9:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_9)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 10:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_10)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 11:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_11)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 12:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_12)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 13:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_13)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
					case 14:
						((ImageView) findViewById(R.id.imgView_doctor_order_worktime_14)).setImageResource(R.drawable.icon_doctor_order_worktime);
						break;
				}
			}
		}

	}

	private void sendPayResult() {
		Intent intent = new Intent();
		// The extra is sent even when empty, so the caller gets "" when no payment came back.
		intent.putExtra("payStatus", payStatus);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void finish() {
		// The result must be set before super.finish for it to reach the caller. The action-bar
		// back and the close after payment both pass through here.
		sendPayResult();
		super.finish();
	}

	@Override
	protected void initViews() {
		//设置文字的测量监听器
		introView = (TextView) findViewById(R.id.tv_doctor_order_detail_introduction_content);
		// The line count is known only after layout, so it is read in the first global layout
		// callback. The listener then removes itself, so the count comes from that single pass.
		introView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				lineCount = introView.getLineCount();
				introView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		introLayout = (ViewGroup) findViewById(R.id.llayout_doctor_order_detail_introduction);
		// The introduction row and its "all" row both toggle the same expanded state.
		introLayout.setOnClickListener(this);
		introAllLayout = (ViewGroup) findViewById(R.id.llayout_doctor_order_detail_introduction_all);
		introAllLayout.setOnClickListener(this);
		serveDetailLayout = (ViewGroup) findViewById(R.id.rlayout_doctor_order_detail_serve_detail);
		serveDetailLayout.setOnClickListener(this);
		payLayout = (ViewGroup) findViewById(R.id.rlayout_doctor_order_detail_pay);
		payLayout.setOnClickListener(this);

		photoView = (ImageView) findViewById(R.id.imgView_doctor_order_detail_photo);
		nameView = (TextView) findViewById(R.id.tv_doctor_order_detail_name);
		departmentView = (TextView) findViewById(R.id.tv_doctor_order_detail_department);
		titleView = (TextView) findViewById(R.id.tv_doctor_order_detail_title);
		hospitalView = (TextView) findViewById(R.id.tv_doctor_order_detail_hospital);
		expandIcon = (ImageView) findViewById(R.id.imgView_doctor_order_detail_introduction_content);
		priceView = (TextView) findViewById(R.id.tv_doctor_order_detail_serve_price);
		serveLabelView = (TextView) findViewById(R.id.tv_doctor_order_detail_serve_label);
		payIcon = (ImageView) findViewById(R.id.imgView_doctor_order_detail_pay_content);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取从PayDoctorActivity返回的支付状态
		if (data != null && requestCode == 1
				&& RESULT_OK == resultCode && !TextUtils.isEmpty(data.getStringExtra("payStatus"))) {
			// Only a result with request code 1, RESULT_OK and a non-empty status is kept. The
			// stored status then goes back to the caller through finish.
			payStatus = data.getStringExtra("payStatus");
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llayout_doctor_order_detail_introduction:	// 点击介绍内容伸展项
				toggleIntro();
				break;
			case R.id.llayout_doctor_order_detail_introduction_all:	// 点击介绍内容伸展项
				toggleIntro();
				break;
			case R.id.rlayout_doctor_order_detail_pay:  // 点击支付按钮
				// A private doctor is already bought, so tapping pay returns at once.
				if (isPrivate) return;
				Intent payIntent = new Intent();
				Bundle payBundle = new Bundle();
				payBundle.putSerializable("doctorInfo", doctorInfo);
				payIntent.putExtras(payBundle);
				payIntent.setClass(getApplicationContext(), PayDoctorActivity.class);
				startActivityForResult(payIntent, 1);
				break;
			case R.id.rlayout_doctor_order_detail_serve_detail: // 点击服务详情项
				// With no service URL there is no detail page. toString turns whatever
				// getServiceUrl returns into the url string extra.
				if (null == doctorInfo.getServiceUrl())  return;
				Intent detailServeIntent = new Intent(getApplicationContext(), WebViewActivity.class);
				Bundle detailServeBundle = new Bundle();
				detailServeBundle.putString("url", doctorInfo.getServiceUrl().toString());
				detailServeIntent.putExtras(detailServeBundle);
				startActivity(detailServeIntent);
				break;
		}
	}

	private void toggleIntro() {
		// For example, with lineCount 5 and maxLinesCollapsed 2, each tap switches between 2
		// ellipsized lines and all 5 lines. With lineCount 2 or less, neither the view nor
		// expanded changes.
		if (lineCount > maxLinesCollapsed) {
			if (expanded) {
				// The down icon marks the collapsed state and the up icon the expanded one.
				expandIcon.setImageResource(R.drawable.icon_down);
				//设置收起
				introView.setMaxLines(maxLinesCollapsed);
				introView.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				expandIcon.setImageResource(R.drawable.icon_up);
				//设置展开
				introView.setMaxLines(lineCount);
				introView.setEllipsize(null);
			}
			//设置为相反的状态值
			expanded = !expanded;
		}
	}
}
