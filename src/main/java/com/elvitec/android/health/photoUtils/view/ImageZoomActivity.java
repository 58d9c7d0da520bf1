/*
 * Pages full-screen through photos one at a time. onCreate sets up the action bar with back and
 * plus actions, then reads the start position from the intent. It takes the photo list straight
 * from KYReportUploadActivity.imageAdapter.items rather than from the intent, so images is that
 * same list object, and clearImages and removeImage change it in place. ImagePagerAdapter builds
 * one ImageView per photo up front and gives them to the ViewPager by index. DeleteConfirmDialog
 * asks whether to delete the photo and routes its back and confirm buttons to listener classes.
 */
package com.elvitec.android.health.photoUtils.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.elvitec.android.health.R;
import com.elvitec.android.health.more.KYReportUploadActivity;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片缩放的 动作
 */
public class ImageZoomActivity extends Activity {

    /**
     * 缩放图片的view
     */
    ViewPager pager;
    /**
     * 选中图片
     */
    int position;
    /**
     * 缩放图片的list
     */
    List<PhotoItem> images = new ArrayList<PhotoItem>();

    /**
     * 缩放图片的list的adapter
     */
    ImagePagerAdapter adapter;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_zoom);
        ActionBar ab = (ActionBar) this.findViewById(R.id.actionbar);
        ab.setTitle("查看图片");
        ab.setBackAction(new ZoomBackListener(this, ab));
        ab.setViewPlusVisibility(true);
        TextView tv = (TextView) this.findViewById(R.id.actionbar_plus);
        ab.setViewPlusAction(new ZoomPlusListener(this));
        // Must run before the adapter is built below, because the adapter sizes and fills itself
        // from images.
        readArguments();
        // pager图
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);
        adapter = new ImagePagerAdapter(images);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    private void readArguments() {
        position = getIntent().getIntExtra("current_img_position", 0);
        images = KYReportUploadActivity.imageAdapter.items;
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this listener
     * is non-null when the pager attaches it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * 滑动操作
     */
    class ImagePagerAdapter extends PagerAdapter {

        /**
         * The empty list is discarded; the constructor replaces it with the caller's list.
         */
        private List<PhotoItem> items = new ArrayList<PhotoItem>();
        private ArrayList<ImageView> views = new ArrayList<ImageView>();
        private ImageLoader imageLoader;

        public ImagePagerAdapter(List<PhotoItem> items) {
            this.items = items;
            int count = items.size();
            // Every page view is created and starts loading its image at construction time. A new
            // ImageLoader is configured for each photo, and the field keeps only the last one.
            for (int i = 0; i != count; ++i) {
                ImageView v = new ImageView(ImageZoomActivity.this);
                imageLoader = new ImageLoader(ImageZoomActivity.this);
                imageLoader.configure();
                imageLoader.display(v, items.get(i).imagePath);
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                views.add(v);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager drop and rebuild every page after
            // notifyDataSetChanged, so a removed photo does not stay on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Hands out the prebuilt view for that index; views and items share the same indexing.
            ImageView view = views.get(position);
            ((ViewPager) container).addView(view);
            return view;

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Guards the index: with 3 views, position 3 fails 3 >= 4 and nothing is removed.
            if (views.size() >= position + 1) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the ImageViews themselves, so an identity check is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // The count comes from items, which is the activity's shared images list, while views
            // shrinks only through removeItem. The two sizes differ unless both are updated
            // together.
            return items.size();
        }

        public void removeItem(int position) {
            // With 2 views, position 1 passes 2 <= 2 and is removed, while position 2 fails 3 <= 2
            // and is ignored.
            if (position + 1 <= views.size())
                views.remove(position);

        }

    }

    public class DeleteConfirmDialog extends Dialog {
        /**
         * 标题
         */
        private TextView titleText;
        /**
         * 关闭（隐藏）
         */
        private ImageView closeView;
        /**
         * 返回
         */
        private ImageView backView;
        /**
         * 确定
         */
        private Button confirmButton;

        public DeleteConfirmDialog(Context context) {
            super(context);
        }

        public DeleteConfirmDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The dialog content comes from a shared layout whose parts are relabelled below.
            this.setContentView(R.layout.custom_dialog);
            closeView = (ImageView) this.findViewById(R.id.error_x);
            // Hides the close icon, leaving back and confirm as the only actions.
            closeView.setVisibility(View.GONE);
            titleText = (TextView) this.findViewById(R.id.title_text);
            titleText.setText("要删除这张照片吗？");
            backView = (ImageView) this.findViewById(R.id.img_back);
            backView.setOnClickListener(new DialogBackListener(this));
            confirmButton = (Button) this.findViewById(R.id.button);
            confirmButton.setText("确定");
            confirmButton.setOnClickListener(new DialogConfirmListener(this));

        }

    }

    /**
     * 清空缩放图片
     */
    final void clearImages() {
        // Empties the same list the upload screen's adapter holds, so that screen loses all its
        // items too.
        images.clear();
    }

    /**
     * 移除缩放图片
     *
     * @param pos
     */
    final void removeImage(int pos) {
        // Same bound check as removeItem: with 2 images, pos 2 fails 3 <= 2 and nothing happens.
        if (pos + 1 <= images.size())
            images.remove(pos);
    }

}
