/*
 * Next-button handler of the multi-step questionnaire. It hides the keyboard and checks the
 * entered ranges on two steps. It then advances while currentStep is below 20; otherwise it
 * collects all answers and submits them.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.DialogUtil;

import app.fitness.TaskRunner;

/**
 * 健康问卷的下一步：血压与血脂两节先检查输入的范围；最后一节时收集全部答案并提交。
 */
class NextStepListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;

	NextStepListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		// On step 3, both blood-pressure checks must pass before moving on, and on step 5, both
		// lipid checks.
		if (activity.currentStep == 3
				&& !(activity.checkHighPressure(activity.highBloodInput.getText().toString().trim())
				&& activity.checkLowPressure(activity.lowBloodInput.getText().toString().trim()))) {
			return;
		}
		if (activity.currentStep == 5
				&& !(activity.checkCholesterol(activity.tcInput.getText().toString().trim())
				&& activity.checkTriglyceride(activity.tgInput.getText().toString().trim()))) {
			return;
		}
		// Steps below 20 just advance. Step 20 and above fall through to submission.
		if (activity.currentStep < 20) {
			activity.nextStep();
			return;
		}
		activity.collectAnswers();
		// Making the button unclickable before the task starts stops repeated taps from sending
		// the assessment twice while the progress dialog is up.
		activity.nextButton.setClickable(false);
		DialogUtil.showProgressDialogById(activity, false, R.string.ky_str_login_login_progress);
		TaskRunner.execute(activity.new PostAssessTask(), activity.app.getLoginId());
	}
}
