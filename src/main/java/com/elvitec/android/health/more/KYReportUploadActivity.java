/*
 * An activity for uploading exam report photos. The user picks a date and gathers photos from the
 * camera or a gallery picker into a grid, then taps upload. On upload, a background task
 * compresses each photo to a new file and then posts all the files with the user id and date in
 * one multipart request. The photo list is static and shared with the grid adapter. The
 * SharedPreferences file "ky_physical_album" holds the chosen date and a JSON snapshot of the
 * list, and upload reads the date from there rather than from the text field.
 */
package com.elvitec.android.health.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvitec.android.health.utils.DatePickerFragment;
import com.elvitec.android.health.utils.OnDateSelectedListener;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.R;
import com.elvitec.android.health.view.AvatarPopupWindow;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.health.photoUtils.view.ImageBucketChooseActivity;
import com.elvitec.android.health.photoUtils.view.ImageChooseActivity;
import com.elvitec.android.health.photoUtils.view.ImageZoomActivity;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.BitmapUtils;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYReportUploadActivity extends BaseActivity
{

	/**
	 * Compressed copies of the selected photos are written here, each named by the current time in
	 * milliseconds.
	 */
	public static final String REPORT_IMAGE_DIR = AppInitHelper.getImageDir() + "/";
	private static final int REQUEST_CAPTURE = 1;
	private GridView imageGrid;
	private Button uploadButton;
	EditText dateEdit;
	/**
	 * These three are static, so they outlive a single instance; onDestroy clears instance and
	 * imageAdapter only when this object still owns them, and selectedImages keeps its contents.
	 */
	public static KYReportUploadActivity instance = null;
	public static ImageGridAdapter imageAdapter;
	public static List<PhotoItem> selectedImages = new ArrayList<PhotoItem>();
	private AvatarPopupWindow pickPopup;
	/**
	 * Caps gallery picks through getRemainingSlots and camera additions in onActivityResult; the
	 * adapter's hard-coded 20 must match it.
	 */
	private final int maxImages = 20;
	private OnDateSelectedListener dateListener = new DateSelectListener(this);
	/**
	 * Holds where the camera will write its picture; it is saved in the instance state because the
	 * activity may be recreated while the camera is in front.
	 */
	private String photoPath = "";

	@Override
	protected void initContent()
	{
		setContentView(R.layout.activity_kyreport_upload);
		instance = this;
		setupActionBar();
		initViews();
	}

	private void setupActionBar()
	{
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("上传体检报告");
		actionbar.setBackAction(new BackActionListener4(this, actionbar));
	}

	protected void initViews()
	{
		dateEdit = (EditText) findViewById(R.id.editSelectTime);
		// TYPE_NULL keeps the keyboard away, so the date can only come from the picker opened by a
		// click.
		dateEdit.setInputType(InputType.TYPE_NULL);
		dateEdit.setOnClickListener(this);
		// Shows a date picked earlier and still stored in preferences; with nothing stored the
		// field stays empty.
		dateEdit.setText(getSavedDate());
		uploadButton = (Button) findViewById(R.id.bntUploadReport);
		uploadButton.setOnClickListener(this);

		imageGrid = (GridView) findViewById(R.id.mGridView);
		// The adapter is built around the static list before loadImagesFromIntent, since that
		// method writes into the adapter's list.
		imageAdapter = new ImageGridAdapter(this, selectedImages);
		loadImagesFromIntent();
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Appends the photos passed as "image_list" to the shared list, or empties the list when the
	 * extra is absent.
	 */
	private void loadImagesFromIntent()
	{
		@SuppressWarnings("unchecked")
		List<PhotoItem> photoItems = (List<PhotoItem>) getIntent().getSerializableExtra("image_list");
		if (photoItems != null)
		{
			imageAdapter.items.addAll(photoItems);
		}
		else
		{
			imageAdapter.items.clear();
		}
	}

	private int getImageCount()
	{
		// Counts photos only; the trailing add cell is not included.
		return imageAdapter.items == null ? 0 : imageAdapter.items.size();
	}

	@Override protected void initData()
	{
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Persists the current photo list each time the screen leaves the foreground.
		saveImagesToPrefs();
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
		saveImagesToPrefs();
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		String savedPath = savedInstanceState.getString("photo_path");
		if (savedPath != null)
			photoPath = savedPath;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onActivityResult adds the camera photo without notifying, and it runs before onResume,
		// so the grid is refreshed here.
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.editSelectTime:
				showDatePicker();
				break;
			case R.id.bntUploadReport:
				// The date check reads preferences, so a date shown in the field but never saved
				// still fails here.
				if (StringUtils.isEmpty(getSavedDate()))
				{
					ToastUtil.showToast(this, "请选择日期");
					return;
				}
				if (imageAdapter.items.size() < 1)
				{
					ToastUtil.showToast(this, "至少选一张照片！");
					return;
				}
				new ProcessImagesTask().execute(new String[]{""});
				break;
			// Both popup cases use pickPopup, which ShowPickDialog must have created first.
			case R.id.btn_take_photo:
				pickPopup.dismiss();
				openCamera();
				break;
			case R.id.btn_pick_photo:
				pickPopup.dismiss();
				pickPhotoFromGallery();
				break;
			default:
				break;
		}
	}

	@SuppressLint("NewApi") private void showDatePicker()
	{
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
		// The chosen date is delivered to dateListener, which was built with a reference to this
		// activity.
		newFragment.setOnDateSelectedListener(dateListener);
	}

	public void ShowPickDialog()
	{
		pickPopup = new AvatarPopupWindow(this, this);
		pickPopup.showAtLocation((View) findViewById(R.id.uploadMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void pickPhotoFromGallery()
	{
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		// Passes how many more photos may be picked, so the gallery flow cannot go past the cap.
		intent.putExtra("can_add_image_size", getRemainingSlots());
		startActivity(intent);
		pickPopup.dismiss();
	}

	private int getRemainingSlots()
	{
		// For example, 7 photos leaves 20 - 7 = 13 slots; 22 photos would give -2, which is
		// clamped to 0.
		int size = imageAdapter.items == null ? maxImages : maxImages - imageAdapter.items.size();
		return size < 0 ? 0 : size;
	}

	private void openCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The file name comes from the current time. Its folder is created if missing so the
		// camera app can write into it.
		File file = new File(Environment.getExternalStorageDirectory() + "/healthcamera/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!file.exists())
		{
			File f = file.getParentFile();
			f.mkdirs();
		}
		else
		{
			if (file.exists())
				file.delete();
		}
		// Recorded before the camera starts so the result handler knows where the image is, since
		// the result intent is not read.
		photoPath = file.getPath();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_CAPTURE:
				// A photo is added only when the camera reports success, a path was recorded and
				// the list is under the cap.
				if ((selectedImages.size() < maxImages) && (resultCode == RESULT_OK) && (!TextUtils.isEmpty(photoPath)))
				{
					PhotoItem item = new PhotoItem();
					item.imagePath = photoPath;
					imageAdapter.items.add(item);
				}
				break;
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first press of key code 4, with no repeat, closes the picker screens and clears the
		// stored state; returning true stops the default handling.
		if (keyCode == 4 && event.getRepeatCount() == 0)
		{
			closeAllActivities();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DialogUtil.dismissProgressDialog();
		// A newer instance may already have replaced the static fields, so they are cleared only
		// when this object is still current.
		if (instance == this)
		{
			instance = null;
			imageAdapter = null;
		}
	}

	/**
	 * Finishes the bucket and image chooser screens if they are alive, then wipes the stored date
	 * and photo snapshot before closing.
	 */
	final void closeAllActivities()
	{
		if (ImageBucketChooseActivity.instance != null && !ImageBucketChooseActivity.instance.isFinishing())
			ImageBucketChooseActivity.instance.finish();
		if (ImageChooseActivity.instance != null && !ImageChooseActivity.instance.isFinishing())
			ImageChooseActivity.instance.finish();
		clearPrefs();
		finish();
	}

	/**
	 * Builds one multipart POST with auth code, device model, each file as photo_0 to photo_n-1,
	 * userId and date. Three paths, for example, give photo_0, photo_1 and photo_2. The reply goes
	 * to UploadCallback.
	 */
	private void uploadReport(String userId, String dateStr, List<String> imagePaths)
	{
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("AuthCode", HttpUtil.AUTH_CODE);
		params.addBodyParameter("deviceModel", Build.MODEL + " v" + HttpUtil.VERSION_NAME);

		for (int i = 0; i < imagePaths.size(); i++)
		{
			params.addBodyParameter("photo_" + i, new File(imagePaths.get(i)));
			System.out.println("File:" + new File(imagePaths.get(i)).length());
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", userId));
		nameValuePairs.add(new BasicNameValuePair("date", dateStr));
		params.addBodyParameter(nameValuePairs);

		// 60000 milliseconds is used both as the client timeout and as the cache expiry.
		com.lidroid.xutils.HttpUtils httpHandler = new com.lidroid.xutils.HttpUtils(60000);
		httpHandler.configCurrentHttpCacheExpiry(60000L);
		httpHandler.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, ApiConfig.webBaseUrl + HttpUtil.MOBILE_PATH + "/uploadReport", params, new UploadCallback(this));
	}

	/**
	 * Asks whether to overwrite a report that already exists for the day; CheckReportTask shows it
	 * when the server answers "yes".
	 */
	class OverwriteDialog extends Dialog
	{
		private ImageView imgBack;
		private Button confirmButton;
		private TextView titleText;
		private ImageView errorIcon;

		public OverwriteDialog(Context context)
		{
			super(context);
		}

		public OverwriteDialog(Context context, int theme)
		{
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_dialog);

			errorIcon = (ImageView) findViewById(R.id.error_x);
			errorIcon.setVisibility(View.GONE);

			titleText = (TextView) findViewById(R.id.title_text);
			// Multi-line mode lets the newline in the title break the text.
			titleText.setSingleLine(false);
			titleText.setText("当天体检报告已经存在，\n是否覆盖？");
			imgBack = (ImageView) findViewById(R.id.img_back);
			imgBack.setOnClickListener(new OverwriteBackListener(this));
			confirmButton = (Button) findViewById(R.id.button);
			confirmButton.setText("确定覆盖");
			confirmButton.setOnClickListener(new OverwriteConfirmListener(this));
		}
	}

	/**
	 * Shows each photo as a cell and, while there are fewer than 20, a trailing add cell.
	 */
	public class ImageGridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		public List<PhotoItem> items;
		private com.lidroid.xutils.BitmapUtils imageLoader;

		public ImageGridAdapter(Context context, List<PhotoItem> selectedImages1)
		{
			items = selectedImages1;
			inflater = LayoutInflater.from(context);
			this.imageLoader = new com.lidroid.xutils.BitmapUtils(context);
			this.imageLoader.configDefaultLoadingImage(R.drawable.defaultpicture);
			this.imageLoader.clearCache();
		}

		// One extra cell for the "add" button unless the grid is full
		@Override
		public int getCount()
		{
			// For example, 5 photos give 6 cells with the add cell at position 5; at 20 photos the
			// add cell disappears and the count stays at 20.
			int count = 20;
			if (items == null){
				return 1;
			}else {
				if (items.size() == count){
					return items.size();
				}else{
					return items.size() + 1;
				}
			}
		}

		@Override
		public Object getItem(int position)
		{
			// When the grid is full, every position holds a photo.
			if ((items != null) && (items.size() == 20))
				return items.get(position);
			if ((items != null) && (position >= 0)
					&& (position < items.size()))
				return items.get(position);
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			convertView = inflater.inflate(R.layout.ky_activity_upload_gridview_item, null);

			ImageView picIV = (ImageView) convertView.findViewById(R.id.item_grid_image);
			// The add cell is the position equal to the photo count; other positions load their
			// image asynchronously with the default placeholder.
			if (isAddButtonPosition(position))
			{
				picIV.setBackgroundResource(R.drawable.ky_more_physical_report_add_picture_bg_selector);
			}
			else{
				PhotoItem item = items.get(position);
				imageLoader.display(picIV, item.imagePath);
			}
			return convertView;
		}

		private boolean isAddButtonPosition(int position)
		{
			return position == (items == null ? 0 : items.size());
		}
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground compresses each photo, and
	 * onPostExecute dismisses the dialog and starts the upload with the new paths.
	 */
	class ProcessImagesTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			return processImages((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o)
		{
			onImagesProcessed((List<String>) o);
		}

		protected List<String> processImages(String... params)
		{
			List<String> paths = new ArrayList<String>();
			for (int i = 0; i < imageAdapter.items.size(); i++)
			{
				String out_path = REPORT_IMAGE_DIR + String.valueOf(System.currentTimeMillis()) + ".jpg";
				// Output paths are added in the same order as the grid, so upload field numbering
				// follows the grid order.
				BitmapUtils.compressImageFile(imageAdapter.items.get(i).imagePath, out_path);
				paths.add(out_path);
			}
			return paths;
		}

		protected void onImagesProcessed(List<String> paths)
		{
			super.onPostExecute(paths);
			DialogUtil.dismissProgressDialog();
			// The user id comes from the application object's login state at the time the upload
			// starts.
			KYHealthApplication app = (KYHealthApplication) getApplication();
			uploadReport(app.getLoginId(), getSavedDate(), paths);
		}

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			DialogUtil.showProgressDialogWithOptions(KYReportUploadActivity.this, false, "正在处理图片，请稍候...", true);
		}
	}

	/**
	 * Takes the user id and date as params[0] and params[1], asks the server whether a report
	 * exists for that date, and shows the overwrite dialog or refreshes the date field. A null
	 * result means no usable reply and shows a network error toast.
	 */
	class CheckReportTask extends AsyncTask
	{
		private String checkPath = "/checkPhysicalReport";

		@Override
		protected Object doInBackground(Object... params)
		{
			return checkReport((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o)
		{
			handleResult((ReportResult) o);
		}

		protected void handleResult(ReportResult result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				if ("yes".equals(result.getExisted()))
				{
					OverwriteDialog dialog = new OverwriteDialog(KYReportUploadActivity.this, R.style.Prompt_dialog);
					dialog.show();
				}
				else{
					dateEdit.setText(getSavedDate());
				}
			}
			else
			{
				ToastUtil.showToastResource(KYReportUploadActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		protected ReportResult checkReport(String... params)
		{
			return postCheck(params);
		}

		private ReportResult postCheck(String... params)
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
			nameValuePairs.add(new BasicNameValuePair("date", params[1]));
			String res = HttpUtil.post(checkPath, nameValuePairs);
			// A null or empty response becomes a null result, just like a parse failure.
			if ((res != null) && (!"".equals(res)))
				return parseResponse(res);
			return null;
		}

		public ReportResult parseResponse(String res)
		{
			ReportResult result = new ReportResult();
			try
			{
				JSONObject object = new JSONObject(res);
				// A missing "response" key throws and yields null. A missing "isExisted" leaves
				// the flag unset, which handleResult treats the same as "not existing".
				result.setResponse(object.getString("response"));
				if (object.has("isExisted"))
				{
					result.setExisted(object.getString("isExisted"));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				result = null;
			}
			return result;
		}
	}

	private void saveImagesToPrefs()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("ky_physical_album", Context.MODE_PRIVATE);
		// The whole list is serialised with fastjson and written to the same preferences file that
		// holds the date.
		String json = JSON.toJSONString(imageAdapter.items);
		sharedPreferences.edit().putString("pref_temp_images", json).commit();
	}

	/**
	 * Replaces the adapter's list with the parsed snapshot, or empties the current list when
	 * nothing is stored.
	 */
	final void restoreImagesFromPrefs()
	{
		SharedPreferences prefs = getSharedPreferences("ky_physical_album", Context.MODE_PRIVATE);
		String json = prefs.getString("pref_temp_images", null);
		if (!(TextUtils.isEmpty(json)))
		{
			List<PhotoItem> itemList = JSON.parseArray(json, PhotoItem.class);
			// After this assignment the adapter no longer holds the static selectedImages list, so
			// the two can diverge.
			imageAdapter.items = itemList;
		}
		else
		{
			imageAdapter.items.clear();
		}
	}

	/**
	 * Stores the date that upload validation, the upload request and the date field all read back
	 * through getSavedDate.
	 */
	final void saveDate(String dateStr)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("ky_physical_album", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("ky_physical_date", dateStr);
		editor.commit();
	}

	final String getSavedDate()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("ky_physical_album", Context.MODE_PRIVATE);
		// Returns null when no date has been saved or after clearPrefs.
		String dateStr = sharedPreferences.getString("ky_physical_date", null);
		return dateStr;
	}

	/**
	 * Clears every key in the file, both the date and the photo snapshot.
	 */
	final void clearPrefs()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("ky_physical_album", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (editor != null)
		{
			editor.clear();
			editor.commit();
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// A tap on the add cell opens the camera or gallery popup; a tap on a photo opens the
			// zoom view with the full list and the tapped index.
			if (position == getImageCount())
			{
				ShowPickDialog();
			}
			else
			{
				Intent it = new Intent(KYReportUploadActivity.this, ImageZoomActivity.class);
				it.putExtra("image_list", (Serializable) imageAdapter.items);
				it.putExtra("current_img_position", position);
				startActivity(it);
			}
		}
	}
}
