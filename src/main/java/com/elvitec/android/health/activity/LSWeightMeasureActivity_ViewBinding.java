/*
 * Connects an LSWeightMeasureActivity to its layout. The constructor looks up each view the
 * activity uses by resource id and writes it into the activity's fields. It also attaches a
 * debouncing click listener to eighteen views, and each of those listeners forwards to the
 * activity's single onViewClicked(View) handler. The eighteen click-bound views are kept in this
 * object's own fields so that unbind() can later detach their listeners. Construct once, when the
 * activity's views exist, then call unbind() exactly once; a second unbind() throws, and after the
 * first one every activity field set here is null again.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

/**
 * Holds one activity reference plus the click-bound views; the activity's other views live only in
 * the activity's fields and are reached through target during unbind().
 */
public class LSWeightMeasureActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its already-cleared marker.
   */
  private LSWeightMeasureActivity target;

  /**
   * Each view* field keeps one view that received a click listener, so unbind() can call
   * setOnClickListener(null) on exactly the views that got one; views bound only as activity
   * fields need no entry here.
   */
  private View viewCompleteness;

  private View viewIndexIntroduce;

  /**
   * This field and every field below it belong to views that get a click listener but no matching
   * activity field, so this object is the only place that keeps them.
   */
  private View viewDeviceIntroduceInfo;

  private View viewBmiExplain;

  private View viewFatRateExplain;

  private View viewWaterRateExplain;

  private View viewMuscleRateExplain;

  private View viewSkeletonWeightExplain;

  private View viewBaseMetabolismExplain;

  private View viewWeightWriteData;

  private View viewHistoryWeight;

  private View viewDataLineWeight;

  private View viewVisceralExplain;

  private View viewProteinExplain;

  private View viewMuscleQuantityExplain;

  private View viewFatQuantityExplain;

  private View viewSkmExplain;

  private View viewFatLossExplain;

  @UiThread
  public LSWeightMeasureActivity_ViewBinding(LSWeightMeasureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LSWeightMeasureActivity_ViewBinding(final LSWeightMeasureActivity target, View source) {
    // Stored so unbind() can find the activity; the listeners below reach it through the captured
    // final parameter instead.
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent or the view is
    // not the requested class; the quoted description only feeds that error message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", ActionBar.class);
    // The no-color ring is looked up from its own id, so it is a separate view from pgPressNum
    // even though both share one type.
    target.pgPressNum = Utils.findRequiredViewAsType(source, R.id.rb_press_num, "field 'pgPressNum'", ColorCircleRingProgressView.class);
    target.pgNumNoColor = Utils.findRequiredViewAsType(source, R.id.rb_press_num_no_color, "field 'pgNumNoColor'", ColorCircleRingProgressView.class);
    // Scratch variable reused for each view that needs both a lookup and a listener.
    View view;
    // Found as a plain View first and then cast, because the same instance is needed twice: as the
    // typed activity field tv_start and as the click target kept in viewCompleteness. The cast
    // throws if the layout's view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_completeness, "field 'tv_start' and method 'onViewClicked'");
    target.tv_start = Utils.castView(view, R.id.tv_completeness, "field 'tv_start'", TextView.class);
    viewCompleteness = view;
    // DebouncingOnClickListener filters rapid repeat clicks and calls doClick for accepted ones;
    // each anonymous listener holds the activity through the captured target, which is why
    // unbind() detaches them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same onViewClicked, so the activity has to
        // tell the views apart by p0's id; a new clickable view needs its id handled there as
        // well.
        target.onViewClicked(p0);
      }
    });
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.ky_physique_bluetooth_device_comment, "field 'tv_tips'", TextView.class);
    // Each metric from here on is bound as an ImageView and TextView pair (iv_*Type and tv_*Num)
    // from ids named *_type and *_num; unbind() clears both halves of every pair.
    target.iv_weightType = Utils.findRequiredViewAsType(source, R.id.weight_type, "field 'iv_weightType'", ImageView.class);
    target.tv_weightNum = Utils.findRequiredViewAsType(source, R.id.weight_num, "field 'tv_weightNum'", TextView.class);
    target.iv_bmiType = Utils.findRequiredViewAsType(source, R.id.bmi_type, "field 'iv_bmiType'", ImageView.class);
    target.tv_bmiNum = Utils.findRequiredViewAsType(source, R.id.bmi_num, "field 'tv_bmiNum'", TextView.class);
    target.iv_ageType = Utils.findRequiredViewAsType(source, R.id.age_type, "field 'iv_ageType'", ImageView.class);
    target.tv_ageNum = Utils.findRequiredViewAsType(source, R.id.age_num, "field 'tv_ageNum'", TextView.class);
    target.iv_fatType = Utils.findRequiredViewAsType(source, R.id.fat_type, "field 'iv_fatType'", ImageView.class);
    target.tv_fatNum = Utils.findRequiredViewAsType(source, R.id.fat_num, "field 'tv_fatNum'", TextView.class);
    target.iv_waterType = Utils.findRequiredViewAsType(source, R.id.water_type, "field 'iv_waterType'", ImageView.class);
    target.tv_waterNum = Utils.findRequiredViewAsType(source, R.id.water_num, "field 'tv_waterNum'", TextView.class);
    target.iv_muscleType = Utils.findRequiredViewAsType(source, R.id.muscle_type, "field 'iv_muscleType'", ImageView.class);
    target.tv_muscleNum = Utils.findRequiredViewAsType(source, R.id.muscle_num, "field 'tv_muscleNum'", TextView.class);
    target.iv_boneType = Utils.findRequiredViewAsType(source, R.id.bone_type, "field 'iv_boneType'", ImageView.class);
    target.tv_boneNum = Utils.findRequiredViewAsType(source, R.id.bone_num, "field 'tv_boneNum'", TextView.class);
    target.iv_metabolicType = Utils.findRequiredViewAsType(source, R.id.metabolic_type, "field 'iv_metabolicType'", ImageView.class);
    target.tv_metabolicNum = Utils.findRequiredViewAsType(source, R.id.metabolic_num, "field 'tv_metabolicNum'", TextView.class);
    // The required type is LinearLayout, so the cast fails at bind time if the layout uses another
    // container; the layout and this class must change together.
    target.kll_screenShot = Utils.findRequiredViewAsType(source, R.id.ky_screen_shot_layout, "field 'kll_screenShot'", LinearLayout.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.share, "field 'll_share'", LinearLayout.class);
    target.iv_visceralType = Utils.findRequiredViewAsType(source, R.id.visceral_type, "field 'iv_visceralType'", ImageView.class);
    target.tv_visceralNum = Utils.findRequiredViewAsType(source, R.id.visceral_num, "field 'tv_visceralNum'", TextView.class);
    target.iv_Intro = Utils.findRequiredViewAsType(source, R.id.iv_lsWeight_intro, "field 'iv_Intro'", ImageView.class);
    target.tv_Intro = Utils.findRequiredViewAsType(source, R.id.tv_lsWeight_intro, "field 'tv_Intro'", TextView.class);
    // Second view bound both as an activity field and as a click target; here the required type is
    // RelativeLayout, and the view is kept in viewIndexIntroduce for unbind().
    view = Utils.findRequiredView(source, R.id.ll_LSWeight_index_introduce, "field 'll_Introduce' and method 'onViewClicked'");
    target.ll_Introduce = Utils.castView(view, R.id.ll_LSWeight_index_introduce, "field 'll_Introduce'", RelativeLayout.class);
    viewIndexIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_scoreType = Utils.findRequiredViewAsType(source, R.id.score_type, "field 'iv_scoreType'", ImageView.class);
    target.tv_scoreNum = Utils.findRequiredViewAsType(source, R.id.score_num, "field 'tv_scoreNum'", TextView.class);
    target.iv_shapeType = Utils.findRequiredViewAsType(source, R.id.shape_type, "field 'iv_shapeType'", ImageView.class);
    target.tv_shapeNum = Utils.findRequiredViewAsType(source, R.id.shape_num, "field 'tv_shapeNum'", TextView.class);
    target.iv_proteinType = Utils.findRequiredViewAsType(source, R.id.protein_type, "field 'iv_proteinType'", ImageView.class);
    target.tv_proteinNum = Utils.findRequiredViewAsType(source, R.id.protein_num, "field 'tv_proteinNum'", TextView.class);
    target.iv_muscleQuantityType = Utils.findRequiredViewAsType(source, R.id.muscle_quantity_type, "field 'iv_muscleQuantityType'", ImageView.class);
    target.tv_muscleQuantityNum = Utils.findRequiredViewAsType(source, R.id.muscle_quantity_num, "field 'tv_muscleQuantityNum'", TextView.class);
    target.iv_fatQuantityType = Utils.findRequiredViewAsType(source, R.id.fat_quantity_type, "field 'iv_fatQuantityType'", ImageView.class);
    target.tv_fatQuantityNum = Utils.findRequiredViewAsType(source, R.id.fat_quantity_num, "field 'tv_fatQuantityNum'", TextView.class);
    target.iv_skmType = Utils.findRequiredViewAsType(source, R.id.skm_type, "field 'iv_skmType'", ImageView.class);
    target.tv_skmNum = Utils.findRequiredViewAsType(source, R.id.skm_num, "field 'tv_skmNum'", TextView.class);
    target.iv_fatControlType = Utils.findRequiredViewAsType(source, R.id.fat_control_type, "field 'iv_fatControlType'", ImageView.class);
    target.tv_fatControlNum = Utils.findRequiredViewAsType(source, R.id.fat_control_num, "field 'tv_fatControlNum'", TextView.class);
    target.iv_muscleControlType = Utils.findRequiredViewAsType(source, R.id.muscle_control_type, "field 'iv_muscleControlType'", ImageView.class);
    target.tv_muscleControlNum = Utils.findRequiredViewAsType(source, R.id.muscle_control_num, "field 'tv_muscleControlNum'", TextView.class);
    target.iv_fatLossType = Utils.findRequiredViewAsType(source, R.id.fat_loss_type, "field 'iv_fatLossType'", ImageView.class);
    target.tv_fatLossNum = Utils.findRequiredViewAsType(source, R.id.fat_loss_num, "field 'tv_fatLossNum'", TextView.class);
    // From here to the end, views are looked up only to receive a listener: nothing is written to
    // the activity, and the description names only the method, so a missing id is reported as a
    // missing click target.
    view = Utils.findRequiredView(source, R.id.ky_physique_device_introduce_info, "method 'onViewClicked'");
    viewDeviceIntroduceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_bmi_explain_image, "method 'onViewClicked'");
    viewBmiExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_fat_rate_explain_image, "method 'onViewClicked'");
    viewFatRateExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_water_rate_explain_image, "method 'onViewClicked'");
    viewWaterRateExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_muscle_rate_explain_image, "method 'onViewClicked'");
    viewMuscleRateExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_skeleton_weight_explain_image, "method 'onViewClicked'");
    viewSkeletonWeightExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_base_metabolism_explain_image, "method 'onViewClicked'");
    viewBaseMetabolismExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound the same way as the explain images; the action this click triggers is decided entirely
    // in onViewClicked.
    view = Utils.findRequiredView(source, R.id.weight_write_data, "method 'onViewClicked'");
    viewWeightWriteData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_weight, "method 'onViewClicked'");
    viewHistoryWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_line_weight, "method 'onViewClicked'");
    viewDataLineWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_visceral_explain_image, "method 'onViewClicked'");
    viewVisceralExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_protein_explain_image, "method 'onViewClicked'");
    viewProteinExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_muscle_quantity_explain_image, "method 'onViewClicked'");
    viewMuscleQuantityExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_fat_quantity_explain_image, "method 'onViewClicked'");
    viewFatQuantityExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_physique_skm_explain_image, "method 'onViewClicked'");
    viewSkmExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last of the eighteen listener bindings; unbind() detaches them in this same order, ending
    // with viewFatLossExplain.
    view = Utils.findRequiredView(source, R.id.ky_physique_fat_loss_explain_image, "method 'onViewClicked'");
    viewFatLossExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the field can be cleared at once while the method still writes through
    // the reference.
    LSWeightMeasureActivity target = this.target;
    // A second call finds null here and throws instead of running again, so callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field set in the constructor leaves the activity without view references;
    // activity code that runs after unbind() must treat these as null.
    target.actionBar = null;
    target.pgPressNum = null;
    target.pgNumNoColor = null;
    target.tv_start = null;
    target.tv_tips = null;
    target.iv_weightType = null;
    target.tv_weightNum = null;
    target.iv_bmiType = null;
    target.tv_bmiNum = null;
    target.iv_ageType = null;
    target.tv_ageNum = null;
    target.iv_fatType = null;
    target.tv_fatNum = null;
    target.iv_waterType = null;
    target.tv_waterNum = null;
    target.iv_muscleType = null;
    target.tv_muscleNum = null;
    target.iv_boneType = null;
    target.tv_boneNum = null;
    target.iv_metabolicType = null;
    target.tv_metabolicNum = null;
    target.kll_screenShot = null;
    target.ll_share = null;
    target.iv_visceralType = null;
    target.tv_visceralNum = null;
    target.iv_Intro = null;
    target.tv_Intro = null;
    target.ll_Introduce = null;
    target.iv_scoreType = null;
    target.tv_scoreNum = null;
    target.iv_shapeType = null;
    target.tv_shapeNum = null;
    target.iv_proteinType = null;
    target.tv_proteinNum = null;
    target.iv_muscleQuantityType = null;
    target.tv_muscleQuantityNum = null;
    target.iv_fatQuantityType = null;
    target.tv_fatQuantityNum = null;
    target.iv_skmType = null;
    target.tv_skmNum = null;
    target.iv_fatControlType = null;
    target.tv_fatControlNum = null;
    target.iv_muscleControlType = null;
    target.tv_muscleControlNum = null;
    target.iv_fatLossType = null;
    target.tv_fatLossNum = null;

    // Each click-bound view loses its listener and then its reference. Because the listeners
    // captured the activity, a view that outlives the activity no longer keeps it reachable
    // through them, and clicks after this point call nothing.
    viewCompleteness.setOnClickListener(null);
    viewCompleteness = null;
    viewIndexIntroduce.setOnClickListener(null);
    viewIndexIntroduce = null;
    viewDeviceIntroduceInfo.setOnClickListener(null);
    viewDeviceIntroduceInfo = null;
    viewBmiExplain.setOnClickListener(null);
    viewBmiExplain = null;
    viewFatRateExplain.setOnClickListener(null);
    viewFatRateExplain = null;
    viewWaterRateExplain.setOnClickListener(null);
    viewWaterRateExplain = null;
    viewMuscleRateExplain.setOnClickListener(null);
    viewMuscleRateExplain = null;
    viewSkeletonWeightExplain.setOnClickListener(null);
    viewSkeletonWeightExplain = null;
    viewBaseMetabolismExplain.setOnClickListener(null);
    viewBaseMetabolismExplain = null;
    viewWeightWriteData.setOnClickListener(null);
    viewWeightWriteData = null;
    viewHistoryWeight.setOnClickListener(null);
    viewHistoryWeight = null;
    viewDataLineWeight.setOnClickListener(null);
    viewDataLineWeight = null;
    viewVisceralExplain.setOnClickListener(null);
    viewVisceralExplain = null;
    viewProteinExplain.setOnClickListener(null);
    viewProteinExplain = null;
    viewMuscleQuantityExplain.setOnClickListener(null);
    viewMuscleQuantityExplain = null;
    viewFatQuantityExplain.setOnClickListener(null);
    viewFatQuantityExplain = null;
    viewSkmExplain.setOnClickListener(null);
    viewSkmExplain = null;
    viewFatLossExplain.setOnClickListener(null);
    viewFatLossExplain = null;
  }
}
