/*
 * A ViewPager that shows images loaded with Glide from a list of URLs and keeps a title TextView
 * and a row of dot views in step with the selected page. A Handler message advances one page every
 * 2 s, wrapping to the first page, while autoRolling is true. Touch down stops rolling, and
 * release or cancel restarts it. A short, nearly still tap reports the current index to
 * OnPageClickListener. bindTitles, setDotViews and setImageUrls should be given lists of matching
 * size, because the handler and page listener index them by page position.
 */
package com.elvitec.android.health.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;

import java.util.ArrayList;
import java.util.List;

public class RollViewpager extends ViewPager {

	protected static final int MSG_SCROLL = 0;

	private ImagePagerAdapter imageAdapter; // 适配器
	private List<String> imageUrls = new ArrayList<String>(); // 图片路径
	private List<ImageView> dotViews = new ArrayList<ImageView>();// 点视图集合
	private TextView titleView; // 标题
	private List<String> titles = new ArrayList<String>();
	private int selectedDot = 0; // 选中点索引
	private boolean autoRolling = false; // 是否自动滚动

	/**
	 * The flag is checked on every tick, so clearing autoRolling ends the chain at the next
	 * message. Example: with 3 images on page 2, (2+1)%3 wraps to 0.
	 */
	public Handler rollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL && autoRolling
					&& imageUrls.size() != 0) {
				int position = (getCurrentItem() + 1) % imageUrls.size();
				titleView.setText(titles.get(position));
				RollViewpager.this.setCurrentItem(position);
				rollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 2000);
			}
		}
	};

	public RollViewpager(Context context) {
		super(context);
		this.context = context;
		initPageListener(context);
	}

	public RollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPageListener(context);
	}

	/**
	 * 自动轮播
	 */
	public void startRolling() {
		// Removing the pending message first keeps repeated calls from running two chains.
		rollHandler.removeMessages(MSG_SCROLL);
		autoRolling = true;
		rollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 2000);
	}

	public void initPageListener(Context context) {
		// Selection changes update the dots and the title.
		setOnPageChangeListener(new PageChangeListener());
	}

	public void bindTitles(TextView titleView, List<String> titles) {
		this.titles = titles;
		this.titleView = titleView;
		// An empty titles list throws here.
		titleView.setText(titles.get(0));
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
		// A fresh adapter rebuilds every page from the new list, which is kept by reference.
		this.imageAdapter = new ImagePagerAdapter();
		setAdapter(imageAdapter);
	}

	public void setDotViews(List<ImageView> dotViews) {
		this.dotViews = dotViews;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The pending message stays queued but does nothing when it arrives because the flag is
		// false.
		super.onDetachedFromWindow();
		// 停止所有的滚动
		autoRolling = false;
	}

	// 按下坐标
	int downX = 0;
	int downY = 0;
	// 按下时间
	int downTime = 0;

	private Context context;

	/**
	 * 触屏事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = (int) SystemClock.uptimeMillis();
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			autoRolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			int thisTime = (int) SystemClock.uptimeMillis();
			int currX = (int) ev.getX();
			int currY = (int) ev.getY();
			// A tap means under 10 px of movement on each axis within 1000 ms. Example: 4 px and
			// 300 ms counts, but 12 px does not.
			if (Math.abs(currX - downX) < 10 && Math.abs(currY - downY) < 10
					&& thisTime - downTime < 1000 && onClickListener != null) {
				// 执行点击事件
				onClickListener.onClick(getCurrentItem());
			}
			// Rolling resumes after every release, whether or not it was a tap.
			startRolling();
			break;
		case MotionEvent.ACTION_CANCEL:
			startRolling();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// On down, the parent is told not to intercept. On a mostly horizontal move it regains
			// control only when swiping right on the first page or left on the last, and on a
			// vertical move it always regains control.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			if (Math.abs(downX - moveX) > Math.abs(downY - moveY)) {
				if (getCurrentItem() == 0 && moveX > downX) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				} else if (getCurrentItem() == (imageUrls.size() - 1)
						&& moveX < downX) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 图片适配器
	 * 
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are keyed by their own view, so destroyItem removes that view and
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The cast requires the item layout's root to be an ImageView. When no application
			// instance exists, the image is not loaded.
			ImageView imageView = (ImageView) View.inflate(context,
					R.layout.viewpager_item, null);
			container.addView(imageView);
			String imageUrl = imageUrls.get(position);
			if(KYunHealthApplication.getInstance()!=null){
				Glide.with(KYunHealthApplication.getInstance()).load(imageUrl).into(imageView);
			}
			return imageView;
		}

	}

	public interface OnPageClickListener {
		public void onClick(int position);
	}

	public OnPageClickListener onClickListener;

	/**
	 * 页面点击监听
	 * 
	 * @param onclickLisener
	 */
	public void set_RollViewPager_OnclickLisener(
			OnPageClickListener onclickLisener) {
		this.onClickListener = onclickLisener;
	}

	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// The previously selected dot is reset before the new one is highlighted, and
			// selectedDot records the new one for the next change.
			dotViews.get(selectedDot)
					.setBackgroundResource(R.drawable.home_icon_oval_normal);
			// 改变title
			titleView.setText(titles.get(position));

			dotViews.get(position)
					.setBackgroundResource(R.drawable.home_icon_oval_pressed);
			selectedDot = position;
		}
	}
}
