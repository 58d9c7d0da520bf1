/*
 * Shows the latest blood lipid submission using the public static fields of
 * BloodLipidHandActivity: the four values, a low or high icon per index, and a colored summary
 * sentence chosen by the overall type. Tapping an index's area shows that index's hint image in an
 * overlay panel, and tapping the panel hides it again. The values come from static state, so this
 * screen displays whatever that activity stored most recently.
 */
package com.elvitec.android.health.home.detail;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.widget.ActionBar;

/**
 * 血脂简介界面
 * 
 */
public class BloodLipidIntroduction extends BaseActivity {

    /** TC、TG、ldl、hdl因子结果布景 */
    private LinearLayout tcImageLayout;
    private LinearLayout tgImageLayout;
    private LinearLayout ldlImageLayout;
    private LinearLayout hdlImageLayout;

    /** 详细图 */
    private RelativeLayout introducePanel;

    private ImageView indexImage;

    public ActionBar actionBar;

    private TextView tcDataText;
    private TextView tgDataText;
    private TextView ldlDataText;
    private TextView hdlDataText;

    private TextView tcUnitsText;
    private TextView tgUnitsText;
    private TextView ldlUnitsText;
    private TextView hdlUnitsText;

    private TextView introduceText;

    /**
     * ActionBar：左一为返回箭头；中间为标题；右一为+号
     * 
     */
    @Override
    protected void initActionBar() {

        /* 编辑布局 */
        setContentView(R.layout.kyun_activity_blood_lipid_introduction);

        actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setTitle("血脂详情");

        actionBar.setBackAction(new IntroBackAction(this));

        // The plus view is made visible before its click listener is attached.
        actionBar.setViewPlusVisibility(true);

        /* 加（+）号 */
        TextView plus = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new PlusClickListener(this, plus));

