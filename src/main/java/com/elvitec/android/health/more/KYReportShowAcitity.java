/*
 * Shows report images from the "showUrl" extra, a semicolon-separated list, with one ViewPager
 * page per entry. loadUrls turns each entry into a PhotoItem; the adapter's constructor then
 * builds every page view up front into the shared pageViews list, loading only page 0's image.
 * PageChangeListener loads a later page's image when that page is selected. The load callbacks
 * show and dismiss a progress dialog and fade the bitmap in. DeleteDialog posts userId and
 * reportId in a background task and closes the screen when the server answers with the delete
 * method name.
 */
package com.elvitec.android.health.more;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检报告查看界面
 */
public class KYReportShowAcitity extends BaseActivity {

	ReportPagerAdapter adapter;
	/**
	 * Static so every fade uses the same transparent start layer.
	 */
	private static final ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
	private ViewPager viewPager;
	private com.lidroid.xutils.BitmapUtils imageLoader;
	private String urls[];
	/**
	 * One item per URL entry in page order; getCount reads its size.
	 */
	private List<PhotoItem> pageItems = new ArrayList<PhotoItem>();
	private String showUrl=null;//加载进行所需要的内容；
	/**
	 * Handed to the adapter, which fills this same list, so index i here is page i for
	 * PageChangeListener.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	String reportId ="";		
	int currentPage = 0;//显示第I页	
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	
	@Override
	protected void onStop() {
		super.onStop();
		DialogUtil.dismissProgressDialog();
		// Cancels image loads still running when the screen stops, along with their progress
		// dialog.
		imageLoader.cancel();
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.act_zoom);
		initTitleBar();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		imageLoader = new com.lidroid.xutils.BitmapUtils(context);
		//取得传递过来的值
		loadUrls();
		//创建RelativeLayout
	    adapter =new  ReportPagerAdapter(pageViews);		
		viewPager.setAdapter(adapter);
		// currentPage is still 0 here, so the first page, whose image was loaded at creation, is
		// shown.
		viewPager.setCurrentItem(currentPage);	//当前显示第一页
	}

	@Override
	protected void initViews() {
	}

	/**
	 * 初始化actionbar
	 */
	private void initTitleBar() {
		ActionBar mBar = (ActionBar) findViewById(R.id.actionbar);
		mBar.setTitle("查看体检报告");
		mBar.setBackAction(new ActionBarBackListener(this,mBar));
		mBar.setViewPlusVisibility(true);
		TextView mTvPlus = (TextView) findViewById(R.id.actionbar_plus);
		mBar.setViewPlusAction(new ActionBarPlusListener(this));
	}
	
	/**
	 * 加载URL地址
	 */
	private void loadUrls() {		
		showUrl = getIntent().getStringExtra("showUrl");
		reportId = getIntent().getStringExtra("reportId");
		// For "a.jpg;b.jpg" this gives two pages; "a.jpg;;b.jpg" gives three, with an empty middle
		// entry whose page shows no image. Trailing empty entries are dropped by String.split.
		urls = showUrl.split(";");
		pageItems.clear();
		for(int i=0; i<urls.length; i++){
			PhotoItem item = new PhotoItem();
			item.url = urls[i];
			pageItems.add(item);
		}
	}

	/**
	 * 创建Item视图界面
	 * @param position 当前position
	 * @param onlyFirst 为true时只加载第一页的图片
	 * @return 返回创建的界面
	 */
	private View createPageView(final int position,boolean onlyFirst) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(params);

