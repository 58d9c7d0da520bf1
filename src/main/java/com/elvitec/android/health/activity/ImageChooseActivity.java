/*
 * Shows one bucket's images in a grid, lets the user toggle up to a given count of them, then
 * returns the choice. onCreate reads image_list, buck_name and can_add_image_size from the intent,
 * with an empty list, a placeholder name and 20 as defaults. It builds the views before binding
 * listeners, because the listeners attach to those views. Selections live in a LinkedHashMap keyed
 * by path, which keeps tap order for the result, while each PhotoItem's selected flag drives how
 * the adapter draws it. The finish button returns result code 101 with the selected items under
 * image_list.
 */
package com.elvitec.android.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ImageGridAdapter;
import com.elvitec.android.health.utils.LogUtil;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 添加体检报告：选择图片
 */
public class ImageChooseActivity extends Activity
{
	/**
	 * Set in onCreate. Cleared in onDestroy while it still refers to this activity.
	 */
	public static ImageChooseActivity instance;

	private TextView titleText;
	private GridView gridView;
	/**
	 * The same list object is handed to ImageGridAdapter, so flag changes show once the grid is
	 * refreshed.
	 */
	private List<PhotoItem> imageList = new ArrayList<PhotoItem>();
	private LinkedHashMap<String, PhotoItem> selectedImages = new LinkedHashMap<String, PhotoItem>();
	private ImageGridAdapter imageAdapter;
	private String bucketName;

	private Button finishButton;
	private int maxSelectCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		instance = this;

		imageList = (List<PhotoItem>) getIntent().getSerializableExtra("image_list");
		if (imageList == null)
			{
			imageList = new ArrayList<PhotoItem>();
			}

		bucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(bucketName))
			{
			bucketName = "请选择";
			}
		maxSelectCount = getIntent().getIntExtra("can_add_image_size", 20);
		initViews();
		bindListeners();
		}

	@Override
	protected void onDestroy()
		{
		// Cleared only while it still points here, so a newer instance keeps its reference.
		if (instance == this)
			{
			instance = null;
			}
		super.onDestroy();
		}

	private void bindListeners()
		{
		finishButton.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				Intent intent = new Intent(ImageChooseActivity.this, AddTJReportActivity.class);
				ArrayList<PhotoItem> selectedImage = new ArrayList<>();
				// values() iterates in insertion order, so the result follows the order in which
				// images were tapped.
				selectedImage.addAll(selectedImages.values());
				intent.putExtra("image_list", selectedImage);
				setResult(101, intent);
				finish();
				}
			});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
				PhotoItem data = imageList.get(position);

				// Deselecting always goes through. Selecting is refused with a toast once the map
				// holds maxSelectCount entries: with the default 20, a 21st tap changes nothing.
				if (data.selected)
					{
					data.selected = false;
					selectedImages.remove(data.path);
					}
				else
					{
					if (selectedImages.size() >= maxSelectCount)
						{
						Toast.makeText(ImageChooseActivity.this, "最多选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
						return;
						}
					data.selected = true;
					selectedImages.put(data.path, data);
					}
				// The label shows the live count, for example 确定(3) after three picks.
				finishButton.setText("确定(" + selectedImages.size() + ")");
				imageAdapter.refresh(true);
				}
			});

		}

	private void initViews()
		{
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("选择图片");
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
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(ImageChooseActivity.this, imageList);
		gridView.setAdapter(imageAdapter);
		finishButton = (Button) findViewById(R.id.finish_btn);
		titleText = (TextView) findViewById(R.id.textName);
		titleText.setText(bucketName + "的相册");
		LogUtil.d("zcy", "小数量" + selectedImages.size());
		// The map is empty at this point, so the label starts at zero.
		finishButton.setText("确定(" + selectedImages.size() + ")");
		imageAdapter.notifyDataSetChanged();
		}
	}