        /* 初始化视图 */
        bindViews();
    }

    /**
     * 初始化视图
     * 
     */
    @Override
    protected void bindViews() {

        tcImageLayout = (LinearLayout) findViewById(R.id.ky_blood_lipid_tc_image);
        tgImageLayout = (LinearLayout) findViewById(R.id.ky_blood_lipid_tg_image);
        ldlImageLayout = (LinearLayout) findViewById(R.id.ky_blood_lipid_ldl_image);
        hdlImageLayout = (LinearLayout) findViewById(R.id.ky_blood_lipid_hdl_image);

        introducePanel = (RelativeLayout) findViewById(R.id.ky_blood_lipid_each_index_introduce);

        indexImage = (ImageView) findViewById(R.id.ky_blood_lipid_each_index);

        tcDataText = (TextView) findViewById(R.id.ky_blood_lipid_tc_data);
        tgDataText = (TextView) findViewById(R.id.ky_blood_lipid_tg_data);
        ldlDataText = (TextView) findViewById(R.id.ky_blood_lipid_ldl_data);
        hdlDataText = (TextView) findViewById(R.id.ky_blood_lipid_hdl_data);

        tcUnitsText = (TextView) findViewById(R.id.tv_blood_lipid_tc_units);
        tgUnitsText = (TextView) findViewById(R.id.tv_blood_lipid_tg_units);
        ldlUnitsText = (TextView) findViewById(R.id.tv_blood_lipid_ldl_units);
        hdlUnitsText = (TextView) findViewById(R.id.tv_blood_lipid_hdl_units);

        introduceText = (TextView) findViewById(R.id.ky_blood_lipid_introduce);

        TextView shareTimeText = (TextView) findViewById(R.id.ky_blood_press_share_time_tv);
        // The share-time label shows the current time when the screen opens, not the time of the
        // measurement.
        shareTimeText.setText(DateUtils.getCurrentTime());

        /* 点击事件 */
        tcImageLayout.setOnClickListener(this);
        tgImageLayout.setOnClickListener(this);
        ldlImageLayout.setOnClickListener(this);
        hdlImageLayout.setOnClickListener(this);
        introducePanel.setOnClickListener(this);

        /* 数值 */
        tcDataText
                .setText(StringUtils.isEmpty(BloodLipidHandActivity.tcValue) == true ? "" : BloodLipidHandActivity.tcValue);
        tgDataText
                .setText(StringUtils.isEmpty(BloodLipidHandActivity.tgValue) == true ? "" : BloodLipidHandActivity.tgValue);
        // A null or empty static value is shown as an empty text instead of being passed straight
        // to setText.
        ldlDataText.setText(StringUtils.isEmpty(BloodLipidHandActivity.ldlValue) == true ? "" : BloodLipidHandActivity.ldlValue);
        hdlDataText.setText(StringUtils.isEmpty(BloodLipidHandActivity.hdlValue) == true ? "" : BloodLipidHandActivity.hdlValue);

        /* 血脂正常异常判断 */
        applyIndicatorIcon(tcUnitsText, BloodLipidHandActivity.tcType);
        // Each units label gets an icon on its right from its index's type code, read from the
        // shared static fields.
        applyIndicatorIcon(tgUnitsText, BloodLipidHandActivity.tgType);
        applyIndicatorIcon(ldlUnitsText, BloodLipidHandActivity.ldlType);
        applyIndicatorIcon(hdlUnitsText, BloodLipidHandActivity.hdlType);

        // 说明性语句设置

        if (!StringUtils.isEmpty(BloodLipidHandActivity.comment)) {
            //正常：0；其余为异常
            if (BloodLipidHandActivity.resultType.equals("0")) {
                // The summary is only written when a comment exists, and otherwise the text from
                // the layout stays. Only a resultType of "0" gets the normal sentence, and every
                // other code gets the abnormal one.
                String result = "您的血脂指标正常，请继续保持！";
                SpannableStringBuilder resultBuilder = new SpannableStringBuilder(result);
                //设置“正常”的文字颜色
                resultBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#81bf0d")), 6, 8,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                introduceText.setText(resultBuilder);
                //居中
                introduceText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // The colored span starts at index 5, just after the five-character prefix, and
                // ends at the first "，". This covers exactly the comment, unless the comment holds
                // a "，" of its own, in which case the span stops there.
                String results = "您可能患有" + BloodLipidHandActivity.comment + "，需要及时调整，建议您可向专家咨询或去医院就医！";
                SpannableStringBuilder resultsBuilder = new SpannableStringBuilder(results);
                //设置血脂异常的文字颜色
                resultsBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e6540c")), 5,
                        results.indexOf("，"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                introduceText.setText(resultsBuilder);
                //向左靠齐
                introduceText.setGravity(Gravity.LEFT);
            }
        }
    }

    /**
     * 点击事件，根据按钮分类
     * 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_blood_lipid_tc_image :
                showHintImage(R.drawable.icon_lipid_tc_hint);
                break;
            case R.id.ky_blood_lipid_tg_image :
                showHintImage(R.drawable.icon_lipid_tg_hint);
                break;
            case R.id.ky_blood_lipid_ldl_image :
                showHintImage(R.drawable.icon_lipid_ldl_hint);
                break;
            case R.id.ky_blood_lipid_hdl_image :
                showHintImage(R.drawable.icon_lipid_hdl_hint);
                break;
            case R.id.ky_blood_lipid_each_index_introduce :
                // Tapping the overlay anywhere hides it, which is the only way back from a hint
                // image.
                introducePanel.setVisibility(View.GONE);
                break;
        }
    }

    private void applyIndicatorIcon(TextView view, String value) {
        Drawable rightDrawable;

        // Code "0" adds the low icon, "2" the high icon and "3" the very-high icon. Code "1" and
        // any other code leave the label unchanged.
        if (value.equals("0")) {
            // 偏低
            rightDrawable = getResources().getDrawable(R.drawable.icon_lipid_low_logo);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to its natural minimum size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, rightDrawable, null);
        } else if (value.equals("1")) {
            // 正常
        } else if (value.equals("2")) {
            // 偏高
            rightDrawable = getResources().getDrawable(R.drawable.icon_lipid_high_logo);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, rightDrawable, null);
        } else if (value.equals("3")) {
            // 非常高
            rightDrawable = getResources().getDrawable(R.drawable.icon_lipid_higher_logo);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    private void showHintImage(int imageId) {
        // A single overlay and ImageView are reused for all four hints, and each tap swaps in the
        // image for the chosen index.
        introducePanel.setVisibility(View.VISIBLE);
        indexImage.setImageResource(imageId);
    }
}
