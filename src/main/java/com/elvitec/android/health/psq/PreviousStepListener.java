/*
 * Previous-button handler that steps the questionnaire back one section and redraws it with
 * firstStep false.
 */
package com.elvitec.android.health.psq;

import android.view.View;

/**
 * 健康问卷的上一步：回到前一节(缩小动画)，进度条退回一格。
 */
class PreviousStepListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;

	PreviousStepListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		// The step counter is lowered with no lower-bound check here.
		activity.currentStep--;
		activity.firstStep = false;
		activity.showStep(activity.currentStep, activity.firstStep);
		// The progress counter stops at 1, so the bar never drops below one cell.
		if (activity.step > 1) {
			activity.step--;
			activity.progressBar.setProgress(activity.step);
		}
	}
}
