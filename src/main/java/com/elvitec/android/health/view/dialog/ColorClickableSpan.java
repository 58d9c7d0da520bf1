/*
 * Makes a run of text clickable, draws it in one fixed color without an underline, and passes each
 * click to a SpanClickListener.
 */
package com.elvitec.android.health.view.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elvitec.android.health.R;

import androidx.annotation.ColorInt;

public class ColorClickableSpan extends ClickableSpan {

    private Context context;
    private SpanClickListener listener;

    private int color;

    public interface SpanClickListener {
        void onSpanClick(View v);
    }

    /**
     * The color is resolved once here from the login_btn_color_pressed resource.
     */
    public ColorClickableSpan(Context context, SpanClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.color = ContextCompat.getColor(context, R.color.login_btn_color_pressed);
    }

    /**
     * color is an already resolved ARGB value, not a resource id.
     */
    public ColorClickableSpan(Context context, @ColorInt int color, SpanClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.color = color;
    }

    @Override
    public void onClick(View v) {
        listener.onSpanClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link color and underline; setting the color and underline
        // after it overrides both.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
