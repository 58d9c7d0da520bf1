/*
 * Shows one of nine full-screen help images, chosen by the "thisLayout" intent extra. It closes on
 * the first touch or back press and records in the application object that this image has been
 * shown. initVariables keeps the application and intent, initViews binds the image view, and
 * initData reads the extra into layoutType. finishAndMarkShown later reads that same field to pick
 * which flag to set, so both branch chains must keep the same "1" to "9" keys.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;

/**
 * Description：引导页面，触摸或返回时退出并记录该引导图已显示
 */

public class HelpImgActivity extends BaseActivity {

    private Intent intent;
    private ImageView helpImageView;
    private KYunHealthApplication app;
    /**
     * Key "1" to "9", read in initData and reused by finishAndMarkShown. Any other value,
     * including null, shows no image and marks nothing.
     */
    private String layoutType;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        intent = getIntent();
    }

    @Override
    protected void initData() {
        // helpImageView must already be bound by initViews, otherwise every branch below fails on
        // a null view.
        if (intent != null) {
            layoutType = intent.getStringExtra("thisLayout");
            if("1".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_01);

            }else if("2".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_02);
                // FIT_END scales the picture to fit and aligns it to the bottom/right, used for
                // images 2 and 4. FIT_START aligns it to the top/left for 5 to 7. Images 1, 3, 8
                // and 9 keep the layout's scale type.
                helpImageView.setScaleType(ImageView.ScaleType.FIT_END);

            }else if("3".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_03);

            }else if("4".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_04);
                helpImageView.setScaleType(ImageView.ScaleType.FIT_END);
            }else if("5".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_05);
                helpImageView.setScaleType(ImageView.ScaleType.FIT_START);
            }else if("6".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_06);
                helpImageView.setScaleType(ImageView.ScaleType.FIT_START);
            }else if("7".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_07);
                helpImageView.setScaleType(ImageView.ScaleType.FIT_START);
            }else if("8".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_08);
            }else if("9".equals(layoutType)){
                helpImageView.setImageResource(R.drawable.pic_help_09);
            }
        }
    }
    /**
     * Finishes with a fade, then sets the flag that matches layoutType; for example "3" calls
     * setHelpImgThree(true). overridePendingTransition follows finish so the fade applies to this
     * exit. An exception is printed and swallowed, so it does not propagate into onTouchEvent or
     * onBackPressed.
     */
    public void finishAndMarkShown() {
        try {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            if ("1".equals(layoutType)) {
                app.setHelpImgOne(true);
            } else if ("2".equals(layoutType)) {
                app.setHelpImgTwo(true);
            } else if ("3".equals(layoutType)) {
                app.setHelpImgThree(true);
            } else if ("4".equals(layoutType)) {
                app.setHelpImgFour(true);
            } else if ("5".equals(layoutType)) {
                app.setHelpImgFive(true);
            } else if ("6".equals(layoutType)) {
                app.setHelpImgSix(true);
            } else if ("7".equals(layoutType)) {
                app.setHelpImgSeven(true);
            } else if ("8".equals(layoutType)) {
                app.setHelpImgEight(true);
            } else if ("9".equals(layoutType)) {
                app.setHelpImgNine(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_img;
    }

    @Override
    protected void initViews() {
        helpImageView = (ImageView) findViewById(R.id.imgView_help_img);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // Marks the image before the default back handling. super.onBackPressed then finishes the
        // already-finishing activity.
        finishAndMarkShown();
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each MotionEvent delivered here calls finishAndMarkShown, not only a tap: down, move and
        // up of one gesture all count. It can therefore run several times before the activity goes
        // away.
        finishAndMarkShown();
        return super.onTouchEvent(event);
    }
}
