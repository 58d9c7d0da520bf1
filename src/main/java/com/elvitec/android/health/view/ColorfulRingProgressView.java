/*
 * Draws a round-capped stroke arc whose length is given by percent, colored by a sweep gradient
 * that runs between two fixed colors. Each setPercent call redraws the view.
 */
package com.elvitec.android.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 渐变色圆环进度：按百分比画一段由浅到深的渐变圆弧
 */
public class ColorfulRingProgressView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float percent;
	private int startColor = Color.rgb(148, 205, 38);
	private int endColor = Color.rgb(252, 94, 63);

	public ColorfulRingProgressView(Context context) {
		this(context, null);
	}

	public ColorfulRingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public float getPercent() {
		return percent;
	}

	/** 0 到 100 */
	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring width is the shorter side over 12, with the radius reduced to match, so a
		// 240x180 view gets a 15 px stroke and radius 75.
		float width = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStrokeWidth(width);
		paint.setShader(new SweepGradient(cx, cy, startColor, endColor));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Sweep equals 3.6 degrees per percent, clockwise from the top, so 50 draws a half ring.
		// The gradient starts at the right-hand side.
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
	}
}