		com.elvitec.android.health.chatuidemo.widget.photoview.PhotoView photoView = new com.elvitec.android.health.chatuidemo.widget.photoview.PhotoView(this);
		photoView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    // Starts the view with no image so a page shows nothing until its load finishes.
	    photoView.setImageResource(0);
	    if(!onlyFirst){
			if (!StringUtils.isEmpty(pageItems.get(position).url)){
				imageLoader.display(photoView, pageItems.get(position).url,new ImageLoadListener());				
				imageLoader.configDefaultConnectTimeout(20000);
				imageLoader.configDefaultShowOriginal(false);			
			}
			
		}else{
			// With onlyFirst true only page 0 starts a download; later pages wait for
			// PageChangeListener.
			if (!StringUtils.isEmpty(pageItems.get(position).url) && position == 0){
				imageLoader.display(photoView, pageItems.get(position).url,new ImageLoadListener());
				imageLoader.configDefaultConnectTimeout(20000);
				imageLoader.configDefaultShowOriginal(false);
			}
		}
	    // 自适应屏幕居中
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The photo view must be the layout's first child, because PageChangeListener reads
		// getChildAt(0) as the ImageView.
		rl.addView(photoView, params);
		LayoutParams pageBarParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout pageBarV = new RelativeLayout(context);
		pageBarParam.setMargins(0, 0, 0, 10);
		pageBarV.setLayoutParams(pageBarParam);
		pageBarV.setBackgroundResource(R.drawable.bg_physical_browse);
		// 底部居中
		pageBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pageBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pageBarV.setGravity(Gravity.CENTER);

