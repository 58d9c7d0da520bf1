/*
 * A ProgressBar that draws its progress as a whole percentage centred over the bar. The text is
 * white from 43 percent upward and uses the progress background colour below that.
 */
package com.elvitec.android.health.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.elvitec.android.health.R;

@SuppressLint("DrawAllocation")
public class KYProgressBar extends ProgressBar {

	private Paint paint;
	private String text;

	public KYProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public KYProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public KYProgressBar(Context context) {
		super(context);
		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
		// Centres the text bounds in the view. For example, width 200 and bounds centerX 20 give x
		// = 80. The bounds' centerY is negative above the baseline, so subtracting it lowers the
		// baseline to centre the glyphs vertically.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.paint);
	}

	private void initPaint() {
		this.paint = new Paint();
		this.paint.setColor(getResources().getColor(R.color.ky_color_health_progress_bg));
		this.paint.setAntiAlias(true);
		// Paint text size is in pixels, so the label does not scale with screen density.
		this.paint.setTextSize(25);
	}

	private void setText(int progress) {
		// The result is truncated, not rounded. For example, progress 37 with max 80 gives 46.25,
		// which becomes 46.
		int i = (int) ((progress * 1.0f / this.getMax()) * 100);

		// The guard covers calls made before initPaint has created the paint, such as any from the
		// superclass constructor.
		if (paint != null){
			if (i >= 43)
				paint.setColor(0xffffffff);
			else
				paint.setColor(getResources().getColor(R.color.ky_color_health_progress_bg));
		}

		this.text = String.valueOf(i) + "%";
	}
}
