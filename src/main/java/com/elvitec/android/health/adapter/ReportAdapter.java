/*
 * Shows each report as a child row of an expandable history list. A row either opens a web page
 * directly or expands into an inline list of attachments: a photo entry followed by any PDF files.
 * The base class supplies the child data, the holder view lookup and the context. This class only
 * binds one child row and names its layout.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.KYReportShowActivity;
import com.elvitec.android.health.activity.RemotePDFActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.entity.ReportEntity;
import com.elvitec.android.health.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends HistoryExpandableAdapter<ReportEntity> {

    /**
     * All three constructors pass their arguments straight to the base class, which decides how
     * the title and resources are used.
     */
    public ReportAdapter(Context context, String title, int iconResId, int textColorResId, int menuTextResId,
                         int alertMsgRes) {
        super(context, title, iconResId, textColorResId, menuTextResId, alertMsgRes);
    }

    public ReportAdapter(Context context, int iconResId, int textColorResId, int menuTextResId,
                         int alertMsgRes, int titleResId) {
        super(context, iconResId, textColorResId, menuTextResId, alertMsgRes, titleResId);
    }

    public ReportAdapter(Context context, int imageResId, int textColorResId, int menuResId,
                         int alertMsgRes) {
        super(context, imageResId, textColorResId, menuResId, alertMsgRes);
    }

    @Override
    public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                                 HistoryExpandableAdapter<ReportEntity>.ChildViewHolder holder) {
        final TextView tvTitle = (TextView) holder.findView(R.id.orderTitle);
        final ImageView ivImgDown = (ImageView) holder.findView(R.id.img_down);
        final RelativeLayout rl = (RelativeLayout) holder.findView(R.id.layout_item);
        final ReportEntity entity = this.getChild(groupPosition, childPosition);
        tvTitle.setText(entity.getTitle());
        final LinearLayout ll = (LinearLayout) holder.findView(R.id.ll_item_physical_report_child);
        // The attachment container is cleared first, so a recycled row does not keep attachments
        // from an earlier report.
        ll.removeAllViews();
        final List<ReportEntity.PDFFiles> files = new ArrayList<ReportEntity.PDFFiles>();
        // Reports with flag "1" get no attachment list and show the collapsed arrow. A tap then
        // opens their web page instead.
        if(TextUtils.equals("1",entity.getFlag())){
            ivImgDown.setImageResource(R.drawable.icon_back);
        }else {
            // The photo entry is added before the PDFs, so it is always first. It uses type 1 and
            // a fixed label. For example, photos plus two PDFs give three rows: the photo label,
            // then the two PDF names.
            if (!TextUtils.isEmpty(entity.getPhotos())) {
                files.add(new ReportEntity.PDFFiles(1, entity.getPhotos(), "查看图片"));//图片
            }
            if (entity.getDataPdf() != null && entity.getDataPdf().size() > 0) {
                files.addAll(entity.getDataPdf());
            }
            // One row is inflated per attachment from the same child layout, with its mark icon
            // hidden.
            for (int i = 0; i < files.size(); i++) {
                final ReportEntity.PDFFiles file = files.get(i);
                View vv = LayoutInflater.from(context).inflate(R.layout.listitem_physical_report, null);
                TextView title = (TextView) vv.findViewById(R.id.orderTitle);
                ImageView mark = (ImageView) vv.findViewById(R.id.mark);
                mark.setVisibility(View.GONE);
                title.setText(file.getFileName());
                vv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = null;
                        // Type 1 opens the photo viewer with the report's photos and id. Any other
                        // type opens the PDF viewer with that file's URL and name.
                        if (file.getType() == 1) {
                            i = new Intent(context, KYReportShowActivity.class);
                            i.putExtra("title", entity.getTitle());
                            i.putExtra("showUrl", entity.getPhotos());
                            i.putExtra("reportId", entity.getId());
                        } else {
                            i = new Intent(context, RemotePDFActivity.class);
                            i.putExtra("url", file.getUrl());
                            i.putExtra("title", file.getFileName());
                        }
                        context.startActivity(i);
                    }
                });
                ll.addView(vv);
            }
        }
        // The files list built above is captured here. The expand check sees this bind's
        // attachments, not those of an earlier report.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag-"1" reports open the web page screen with empty collect fields and a share
                // point of "0".
                if ("1".equals(entity.getFlag())) {
                    Intent intent = new Intent(context, WebTestItem_activity.class);
                    intent.putExtra("title", entity.getTitle());
                    intent.putExtra("url", entity.getUrl());
                    intent.putExtra("isCollect","");
                    intent.putExtra("collectUrl","");
                    intent.putExtra("cancelcollectUrl","");
                    intent.putExtra("itemId","");
                    intent.putExtra("sharePoint", "0");
                    intent.putExtra("sharetitle", "体检报告");
                    context.startActivity(intent);
                } else {
                    // Clicking toggles the attachment container and swaps the arrow icon to match.
                    // A report with no attachments shows a toast instead.
                    if (files.size() > 0) {
                        if (ll.getVisibility() == View.VISIBLE) {
                            ll.setVisibility(View.GONE);
                            ivImgDown.setImageResource(R.drawable.icon_back);
                        } else {
                            ll.setVisibility(View.VISIBLE);
                            ivImgDown.setImageResource(R.drawable.icon_up);
                        }
                    } else {
                        ToastUtil.showToast(context, "没有任何内容");
                    }
                }

            }
        });
        // Returns the passed-in view. Inflating it and building the holder are left to the base
        // class.
        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        // The same layout is inflated for each attachment row inside the child.
        return R.layout.listitem_physical_report;
    }

}