		TextView tv = new TextView(context);
		// Page counter text, for example "2/5" for position 1 of five items.
		tv.setText((position + 1) + "/" + pageItems.size());
		tv.setTextColor(Color.WHITE);
		pageBarV.addView(tv);
		rl.addView(pageBarV);
		return rl;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public class ImageLoadListener extends com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoadStarted(ImageView view, String uri, com.lidroid.xutils.bitmap.BitmapDisplayConfig info) {
			super.onLoadStarted(view, uri, info);
			// Each started load opens the progress dialog; completion and failure both dismiss it.
			DialogUtil.showProgressDialogWithOptions(KYReportShowAcitity.this, true, "正在加载，请稍候...", true);
		}
		@Override
		public void onLoading(ImageView view, String uri, com.lidroid.xutils.bitmap.BitmapDisplayConfig info,long current,long total) {
			 
		}
		@Override
		public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, com.lidroid.xutils.bitmap.BitmapDisplayConfig info, com.lidroid.xutils.bitmap.callback.BitmapLoadFrom status) {
			super.onLoadCompleted(view, uri, bitmap, info, status);
			showFadeInBitmap(view, bitmap);
			DialogUtil.dismissProgressDialog();
		}
		@Override
		public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
			// On failure the placeholder is set as the background, leaving the image slot empty.
			view.setBackgroundResource(R.drawable.defaultpicture);
			DialogUtil.dismissProgressDialog();
			ToastUtil.showToast(KYReportShowAcitity.this, "加载失败！");
		}
	}
	 private void showFadeInBitmap(ImageView imageView, Bitmap bitmap) {
	        final TransitionDrawable td =
	                new TransitionDrawable(new Drawable[]{transparentDrawable,
	                        new BitmapDrawable(imageView.getResources(), bitmap)
	                });
	            imageView.setImageDrawable(td);
	            // Cross-fades from transparent to the bitmap over 1000 ms.
	            td.startTransition(1000);
	    }

	/**
	 * 翻页：记下当前页，加载这一页的图片（创建时只加载了第一页）
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		PageChangeListener(KYReportShowAcitity activity) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// Page 0 was loaded when it was created, so it is skipped; other pages start a new
			// display call each time they are selected.
			if (position > 0 && !StringUtils.isEmpty(pageItems.get(position).url)) {
				ImageView photoView = (ImageView) ((RelativeLayout) pageViews.get(position)).getChildAt(0);
				imageLoader.display(photoView, pageItems.get(position).url, new ImageLoadListener());
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	class ReportPagerAdapter extends PagerAdapter {
		List<View> pageViews = new ArrayList<View>();
		public ReportPagerAdapter(List<View> pages){
			// Keeps the activity's list object and appends to it, so both share the same views.
			pageViews = pages;
			int size = pageItems.size();
			// Builds every page view at once, so the ViewPager never creates views lazily.
			for(int i=0; i!=size; i++) {
				pageViews.add(createPageView(i,true));
			}
		}
		
		@Override
		public int getItemPosition(Object object){
			// POSITION_NONE makes the ViewPager treat every item as changed whenever the data set
			// is reported changed.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// Reuses the prebuilt view for this position instead of inflating a new one.
			View view = pageViews.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Guards against a position beyond the list before removing its view.
			if (pageViews.size() >= position + 1)
				((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pageItems.size();
		}
	}
	/**
	 * 删除确认对话框
	 */
	class DeleteDialog extends Dialog{
		
		private TextView titleText;
		private ImageView backButton;
		private Button confirmButton;
		private ImageView errorIcon;
		/**
		 * This field shadows the activity's reportId; it is set only by the three-argument
		 * constructor.
		 */
		String reportId ="";
		
		public DeleteDialog(Context context) {
			super(context);
		}

		public DeleteDialog(Context context, int theme,String reportId) {		
			super(context, theme);
			 this.reportId= reportId;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_dialog);
			errorIcon = (ImageView) findViewById(R.id.error_x);
			errorIcon.setVisibility(View.GONE);
			titleText = (TextView) findViewById(R.id.title_text);
			titleText.setText("确定删除体检报告吗？");
			backButton = (ImageView) findViewById(R.id.img_back);
			// The back image and the confirm button each get a listener holding this dialog.
			backButton.setOnClickListener(new DialogCloseListener(this));
			confirmButton = (Button) findViewById(R.id.button);
			confirmButton.setText("确定");
			confirmButton.setOnClickListener(new DialogConfirmListener2(this));
		}
		
		class DeleteReportTask extends AsyncTask<String, Void, Object>{
			/**
			 * A delete counts as successful only when the "response" field equals this string.
			 */
			private static final String DELETE_METHOD = "deletePhysicalReport";
			private static final String RESPONSE_KEY = "response";//服务器请求返回值
			private static final String DELETE_PATH = "/deletePhysicalReport";
			
			@Override
			protected Object doInBackground(String... params) {
				return requestDelete(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				// doInBackground returns either a ResponseResult or null, so the cast holds.
				handleResult((ResponseResult) result);
			}
			
			protected void handleResult(ResponseResult result) {
				super.onPostExecute(result);
				if(result != null) {
					if(result.getResponse() != null && result.getResponse().equals(DELETE_METHOD)) {
						ToastUtil.showToast(KYReportShowAcitity.this.context, "删除成功！");
							KYReportShowAcitity.this.finish();//关闭页面
					} else {
						ToastUtil.showToast(KYReportShowAcitity.this.context, "删除失败！");
					}
				} else {
					// A null result means the request returned nothing, so a network error message
					// is shown.
					ToastUtil.showToastResource(KYReportShowAcitity.this.context, R.string.ky_toast_net_failed_again);
				}
				
			}
			protected ResponseResult requestDelete(String... params) {		
				return sendDeleteRequest(params);
			}
			
			
			private ResponseResult sendDeleteRequest(String... pars) {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// execute must pass the user id first and the report id second; fewer arguments
				// throw here.
				params.add(new BasicNameValuePair("userId", pars[0]));
				params.add(new BasicNameValuePair("reportId", pars[1]));
				String response = HttpUtil.request(DELETE_PATH, params);		
				ResponseResult rs = null;
				// A null or empty reply gives a null result, which handleResult reports as a
				// network failure.
				if (response != null && !"".equals(response)) {
					rs = parseResponse(response);
				}else{
					ToastUtil.showToast(KYReportShowAcitity.this.context, "网络获取失败，请检查网络！");
				}
				return rs;
			}

			public ResponseResult parseResponse(String response){
				ResponseResult rs = new ResponseResult();
				try {
					JSONObject jsonObject = new JSONObject(response);
					rs.setResponse(jsonObject.getString(RESPONSE_KEY));
				} catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON or a missing "response" key the result is cleared and
					// still returned, so handleResult's string check decides the message.
					rs.clear();
				}
				return rs;
			}		
		}
	}
}
