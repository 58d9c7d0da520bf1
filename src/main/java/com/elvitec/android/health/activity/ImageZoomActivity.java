/*
 * Shows a list of local photo files in a swipeable, zoomable pager and lets the user delete the
 * photo on screen. initViews reads the starting index from the intent, builds an ImagePagerAdapter
 * that creates every page up front from imageItems, and opens the pager at that index. The
 * page-change listener keeps currentPosition in step with the visible page. The action bar's extra
 * button opens a confirm dialog: with one photo left it clears the list and closes the screen;
 * otherwise it removes the current photo from both imageItems and the adapter's cached pages and
 * asks the pager to rebuild.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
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
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.chatuidemo.widget.photoview.PhotoView;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.photoView.ViewPagerFixed;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends BaseActivity {

	private ViewPagerFixed viewPager;
	private Context context;
	private ImagePagerAdapter pagerAdapter;
	private ActionBar actionBar;
	/**
	 * Index of the visible page. It is seeded from the intent extra, updated by
	 * pageChangeListener, and read by the delete handler to pick the photo to remove.
	 */
	private int currentPosition;
	/**
	 * The adapter keeps this same list instance, so removing an item here also lowers the
	 * adapter's getCount.
	 */
	private List<PhotoItem> imageItems = new ArrayList<PhotoItem>();
	private String title = "";

	@Override
	protected void initData() {

	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Only selection is tracked; the scroll callbacks below do nothing.
			currentPosition = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	/**
	 * 获取传递过来的position
	 */
	private void loadPositionFromIntent() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, so the pager then opens on the first photo.
		currentPosition = intent.getIntExtra("current_img_position", 0);
	}

	/**
	 * Builds one full-screen page with a zoomable PhotoView filled from the file at list[position]
	 * and a bottom-centred label giving the 1-based position over imageItems.size(). For example,
	 * position 2 of 5 photos reads "3/5". It uses the context field, so initVariables must have
	 * set it first. The active flag is not read.
	 */
	private View createPageView(int position, boolean active, List<PhotoItem> list) {
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout page = new RelativeLayout(context);
		page.setLayoutParams(pageParams);

		PhotoView imageItemView = new PhotoView(this);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		imageItemView.setLayoutParams(imageViewParams);
		imageItemView.setImageResource(R.color.translates);	// 先给个透明色占位
		if(null != list){
			// Glide loads the file asynchronously. Skipping the memory cache and then clearing it
			// keeps decoded bitmaps from being held in memory between pages.
			Glide.with(this).load(new File(list.get(position).imagePath)).apply(new RequestOptions().skipMemoryCache(true).placeholder(R.drawable.pic_tianjia_suolve)).into(imageItemView);
			Glide.get(this).clearMemory();
		}
		// The rule is added after setLayoutParams, but it still takes effect because the same
		// params object is passed to addView.
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		page.addView(imageItemView, imageViewParams);
		//<editor-fold desc="指示器">
		RelativeLayout.LayoutParams positionIndicatorParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout positionIndicatorPanel = new RelativeLayout(context);
		// The 10 here is raw pixels, not dp.
		positionIndicatorParams.setMargins(0, 0, 0, 10);
		positionIndicatorPanel.setLayoutParams(positionIndicatorParams);
		positionIndicatorPanel.setBackgroundResource(R.drawable.bg_physical_browse);
		positionIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		positionIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		positionIndicatorPanel.setGravity(Gravity.CENTER);
		TextView textView = new TextView(context);
		textView.setText((position + 1) + "/" + imageItems.size());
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
	protected int getLayoutId() {
		return R.layout.act_zoom;
	}

	@Override
	protected void initViews() {
		loadPositionFromIntent();
		viewPager = findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		pagerAdapter = new ImagePagerAdapter(imageItems,context);
		viewPager.setAdapter(pagerAdapter);
		// loadPositionFromIntent ran first, so currentPosition already holds the requested start
		// index.
		viewPager.setCurrentItem(currentPosition);

	}

    /**
     * Builds one page view per photo in the constructor and hands out those cached views, so every
     * page and its image load are created at once rather than as the user swipes. mPageViews must
     * stay the same length and order as mList, so removals must happen at the same index in both.
     */
    class ImagePagerAdapter extends PagerAdapter {
		private List<PhotoItem> mList = new ArrayList<PhotoItem>();
		private ArrayList<View> mPageViews = new ArrayList<View>();

		public ImagePagerAdapter(List<PhotoItem> mlist,Context context) {
			this.mList = mlist;
			for (int index = 0, l = mList.size(); index != l; index++) {
				ImageView view = new ImageView(ImageZoomActivity.this);
				mPageViews.add(createPageView(index, true, mlist));
			}
		}

		public void removePage(int position){
			// position + 1 <= size means position < size; an out-of-range index is ignored instead
			// of throwing.
			if (position+1<= mPageViews.size()){
				mPageViews.remove(position);
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Positions beyond the cache are skipped, because the cache can shrink after a delete.
			if (mPageViews.size() >= position + 1) {
				((ViewPager) container).removeView(mPageViews.get(position));
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// There is no bounds check here, so position must stay below mPageViews.size(), which
			// holds while both lists match getCount.
			View page = mPageViews.get(position);
			((ViewPager) container).addView(page);
			return page;
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes notifyDataSetChanged drop and re-add every page, and the delete
			// flow relies on this to show the shortened list.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	protected void initVariables() {
		// Set here because createPageView builds views with this context during initViews.
		context = this;
		actionBar = findViewById(R.id.actionbar);
		actionBar.setTitle("查看图片");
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

		actionBar.setViewPlusVisibility(true);
		TextView actionPlusView = findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new ActionBar.Action() {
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
				// With only one photo, deleting it empties the list and closes the screen instead
				// of leaving an empty pager.
				if (imageItems.size() ==1){
					clearImageItems();
					finish();
				}else {
					// The item and its cached view are removed at the same index so both lists
					// stay aligned. The pager's children are then cleared and rebuilt by
					// notifyDataSetChanged. For example, deleting index 1 of [A,B,C] leaves pages
					// for A and C.
					removeImageItem(currentPosition);
					viewPager.removeAllViews();
					pagerAdapter.removePage(currentPosition);
					pagerAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
	}
	private void removeImageItem(int position) {
		if (position+1 <= imageItems.size()) {
			imageItems.remove(position);
		}
	}
	private void clearImageItems(){
		imageItems.clear();
	}

}
