/*
 * Shows the device's image folders in a list so one can be picked. onCreate gets the shared
 * PhotoDataManager and publishes this activity through the static instance field. It then loads
 * the folder list and the allowed image count from the intent, and only after that builds the list
 * view and action bar, because the adapter is created over the buckets list. Row clicks go to
 * BucketItemClickListener, and selectBucket marks one folder as selected and redraws the list.
 */
package com.elvitec.android.health.photoUtils.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.BucketAdapter;
import com.elvitec.android.health.photoUtils.item.ImageBucket;
import com.elvitec.android.health.utils.photoUtil.PhotoDataManager;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图像文件夹的 操作
 */
public class ImageBucketChooseActivity extends Activity {
    /**
     * 多媒体管理
     */
    private PhotoDataManager bucketHelper;
    /**
     * 文件夹 列表视图
     */
    private ListView listView;
    /**
     * 文件夹 列表适配器
     */
    private BucketAdapter adapter;
    /**
     * 当前进入实例
     */
    public static ImageBucketChooseActivity instance;

    /**
     * 图像文件夹列表
     */
    List<ImageBucket> buckets = new ArrayList<ImageBucket>();

    /**
     * 可添加的图片数量
     */
    int canAddImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_image_bucket_choose);
        bucketHelper = PhotoDataManager.getInstance(getApplicationContext());
        // Static handle reassigned on every creation and cleared in onDestroy, so it points at
        // the most recently created instance while that one is alive.
        instance = this;
        loadBuckets();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, so destroying an older instance
        // leaves a newer one's handle intact.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * load data for list.<br>
     */
    private void loadBuckets() {
        // Replaces the initial empty list, so this must run before initViews hands buckets to the
        // adapter.
        buckets = bucketHelper.getImageBuckets(true);
        // Falls back to 20 when the caller passed no "can_add_image_size" extra.
        canAddImageSize = getIntent().getIntExtra("can_add_image_size", 20);
    }

    /**
     * 初始化视图
     * <p>
     * <p>
     * 标题及动作控制
     * </p>
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BucketAdapter(this, buckets);
        listView.setAdapter(adapter);
        ActionBar ab = (ActionBar) this.findViewById(R.id.actionbar);
        ab.setTitle("选择相册");
        ab.setBackAction(new BucketBackListener(this, ab));
        listView.setOnItemClickListener(new BucketItemClickListener(this));
    }

    /**
     * 选择相册
     *
     * @param position
     */
    final void selectBucket(int position) {
        int cnt = buckets.size();
        // With 3 folders and position 1, only the second ends up selected; a position of -1 or 3
        // matches no index and clears every folder.
        for (int i = 0; i != cnt; ++i) {
            if (i == position) {
                buckets.get(i).selected = true;
            } else {
                buckets.get(i).selected = false;
            }
        }
        // Redraws the rows so the new selection state becomes visible.
        adapter.notifyDataSetChanged();
    }

}
