/*
 * Draws a gray full circle, then a colored arc over it for progress out of max (100), then the
 * percentage text in the middle. setProgress is synchronized and uses postInvalidate, so it may be
 * called off the UI thread. The color setters do not redraw until the next invalidation.
 */
package com.elvitec.android.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色底环上按进度画一段彩色圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int cricleColor = Color.LTGRAY;
	private int cricleProgressColor = Color.GREEN;
	private int textColor = Color.GREEN;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** 设置进度，0 到 max 之间，超过 max 按 max */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped, so 150 becomes 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side, and the radius leaves room for it.
		float width = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(cricleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(cricleProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Sweeps clockwise from the top, so progress 30 gives 108 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// Uses integer math, so with max 100 a progress of 30 shows 30%. The baseline moves down
		// by radius/6 to roughly center the text, whose size is radius/2.
		canvas.drawText(progress * 100 / max + "%", cx, cy + radius / 6, paint);
	}
}
