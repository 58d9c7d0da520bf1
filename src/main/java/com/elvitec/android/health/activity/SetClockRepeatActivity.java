/*
 * Lets the user choose which weekdays an alarm repeats on, or choose no repeat, and returns that
 * choice to the caller as an activity result. The caller passes the current mode in extra mRepeat
 * and the chosen day values in repeatDayId. initData builds seven day rows, Monday to Sunday, and
 * ticks those whose value appears in that string. The day rows and the no-repeat checkbox share
 * the repeatDays list and the repeat flag: ticking a day unchecks the box, and checking the box
 * clears every day. The save action joins the ticked names and the ticked values with commas and
 * returns them in the extras result and resultIds.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.List;

public class SetClockRepeatActivity extends BaseActivity {

    @BindView(R.id.actionBar)
    ActionBar actionBar;
    @BindView(R.id.cb_set_repeat_no)
    CheckBox cbSetRepeatNo;
    @BindView(R.id.rv_set_repeat)
    RecyclerView recyclerView;

    /**
     * Holds the seven day rows in display order. The adapter renders this same list, so a change
     * to an item shows only after the adapter is refreshed.
     */
    private List<RepeatOption> repeatDays = new ArrayList<>(7);
    private SlimAdapter adapter;
    /**
     * 重复的内容
     */
    private String resultIds = "";
    /**
     * Display text sent back in extra result; "no" means no repeat.
     */
    private String result  = "no";
    /**
     * 0：不重复，1：某天重复
     */
    private int repeat = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_clock_repeat;
    }

    @Override
    protected void initVariables() {
        ButterKnife.bind(this);
        // Both extras are read here, before initViews sets the checkbox from repeat and before
        // initData ticks days from resultIds.
        repeat = getIntent().getExtras().getInt("mRepeat",0);
        resultIds = getIntent().getExtras().getString("repeatDayId","");
        actionBar.setTitle("重复");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // The save action builds the result from the current mode and the ticked rows, then closes
        // the screen with RESULT_OK.
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                Intent intent = new Intent();
                // 计算选中的天
                if(repeat == 0){
                    // 如果为不重复
                    result = "no";
                }else{
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbI =  new StringBuilder();

                    // Keeps only rows whose selected flag is "1", in list order. With Monday and
                    // Wednesday ticked, sb becomes "周一,周三," and sbI becomes "0,2,".
                    for(RepeatOption r : repeatDays){
                        if(TextUtils.equals("1",r.getSelected())){
                            sb.append(r.getName()).append(",");
                            sbI.append(r.getValue()).append(",");
                        }
                    }
                    // If repeat mode is on but no day is ticked, a toast asks for a choice and the
                    // screen stays open with no result set.
                    if(sb.toString().length()==0){
                        ToastUtil.showToast(SetClockRepeatActivity.this,"请选择重复类型");
                        return;
                    }
                    // Drops the trailing comma. In the example above this gives result "周一,周三" and
                    // resultIds "0,2".
                    result = sb.toString().substring(0 ,sb.toString().length()-1);
                    resultIds = sbI.toString().substring(0 ,sbI.toString().length()-1);
                }
                // In no-repeat mode, resultIds is sent back unchanged from the value read from
                // repeatDayId.
                intent.putExtra("result",result);
                intent.putExtra("resultIds",resultIds);

                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.personal_info_ok_save_selector;
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_one_tv, new SlimInjector<RepeatOption>() {
                    @Override
                    public void onInject(final RepeatOption repeatOption, IViewInjector view) {
                        view.text(R.id.tv_item_one_tv,repeatOption.getName())
                                // 点击选中某天
                                .clicked(R.id.ll_item_one_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // RepeatOption does not override equals, so indexOf
                                        // matches by reference and returns the same object that
                                        // was bound to this row.
                                        if(TextUtils.equals("1",repeatOption.getSelected())){
                                            // 点击取消
                                            repeatDays.get(repeatDays.indexOf(repeatOption)).setSelected("0");

                                        }else{
                                            // 点击选中
                                            cbSetRepeatNo.setChecked(false);
                                            // Ticking a day unchecks the no-repeat box. If the box
                                            // was checked, its listener sets repeat to 1.
                                            repeatDays.get(repeatDays.indexOf(repeatOption)).setSelected("1");
                                        }
                                        refreshAdapter();
                                    }
                                });
                        if(TextUtils.equals("1",repeatOption.getSelected())){
                            // 选中的天数有√
                            view.visible(R.id.iv_item_one_tv);
                        }else{
                            // 未选中
                            view.gone(R.id.iv_item_one_tv);
                        }
                        // Only the last row hides its divider line. Every other row sets it
                        // visible explicitly, because RecyclerView reuses row views.
                        if(repeatDays.indexOf(repeatOption) == repeatDays.size()-1){
                            // 最后一天不要下划线
                            view.gone(R.id.line_item_one_tv);
                        }else{
                            view.visible(R.id.line_item_one_tv);

                        }
                    }
                })
                .attachTo(recyclerView)
                .updateData(repeatDays);
        // Checking the box switches to no-repeat mode and clears every tick. Unchecking it
        // switches to repeat mode without ticking any day.
        cbSetRepeatNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // 选中 不重复
                    repeat = 0;
                    // 去除所有天的选中状态
                    for(RepeatOption repeatOption : repeatDays){
                        repeatOption.setSelected("0");
                    }
                    refreshAdapter();
                }else{
                    // 重复
                    repeat = 1;
                }
            }
        });
        // Sets the box from the mode passed in. This runs after the listener is attached, so a
        // state change here also goes through the listener.
        cbSetRepeatNo.setChecked(repeat==0);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The third argument is the value matched against incoming ids and returned in resultIds,
        // from "0" for Monday to "6" for Sunday. Every row starts unticked.
        RepeatOption monday = new RepeatOption("0","周一","0");
        RepeatOption tuesday = new RepeatOption("0","周二","1");
        RepeatOption wenday = new RepeatOption("0","周三","2");
        RepeatOption thursday = new RepeatOption("0","周四","3");
        RepeatOption friday = new RepeatOption("0","周五","4");
        RepeatOption saturday = new RepeatOption("0","周六","5");
        RepeatOption sunday = new RepeatOption("0","周日","6");
        // 加入列表
        repeatDays.add(monday);
        repeatDays.add(tuesday);
        repeatDays.add(wenday);
        repeatDays.add(thursday);
        repeatDays.add(friday);
        repeatDays.add(saturday);
        repeatDays.add(sunday);
        // Days are ticked only in repeat mode with a non-empty id string. contains is a substring
        // test, so "0,2" ticks Monday and Wednesday.
        if(repeat != 0 && !TextUtils.isEmpty(resultIds)){
            for(RepeatOption repeatOption : repeatDays){
                if(resultIds.contains(repeatOption.getValue())){
                    repeatOption.setSelected("1");
                }
            }
        }
        // adapter is created in initViews, so initViews must run before this method.
        adapter.updateData(repeatDays);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One weekday row. name is the label shown, value is the day's id, and selected is "1" when
     * ticked and "0" otherwise.
     */
    public class RepeatOption{
        private String selected;
        private String name;
        private String value;

        public String getSelected() {
            return selected;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public RepeatOption(String selected, String name, String value) {
            this.selected = selected;
            this.name = name;
            this.value = value;
        }

        public RepeatOption() {
        }
    }

    /**
     * 用于recycler view刷新
     */
    private void refreshAdapter(){
        // Posts the notify to the current thread's looper so that it runs after the click or check
        // callback returns. It notifies when the list is idle or not computing layout.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
