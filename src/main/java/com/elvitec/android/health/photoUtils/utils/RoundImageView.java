/*
 * Draws the ImageView's drawable clipped to a circle or a rounded rectangle through a
 * BitmapShader. The constructor reads the corner radius and shape type from XML attributes, and
 * onMeasure forces a square size in circle mode. onSizeChanged, or setType, builds the rectangle
 * used in rounded mode. onDraw rebuilds the shader on every pass from the current drawable, scaled
 * to cover the shape, then paints either the circle or the rounded rectangle.
 */
package com.elvitec.android.health.photoUtils.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.elvitec.android.health.R;

public class RoundImageView extends ImageView {

    /**
     * Shape type values; the constructor also uses them as indexes into the RoundImageView
     * styleable array.
     */
    private static final int TYPE_CIRCLE = 0;

    private static final int TYPE_ROUND_RECT = 1;/* 圆角矩形 */

    private static final int DEFAULT_BORDER_RADIUS = 6;// 默认圆角半径

    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();

    private Paint paint = new Paint();

    private int borderRadius;
    private int type;

    /**
     * Set only by onMeasure in circle mode.
     */
    private int diameter;
    private int circleRadius;

    /**
     * Rounded-mode bounds, set by onSizeChanged or setType.
     */
    private RectF roundRect;// 矩形边

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        // Index 0 of the styleable array; if absent, the 6 dp default is converted to pixels,
        // giving 12 px at density 2.0.
        borderRadius = a.getDimensionPixelSize(TYPE_CIRCLE, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));

        // When the attribute is absent, the rounded-rectangle shape is used.
        type = a.getInt(TYPE_ROUND_RECT, TYPE_ROUND_RECT);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // The smaller side wins: a 200x120 measure gives diameter 120, radius 60, and a
            // 120x120 view.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        // 判断Bitmap是否为空
        if (bitmap == null) {
            // Fallback image when no bitmap could be obtained.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultpicture);
        }

        // CLAMP repeats the edge pixels wherever the scaled bitmap is smaller than the shape.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scaled = 1;
        if (type == TYPE_CIRCLE) {
            int dSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The shorter bitmap side fills the diameter: diameter 120 with a 400x300 bitmap gives
            // 120/300 = 0.4.
            scaled = 1.0f * diameter / dSize;
        } else if (type == TYPE_ROUND_RECT) {
            int dSize_x = bitmap.getWidth();
            int dSize_y = bitmap.getHeight();

            float scaled_x = 1.0f * getWidth() / dSize_x;
            float scaled_y = 1.0f * getHeight() / dSize_y;
            // The larger factor covers the whole view: a 200x100 view with a 100x100 bitmap gives
            // max(2, 1) = 2, and the excess lies outside the drawn rectangle.
            scaled = Math.max(scaled_x, scaled_y);
        }
        shaderMatrix.setScale(scaled, scaled);

        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // Drawables with no positive intrinsic size are rendered at 50x50.
            if (!(intrinsicWidth > 0 && intrinsicHeight > 0)) {
                intrinsicWidth = 50;
                intrinsicHeight = 50;
            }

            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // The shader is rebuilt on every draw, so drawable changes show without extra calls.
        updateShader();

        if (type == TYPE_ROUND_RECT) {
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, paint);
        } else {
            // The circle is centred at (radius, radius), filling the square measured in onMeasure.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUND_RECT) {
            roundRect = new RectF(Float.valueOf(0), Float.valueOf(0), Float.valueOf(getWidth()),
                    Float.valueOf(getHeight()));
        }
    }

    public void setBorderRadius(int radius) {
        int pixel = dp2px(radius);
        // Compares in pixels, so passing the current radius in dp causes no redraw.
        if (borderRadius != pixel) {
            borderRadius = pixel;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Unknown values fall back to a circle.
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            if (this.type == TYPE_ROUND_RECT) {
                roundRect = new RectF(0, 0, getWidth(), getHeight());
            }
            // A layout pass is needed because circle mode changes the measured size.
            requestLayout();
        }
    }

    public int dp2px(int radius) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
    }

}
