/*
 * Draws a grid of evenly spaced vertical and horizontal lines across the whole view; the spacing
 * shrinks as the gain passed to setGain grows.
 */
package com.elvitec.android.health.ecg.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心电波形的背景网格, 增益越大网格越密
 */
public class BackGround extends View {
    private final Paint paint = new Paint();
    private int gain = 2;

    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xF5, 0xB7, 0xB1));
        paint.setStrokeWidth(1);
    }

    public void setGain(int gain) {
        this.gain = gain <= 0 ? 2 : gain;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Spacing is density*10/gain pixels: at density 2 and gain 2, lines fall every 10 px; gain
        // 4 gives 5 px.
        float step = getResources().getDisplayMetrics().density * 5 * 2 / gain;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
