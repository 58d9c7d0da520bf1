/*
 * A full-screen, focusable popup that slides in with AnimBottom over a dark, translucent backdrop
 * and lists the given departments through DepartmentAdapter. Tapping a row marks it selected in
 * the adapter, dismisses the popup, and reports that row's value with an empty sub-department.
 * Dismissal fires the dismiss listener, so onDismiss reaches the caller before
 * onDepartmentSelected. A touch released below the list also dismisses.
 */
package com.elvitec.android.health.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.DepartmentAdapter;
import com.elvitec.android.health.entity.DoctorTitleDeparmentEntity;

import java.util.List;

/**
 * <p>Description: 科室选择弹出框</p>
 */
public class DepartmentPopup extends PopupWindow {

    public interface DepartmentSelectListener {
        /**
         * 科室选择
         *
         * @param department    所选科室的值(-1 表示全部科室)
         * @param subDepartment 下级科室的值(没有下级科室时为空)
         */
        void onDepartmentSelected(String department, String subDepartment);

        void onDismiss();
    }

    public DepartmentPopup(Activity activity, final DepartmentSelectListener listener, final List<DoctorTitleDeparmentEntity> departments) {
        super(activity);
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_department_layout, null);
        final ListView listView = contentView.findViewById(R.id.lv_popup_select_department);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 0xb0000000 is black at about 69% alpha, which dims the screen behind the list.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 点击列表以外的区域时关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > listView.getBottom()) {
                    dismiss();
                }
                // Returning true consumes every touch that reaches the content view. Only a
                // release below the list's bottom edge closes the popup here.
                return true;
            }
        });

        // The adapter puts the "全部科室" entry at index 0 of the given list.
        DepartmentAdapter adapter = new DepartmentAdapter(activity, departments);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentAdapter adapter = (DepartmentAdapter) parent.getAdapter();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // Dismissing first triggers listener.onDismiss, and only then is the selection
                // reported.
                dismiss();
                // The clicked position indexes departments directly, so the adapter's rows must
                // follow the list's order one to one.
                listener.onDepartmentSelected(departments.get(position).getValue(), "");
            }
        });
    }
}
