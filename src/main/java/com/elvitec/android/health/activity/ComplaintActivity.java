/*
 * Shows a list of complaint reasons and, once any reason has been picked, confirms with a toast
 * and closes the screen. Nothing is sent, and which reason was chosen is never read. ButterKnife
 * binds the radio group, the action bar and the submit click. A checked-change listener sets
 * reasonSelected so the submit handler can tell whether a choice was made.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

public class ComplaintActivity extends BaseActivity {

    @BindView(R.id.rg_complaint)
    RadioGroup mRgComplaint;
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    /**
     * Becomes true on the first selection and is never set back to false.
     */
    private boolean reasonSelected = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void initVariables() {
        // Binding must come before the action bar or radio group is used, because both fields are
        // null until then.
        ButterKnife.bind (this);
        mActionbar.setTitle ("投诉");
        mActionbar.setBackAction (new ActionBar.Action () {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish ();
            }
        });

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        mRgComplaint.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                reasonSelected = true;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.btn_complaint)
    public void onViewClicked() {
        // Without a selected reason the screen stays open and asks for one.
        if (reasonSelected) {
            ToastUtil.showToast (this, "已提交您的投诉");
            finish ();
        } else {
            ToastUtil.showToast (this, "请选择投诉原因");
        }
    }
}
