package com.elvitec.android.health.splash;

/**
 * 按屏幕宽度选定的旧版列表尺寸(像素), 启动时由 KYSplashActivity 设置。
 */
class ScreenDimens {

	static int paddingH;
	static int paddingV;
	static int marginV;
	static int itemHeight;
}
