/*
 * Shows a full-screen picker with a grid of doctor titles and two buttons that toggle the grade,
 * and reports each change as a title value paired with a grade code. A click that changes the
 * title or the grade dismisses the popup and calls onGradeSelected with the highlighted title's
 * value and gradeValues[selectedGradeIndex]; index 0 there is "-1", meaning no limit. The title
 * choice lives in the adapter's selected position and the grade choice in selectedGradeIndex, and
 * each path reads the other's current value. onDismiss reaches the listener before the selection
 * callback, because dismiss() runs first.
 */
package com.elvitec.android.health.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.DoctorTitleAdapter;
import com.elvitec.android.health.entity.DoctorTitleDeparmentEntity;

import java.util.List;

/**
 * <p>Description: 职称选择弹出框</p>
 *
 */
public class TitleGradePopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private GridView titleGrid;
    private TextView titleText;
    private TitleGradeListener listener;
    private DoctorTitleAdapter titleAdapter;
    /**
     * gradeText shows the current grade label; the two buttons switch it and swap their colors.
     */
    private TextView gradeText, unlimitedButton, limitedButton;
    private int defaultGradeIndex = 0;
    /**
     * Index into gradeValues. It starts at 0, so the reported grade is "-1" until the limit button
     * is pressed.
     */
    private int selectedGradeIndex = 0;
    /**
     * Grade codes by index: 0 holds "-1", the no-limit code from the listener's contract, and 1
     * holds the limited grade code.
     */
    private String[] gradeValues = {"-1", "\u4e09\u7532"};

    public interface TitleGradeListener {
        /**
         * 职称等级选择
         *
         * @param titleCode 所选中职称代码
         * @param gradeCode 所选中等级   (=-1表示不限)
         */
        abstract void onGradeSelected(String titleCode, String gradeCode);

        abstract void onDismiss();
    }

    /**
     * Sets up the window like the region picker: full-screen, focusable and dimmed with black at
     * alpha 176 of 255. The grid listener indexes titleDeparmentEntity by position, so the list
     * must match the adapter's items.
     */
    public TitleGradePopup(Activity activity, TitleGradeListener listener, List<DoctorTitleDeparmentEntity> titleDeparmentEntity) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_select_title_grade_layout, null);
        titleGrid = (GridView) contentView.findViewById(R.id.gv_popup_select_title_grade_title);
        titleText = (TextView) contentView.findViewById(R.id.tv_popup_select_title_grade_title);
        gradeText = (TextView) contentView.findViewById(R.id.tv_popup_select_title_grade);
        unlimitedButton = (TextView) contentView.findViewById(R.id.tv_popup_select_title_grade_unlimit);
        unlimitedButton.setOnClickListener(this);
        limitedButton = (TextView) contentView.findViewById(R.id.tv_popup_select_title_grade_limit);
        limitedButton.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.AnimBottom);
        //背景颜色
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        // An ACTION_UP below pop_layout's bottom closes the popup. Returning true keeps the
        // gesture coming after DOWN and stops taps from passing through.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View popContentView, MotionEvent event) {
                int bottom = contentView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                //点击弹窗内容以外的区域时关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_UP && y > bottom) {
                    dismiss();
                }
                return true;
            }
        });


        titleAdapter = new DoctorTitleAdapter(activity, titleDeparmentEntity);
        titleGrid.setAdapter(titleAdapter);

        titleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoctorTitleAdapter adapter = (DoctorTitleAdapter) parent.getAdapter();

                // Clicking the highlighted title again is ignored, and the popup stays open.
                if (adapter.getSelectedPosition() == position) {
                    return;
                }

                adapter.setSelectedPosition(position);
                //刷新titleList展示的列表
                adapter.notifyDataSetChanged();
                // The header label shows the chosen title's text before the window closes.
                titleText.setText(titleDeparmentEntity.get(position).getText());
                dismiss();
                // The current grade is sent unchanged: with selectedGradeIndex 0, picking a title
                // with value V reports (V, "-1").
                notifyGradeSelected(titleDeparmentEntity.get(position).getValue(), gradeValues[selectedGradeIndex]);
            }
        });

    }

    /**
     * 职称等级选择成功
     *
     * @param titleCode
     * @param gradeCode
     */
    private void notifyGradeSelected(String titleCode, String gradeCode) {
        listener.onGradeSelected(titleCode, gradeCode);
    }

    /**
     * Both buttons follow one pattern. A click on the grade already chosen is ignored; otherwise
     * the new index is stored, the label is updated, the chosen button gets the pressed background
     * and the other the plain one, and the popup closes and reports with the title the adapter has
     * highlighted.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_popup_select_title_grade_limit) {
            if (selectedGradeIndex == 1) {
                return;
            }

            selectedGradeIndex = 1;
            // The label for the limited grade is a fixed string here and is not read from
            // gradeValues.
            gradeText.setText("\u4e09\u7ea7\u7532\u7b49");
            //切换按钮选中样式
            limitedButton.setBackgroundResource(R.color.login_btn_color_pressed);
            limitedButton.setTextColor(activity.getResources().getColor(R.color.actionbar_background_start));
            unlimitedButton.setBackgroundResource(R.color.actionbar_background_start);
            unlimitedButton.setTextColor(activity.getResources().getColor(R.color.ky_color_search_doctor_region_normal));
            dismiss();
            // E.g. with title value V highlighted, pressing limit reports (V, gradeValues[1]).
            notifyGradeSelected(titleAdapter.getItem(titleAdapter.getSelectedPosition()).getValue(), gradeValues[selectedGradeIndex]);
        } else if (viewId == R.id.tv_popup_select_title_grade_unlimit) {
            if (selectedGradeIndex == 0) {
                return;
            }

            selectedGradeIndex = 0;
            gradeText.setText("\u4e0d\u9650");
            //切换按钮选中样式
            unlimitedButton.setBackgroundResource(R.color.login_btn_color_pressed);
            unlimitedButton.setTextColor(activity.getResources().getColor(R.color.actionbar_background_start));
            limitedButton.setBackgroundResource(R.color.actionbar_background_start);
            limitedButton.setTextColor(activity.getResources().getColor(R.color.ky_color_search_doctor_region_normal));
            dismiss();
            // Switching back reports (V, "-1") for the same highlighted title V.
            notifyGradeSelected(titleAdapter.getItem(titleAdapter.getSelectedPosition()).getValue(), gradeValues[selectedGradeIndex]);
        }
    }
}
