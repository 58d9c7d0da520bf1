/*
 * Shows the photos of one folder in a grid for picking. onCreate reads the photo list, folder name
 * and allowed count from the intent, substituting an empty list, a placeholder name and 20 when
 * they are missing. It builds the views first and binds listeners afterwards, because the
 * listeners attach to the grid and finish button found in initViews. Picks are held in
 * selectedImages, an insertion-ordered map keyed by string, which the click listeners in this
 * package can reach through the package-private fields and the static instance.
 */
package com.elvitec.android.health.photoUtils.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ImageGridAdapter;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片的 操作
 */
public class ImageChooseActivity extends Activity {

    /**
     * 当前实例
     */
    public static ImageChooseActivity instance;

    /**
     * 图片选择列表
     */
    private GridView gridView;

    /**
     * 选择完成按钮
     */
    Button finishButton;
    /**
     * 图片列表
     */
    List<PhotoItem> imageList = new ArrayList<PhotoItem>();
    /**
     * 图片列表对应的 适配器
     */
    ImageGridAdapter adapter;
    /**
     * list on save selected images
     */
    LinkedHashMap<String, PhotoItem> selectedImages = new LinkedHashMap<String, PhotoItem>();

    private TextView bucketNameView;
    private String bucketName;
    /**
     * Read from the intent in onCreate, 20 when the extra is absent.
     */
    int canAddImageSize;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_image_choose);
        instance = this;
        // Unchecked cast of the serialized extra; a missing extra yields null, which the next
        // check replaces with an empty list.
        imageList = (List<PhotoItem>) getIntent().getSerializableExtra("image_list");

        if (imageList == null)
            imageList = new ArrayList<PhotoItem>();
        bucketName = getIntent().getStringExtra("buck_name");
        // A null or empty name becomes "请选择", so the label then reads "请选择的相册".
        if (TextUtils.isEmpty(bucketName))
            bucketName = "请选择";
        canAddImageSize = getIntent().getIntExtra("can_add_image_size", 20);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Resets the static handle only if it still refers to this instance, so a newer instance
        // keeps its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        ActionBar ab = (ActionBar) this.findViewById(R.id.actionbar);
        ab.setTitle("选择图片");
        ab.setBackAction(new ImageBackListener(this, ab));
        gridView = (GridView) findViewById(R.id.gridview);
        // A fully transparent selector suppresses the default highlight when a grid cell is
        // pressed.
        gridView.setSelector(new ColorDrawable(0));
        adapter = new ImageGridAdapter(ImageChooseActivity.this, imageList);
        gridView.setAdapter(adapter);
        finishButton = (Button) findViewById(R.id.finish_btn);
        bucketNameView = (TextView) findViewById(R.id.textName);
        bucketNameView.setText(bucketName + "的相册");
        // selectedImages is still empty at this point, so the button starts as "确定(0)".
        finishButton.setText("确定" + "(" + selectedImages.size() + ")");
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        // Both listeners get this activity, through which they reach the grid data, the selection
        // map and the finish button.
        finishButton.setOnClickListener(new FinishClickListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }


}
