/*
 * Lists the device's image buckets from PhotoDataManager and lets the user open one. A tap marks
 * that bucket as selected, then starts ImageChooseActivity for request 668 with the bucket's
 * images, its name and the remaining photo limit. When that screen returns result code 101, its
 * image_list is forwarded in a result with the same code and this screen finishes, so the caller
 * gets a choice made two screens down. The limit comes from the can_add_image_size extra and is 20
 * when that extra is absent.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.BucketAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.photoUtils.item.ImageBucket;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.health.utils.photoUtil.PhotoDataManager;
import com.elvitec.android.widget.ActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加报告：选择相册
 */
public class ImageBucketChooseActivity extends BaseActivity
{
	/**
	 * Set in initViews. Cleared in onDestroy.
	 */
	public static ImageBucketChooseActivity instance;
	private ListView listView;
	private List<ImageBucket> buckets = new ArrayList<>();

	private List<PhotoItem> selectedImages = new ArrayList<>();
	private BucketAdapter bucketAdapter;
	private PhotoDataManager imageBucketManager;
	/**
	 * Photos still allowed; passed on to ImageChooseActivity unchanged.
	 */
	private int canAddImageSize;
	@Override
	protected void initVariables()
		{
		}

	@Override
	protected int getLayoutId()
		{
		return R.layout.activity_image_bucket_choose;
		}

	@Override
	protected void initData()
		{
		}

	@Override
	protected void initViews()
		{
		imageBucketManager = PhotoDataManager.getInstance(getApplicationContext());
		instance = this;
		// get all images
		loadBuckets();

		buckets = imageBucketManager.getImageBuckets(true);
		canAddImageSize = getIntent().getIntExtra("can_add_image_size", 20);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter holds the same list whose selected flags selectBucket sets.
		bucketAdapter = new BucketAdapter(this, buckets);
		listView.setAdapter(bucketAdapter);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("选择相册");
		actionBar.setBackAction(new ActionBar.Action()
			{
			@Override
			public void performAction(View view)
				{
				actionBar.settDisplayBackAsUpEnabled(false);
				finish();
				}

			@Override
			public int getDrawable()
				{
				return -1;
				}
			});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
				selectBucket(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);

				// The bucket's image list is cast to Serializable so it can travel as an intent
				// extra.
				intent.putExtra("image_list", (Serializable) buckets.get(position).imageList);
				intent.putExtra("buck_name", buckets.get(position).bucketName);
				intent.putExtra("can_add_image_size", canAddImageSize);
				startActivityForResult(intent, 668);
				}
			});
		}

	@Override
	protected void initListeners()
		{
		}

	private void loadBuckets()
		{
		buckets = imageBucketManager.getImageBuckets(true);
		canAddImageSize = getIntent().getIntExtra("can_add_image_size", 20);
		}

	private void selectBucket(int position)
		{
		int size = buckets.size();
		// Exactly one bucket ends up flagged: with three buckets and position 1 the flags become
		// false, true, false.
		for (int i = 0; i != size; ++i)
			{
			if (i == position)
				{
				buckets.get(i).selected = true;
				}
			else
				{
				buckets.get(i).selected = false;
				}
			}
		bucketAdapter.notifyDataSetChanged();
		}

	@Override
	public void onClick(View v)
		{
		}

	@Override
	protected void onDestroy()
		{
		// Cleared only while it still points here, so a newer instance that has already set it
		// keeps its reference.
		if (instance == this)
			{
			instance = null;
			}
		super.onDestroy();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
			{
			case 668:
				// Any other request or result code falls through untouched, and this screen stays
				// open.
				if (resultCode == 101)
					{
					Intent intent = new Intent(ImageBucketChooseActivity.this, AddTJReportActivity.class);
					List<PhotoItem> images = new ArrayList<>();
					images = (List<PhotoItem>) data.getSerializableExtra("image_list");
					intent.putExtra("image_list", (Serializable) images);
					intent.putExtra("extra_image_list", new ArrayList<Serializable>(selectedImages));
					setResult(101, intent);
					finish();
					}
			}
		}
	}
