/*
 * Displays a set of remote report images in a swipeable, zoomable pager and lets the user delete
 * the whole report on the server. loadReports splits the semicolon-separated showUrl extra into
 * one ReportEntity per URL. The adapter takes its count from that list, builds each page on demand
 * in instantiateItem and drops it in destroyItem. The action bar shows the title, an optional
 * button that opens the full title in another screen, and a delete button. On confirmation it
 * posts a delete request for reportId, and on a "200" reply it flags the report list fragment to
 * reload and closes.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.chatuidemo.widget.photoview.PhotoView;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ReportEntity;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.utils.LogUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.DensityUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.photoView.ViewPagerFixed;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 报告查看，带有缩放和可以滑动
 */
public class KYReportShowAcitity extends BaseActivity {
	/**
	 * Visible page index, kept in step by pageChangeListener; it starts at 0 because no start
	 * index is read from the intent.
	 */
	private int currentPosition=0;
	private ViewPagerFixed viewPager;
	private String[] urls;
	private ReportPagerAdapter pagerAdapter;
	private List<ReportEntity> reports = new ArrayList<ReportEntity>();
	private String showUrl = null;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ActionBar actionBar;
	private String reportId = "";
	private String title = "";
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			currentPosition = arg0;
		}

	};

	/**
	 * 解析传递过来的报告图片地址
	 */
	private void loadReports() {
		showUrl = getIntent().getStringExtra("showUrl");
		reportId = getIntent().getStringExtra("reportId");
		// String.split drops trailing empty strings, so "a.jpg;b.jpg;" gives 2 reports. A leading
		// separator, as in ";a.jpg", gives an empty first entry whose page shows no image. The
		// showUrl extra must be present, since split is called on it directly.
		urls = showUrl.split(";");
		// Cleared first so that a repeat call replaces the list rather than appending to it.
		reports.clear();
		for (int i = 0; i < urls.length; i++) {
			ReportEntity report = new ReportEntity();
			report.setPhotos(urls[i]);
			reports.add(report);
		}
	}

	/**
	 * Builds a page for reports[position]: a PhotoView on a black placeholder that Glide fills
	 * from the URL, plus a bottom label such as "2/3" for position 1 of 3 reports. When offline,
	 * no image is requested and a toast is shown for each page built. The active flag is not read.
	 */
	private View createPageView(int position, boolean active) {
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout page = new RelativeLayout(this);
		page.setLayoutParams(pageParams);

		PhotoView imageItemView = new PhotoView(this);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		imageItemView.setLayoutParams(imageViewParams);
		imageItemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageItemView.setImageResource(R.color.ky_color_black);
		if (NetworkUtils.isNetworkAvailable(this)) {
			// An empty URL leaves the black placeholder in place.
			if (!StringUtils.isEmpty(reports.get(position).getPhotos())) {
				LogUtil.d("dev",reports.get(position).getPhotos());
				Glide.with(this).load(reports.get(position).getPhotos()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.pic_loding)).into(imageItemView);
				// Clearing Glide's memory cache after each load keeps decoded bitmaps from piling
				// up as pages are recreated.
				Glide.get(this).clearMemory();
			}
			
		} else {
			ToastUtil.showToastResource(this, R.string.default_toast_net_request_failed);
		}
		
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		page.addView(imageItemView, imageViewParams);
		//<editor-fold desc="指示器">
		RelativeLayout.LayoutParams positionIndicatorParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout positionIndicatorPanel = new RelativeLayout(this);
		// The 10 dp bottom margin is converted to pixels for the screen density.
		positionIndicatorParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 10.0F));
		positionIndicatorPanel.setLayoutParams(positionIndicatorParams);
		positionIndicatorPanel.setBackgroundResource(R.drawable.bg_physical_browse);
		positionIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		positionIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		positionIndicatorPanel.setGravity(Gravity.CENTER);
		TextView textView = new TextView(this);
		textView.setText((position + 1) + "/" + reports.size());
		textView.setTextColor(Color.WHITE);
		positionIndicatorPanel.addView(textView);
		page.addView(positionIndicatorPanel);
		//</editor-fold>
		
		return page;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_zoom;
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
		viewPager.setOffscreenPageLimit(0);
		// Reports must be loaded before the adapter is attached, because getCount reads
		// reports.size().
		loadReports();
		pagerAdapter = new KYReportShowAcitity.ReportPagerAdapter(pageViews);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
	}

	/**
	 * Creates a fresh page whenever the pager needs a position and removes that view when it is
	 * destroyed. Only the pages the pager currently keeps exist at any time.
	 */
	class ReportPagerAdapter extends PagerAdapter {
		private List<View> pageViews = new ArrayList<View>();

		public ReportPagerAdapter(List<View> pages) {
			this.pageViews = pages;
			reports.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page returned by instantiateItem, so removing it undoes that
			// addView.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = createPageView(position, true);
			container.addView(page);
			return page;
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes any notifyDataSetChanged call rebuild every page.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initVariables() {
		// The title comes from the intent. It sets the action-bar text and also decides below
		// whether the detail button appears.
		title = getIntent().getStringExtra("title");
		actionBar = findViewById(R.id.actionbar);
		actionBar.setTitle(title);
		actionBar.setBackAction(new ActionBar.Action() {
			@Override
			public void performAction(View v) {
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});
		// Titles of 10 characters or fewer are skipped before substring(10) is called. The detail
		// button shows only when characters remain after the first 10. For
		// example, a 12-character title shows it, and an exactly 10-character title does not.
		if (!StringUtils.isEmpty(title) && title.length() > 10 && !StringUtils.isEmpty(title.substring(10))) {
			actionBar.setViewPlusVisibility(true);
			TextView actionPlusView = (TextView) findViewById(R.id.actionbar_plus);
			actionBar.setViewPlusAction(new ActionBar.Action() {
				@Override
				public void performAction(View v) {
					Intent intent = new Intent(KYReportShowAcitity.this, TjTitleDeteilActivity.class);
					intent.putExtra("title", title);
					startActivity(intent);
				}

				@Override
				public int getDrawable() {
					return R.drawable.ky_title_detail_btn_bg_selector;
				}
			});
		}
		// The delete button is set up whatever the title's length.
		actionBar.setViewPlusTwoAction(new ActionBar.Action() {
			@Override
			public void performAction(View v) {
				showDeleteDialog();
			}

			@Override
			public int getDrawable() {
				return R.drawable.button_selector_delete_picture;
			}
		});
	}

	protected void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("");
		dialog.setMessage(this.getString(R.string.toast_delete));
		dialog.setCancelText(this.getString(R.string.cancel));
		dialog.setConfirmText(this.getString(R.string.ok));
		dialog.show();
		dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog dialog1) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog dialog2) {
				// Offline, no request is sent and only a toast is shown.
				if (NetworkUtils.isNetworkAvailable(KYReportShowAcitity.this)) {
					// The request runs asynchronously, so dialog.dismiss() below runs at once and
					// these callbacks arrive later.
					HttpRequestFactory.postApiRequest("/report/physical/delete/" + reportId).build().execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int id) {
                            arg1.printStackTrace();
							ToastUtil.showToastResource(KYReportShowAcitity.this, R.string.default_toast_net_request_failed);
						}

						@Override
						public void onResponse(String arg0, int id) {
							// Gson returns null for an empty body, and the null check turns that
							// case into a server-error toast.
							BaseEntity<Object> entity = new Gson().fromJson(
									arg0, new TypeToken<BaseEntity<Object>>() {

									}.getType());
							if (null == entity) {
								ToastUtil.showToastResource(KYReportShowAcitity.this, R.string.default_toast_server_back_error);
							} else if ("200".equals(entity.getCode())) {
								// Sets the fragment's static flag so the report list reloads, then
								// closes this viewer because its report no longer exists.
								MyPhysicalExamReportFragment.needReload= true;
								ToastUtil.showToast(getApplicationContext(), "删除成功!");
								finish();
							} else {
								// On failure two toasts appear: a fixed message followed by the
								// server's description.
								ToastUtil.showToast(getApplicationContext(), "删除失败!");
								ToastUtil.showToast(KYReportShowAcitity.this, entity.getDescription());
							}

						}
					});
				} else {
					ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
				}
				dialog.dismiss();
			}
		});
	}

}
