/*
 * Main-looper Handler that calls the step service's updateSteps for every message it receives,
 * whatever its what code; the message contents are never read.
 */
package com.elvitec.android.health.home.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 计步服务的定时消息：每次到时更新、保存并按需上传步数(updateSteps 会再发下一条)。
 */
class StepHandler2 extends Handler {
	private final StepService service;

	StepHandler2(StepService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.updateSteps();
	}
}
