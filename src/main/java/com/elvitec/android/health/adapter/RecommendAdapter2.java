/*
 * Backs a ListView of recommended articles. Each row shows the title, a Glide-loaded image, the
 * summary (blank when empty) and the page-view count. The caller's list is used directly, so
 * removeItem changes that list and then refreshes the view. The application's edit flag is read on
 * every getView. In edit mode each row shows a delete icon that passes its position to the
 * registered RecommendDeleteListener; otherwise the icon is GONE.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.RecommendEntity;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 推荐内容列表适配器
 * </p>
 */
public class RecommendAdapter2 extends BaseAdapter implements OnClickListener {

    /**
     * The constructor replaces this with the caller's list.
     */
    private List<RecommendEntity> recommends = new ArrayList<RecommendEntity>();

    private Context context;
    private RecommendEntity selectedEntity;
    private KYunHealthApplication app;
    /**
     * Must be set before edit mode is shown, because delete taps call it without a null check.
     */
    protected RecommendDeleteListener deleteListener;

    public RecommendAdapter2(Context context,
            List<RecommendEntity> recommends) {
        this.context = context;
        this.recommends = recommends;
    }

    /**
     * 删除某条item
     */
    public void removeItem(int position) {
        // Position must be within 0..getCount()-1, or List.remove throws; later rows shift up by
        // one.
        recommends.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    public interface RecommendDeleteListener {
        public void onDelete(int position);
    }

    public void setDeleteListener(RecommendDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Shows a confirm dialog with the delete prompt; both the cancel and confirm handlers only
     * dismiss it.
     */
    protected void showRecommendDeleteDialog() {

        final ConfirmDialog dialog = new ConfirmDialog(context);

        dialog.setTitle("");

        dialog.setMessage(
                context.getString(R.string.toast_delete));

        dialog.setCancelText(context.getString(R.string.cancel));

        dialog.setConfirmText(context.getString(R.string.ok));

        dialog.show();

        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the recommendation; callers must
        // index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * <p>
     * 获取视图
     * </p>
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read again for every row so the edit-flag check sees the current state.
        app = KYunHealthApplication.getInstance();
        RecommendViewHolder holder ;
        // A new row is inflated with a null parent and its views are cached in a holder on the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.find_tuijian_lv_item,
                    null);
            holder = new RecommendViewHolder();
            holder.divider = convertView.findViewById(R.id.view);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_tuijian_title);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_tuijian);
            holder.summary = (TextView) convertView
                    .findViewById(R.id.tuijian_message);
            holder.readCount = (TextView) convertView
                    .findViewById(R.id.tv_read_number);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();

        }

        holder.title.setText(recommends.get(position).getTitle());

        Glide.with(context)
                .load(recommends.get(position).getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.home_img_assess)).into(holder.image);

        // An empty summary is cleared explicitly so a recycled row never shows the previous item's
        // text.
        if (!StringUtils
                .isEmpty(recommends.get(position).getSummary()))
            holder.summary.setText(recommends.get(position).getSummary());
        else
            holder.summary.setText("");

        // The page-view value goes to the TextView with no empty check.
        holder.readCount.setText(recommends.get(position).getPageView());

        /* 编辑状态下,显示删除按钮 */

        if (("1").equals(app.getEdit())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled row reports its current
            // position.
            holder.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                     RecommendAdapter2.this.deleteListener.onDelete(position);
                }
            });
        } else {
            // GONE removes the icon from the layout entirely, so the row takes back its space
            // outside edit mode.
            holder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * <p>
     * recommend listView item holder
     * </p>
     */
    public class RecommendViewHolder {
        /**分割线 */
        public View divider;
        /**标题*/
        public TextView title;
        /**内容图片*/
        public ImageView image;
        /**简介*/
        public TextView summary;
        /**阅读量*/
        public TextView readCount;
        /**
         * Delete icon, shown only in edit mode.
         */
        public ImageView deleteButton;
    }
}
