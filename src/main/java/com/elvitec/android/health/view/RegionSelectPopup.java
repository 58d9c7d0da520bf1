/*
 * Shows a full-screen two-column picker: the left list holds provinces and the right list holds
 * the cities of the highlighted province. Clicking a province that has cities only swaps the right
 * list. Clicking a city, or a province whose city list is null or empty, dismisses the popup and
 * reports the province code with the city code, where "-1" stands for the province-only case.
 * selectedProvinceIndex and selectedCityIndex remember the last reported pick, so refreshCityList
 * can highlight that city again. Any dismissal forwards to the listener's onDismiss.
 */
package com.elvitec.android.health.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.CitySelectAdapter;
import com.elvitec.android.health.adapter.ProvinceAdapter;
import com.elvitec.android.health.entity.PayCitySelectEntity;
import com.elvitec.android.health.entity.PayProvinceSelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 地区选择弹出框</p>
 *
 */
public class RegionSelectPopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    private ListView provinceListView;
    private ListView cityListView;
    private RegionSelectListener listener;
    private ProvinceAdapter provinceAdapter;
    /**
     * Backing list handed to the city adapter; refreshCityList clears and refills this same list
     * and then notifies the adapter.
     */
    private ArrayList<PayCitySelectEntity> cities;
    /**
     * 选中省的下标
     */
    private int selectedProvinceIndex = 0;
    /**
     * 选中市的下标
     */
    private int selectedCityIndex = 0;

    /**
     * The click handlers call dismiss() before reporting, so the host gets onDismiss first and
     * onRegionSelected after it.
     */
    public interface RegionSelectListener {
        /**
         * 地区选择
         * @param provinceCode 所选中省代码
         * @param cityCode 所选中市的代码  (=-1表示不限地区)
         */
        abstract void onRegionSelected(String provinceCode, String cityCode);

        abstract void onDismiss();
    }

    /**
     * provinces must hold at least one entry, because the first province's cities fill the right
     * list at start; the click listeners index into this same list, so its order must match the
     * province adapter's rows.
     */
    public RegionSelectPopup(Activity activity, RegionSelectListener listener, final List<PayProvinceSelectEntity> provinces) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_select_region_layout, null);
        provinceListView = (ListView) contentView.findViewById(R.id.pop_listview_left);
        cityListView = (ListView) contentView.findViewById(R.id.pop_listview_right);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //当省份数量不超过6时，固定弹窗高度
        if (provinces.size() <= 6) {
            // The 200dp height is converted to pixels with the display density, e.g. 600px at
            // density 3.0; with 7 or more provinces pop_layout keeps the height from its layout
            // file.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources().getDisplayMetrics()));
            contentView.findViewById(R.id.pop_layout).setLayoutParams(params);
        }
        // A focusable window takes key focus, so the back key closes it.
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
        // The window is MATCH_PARENT, so taps below the content block land on contentView.
        // Returning true consumes every event, ACTION_DOWN included, which is what lets the later
        // ACTION_UP arrive here.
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

        provinceAdapter = new ProvinceAdapter(activity, provinces);
        provinceListView.setAdapter(provinceAdapter);
        cities = new ArrayList<PayCitySelectEntity>();
        //默认显示第一个省份的城市
        cities.addAll(provinces.get(0).getCitys());
        final CitySelectAdapter cityAdapter = new CitySelectAdapter(activity, cities);
        cityListView.setAdapter(cityAdapter);

        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A null or empty city list makes this province a complete choice on its own.
                List<PayCitySelectEntity> cityList = provinces.get(position).getCitys();
                ProvinceAdapter adapter = (ProvinceAdapter) parent.getAdapter();
                if (cityList == null || cityList.size() == 0) {
                    dismiss();
                    // The highlight is set before refreshCityList compares it with the old
                    // selectedProvinceIndex. That index is only updated afterwards, so picking the
                    // same city-less province again restores its stored city index, and any other
                    // province gives -1.
                    adapter.setSelectedPosition(position);
                    //刷新cityList展示的列表
                    refreshCityList(cityList, cityAdapter);

                    String provinceCode = provinces.get(position).getId();
                    String provinceName = provinces.get(position).getText();
                    selectedProvinceIndex = position;
                    // -1 records that no city was chosen, matching the "-1" city code sent next.
                    selectedCityIndex = -1;
                    notifyRegionSelected(provinceCode, "-1", provinceName);
                } else {
                    // Clicking the highlighted province again does nothing. Picking another one
                    // only moves the highlight and swaps the cities, and nothing is reported until
                    // a city is clicked.
                    if (adapter.getSelectedPosition() == position) {
                        return;
                    }

                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    //刷新cityList展示的列表
                    refreshCityList(cityList, cityAdapter);
                }
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on every city click, even when the clicked city is already
                // highlighted and nothing is reported.
                dismiss();
                CitySelectAdapter adapter = (CitySelectAdapter) parent.getAdapter();

                if (adapter.getSelectedPosition() == position) {
                    return;
                }

                adapter.setSelectedPosition(position);
                // The province is read from the adapter's highlight, because browsing provinces
                // does not update selectedProvinceIndex. E.g. highlighting province 3 and then
                // clicking city 2 reports the codes of provinces[3] and its city 2, and stores 3
                // and 2.
                selectedProvinceIndex = provinceAdapter.getSelectedPosition();

                String provinceCode = provinces.get(selectedProvinceIndex).getId();
                String cityCode = provinces.get(selectedProvinceIndex).getCitys().get(position).getId();
                String cityName = provinces.get(selectedProvinceIndex).getCitys().get(position).getText();
                //将切换的选中城市下标保存
                selectedCityIndex = position;

                notifyRegionSelected(provinceCode, cityCode, cityName);
            }
        });

    }

    /**
     * 地区选择成功
     *
     * @param provinceCode
     * @param cityCode
     */
    private void notifyRegionSelected(String provinceCode, String cityCode, String regionName) {
        listener.onRegionSelected(provinceCode, cityCode);
    }

    /**
     * 刷新cityList展示的列表
     *
     * @param cityList
     * @param adapter
     */
    private void refreshCityList(List<PayCitySelectEntity> cityList,
                                 CitySelectAdapter adapter) {

        // A null cityList leaves cities empty instead of failing.
        cities.clear();
        if (cityList != null) {
            cities.addAll(cityList);
        }
        adapter.notifyDataSetChanged();

        //province选中项与上次选中的省相同时，将cityList下上次选中的项设为选中
        if (provinceAdapter.getSelectedPosition() == selectedProvinceIndex) {
            // E.g. after reporting province 2, city 3, browsing province 5 sets -1, and going back
            // to province 2 sets 3 again.
            adapter.setSelectedPosition(selectedCityIndex);
        } else {
            adapter.setSelectedPosition(-1);
        }
    }

}
