// Stand-in for BadgeView's QBadgeView (q.rorbin:badgeview, not on Maven Central): a red badge with a
// number or text drawn over a corner of the target view, which is wrapped in a container so the
// badge can sit on top of it. A number of 0 hides the badge; numbers over 99 show "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint mBadgeBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String mBadgeText;
    private float mBadgePadding;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private View mTargetView;

    public QBadgeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        mBadgeBackgroundPaint.setColor(Color.parseColor("#E84E40"));
        mBadgeTextPaint.setColor(Color.WHITE);
        mBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
        mBadgeTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mBadgePadding = 5 * density;
    }

    @Override
    public Badge bindTarget(final View targetView) {
        ViewParent parent = targetView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup targetParent = (ViewGroup) parent;
            int index = targetParent.indexOfChild(targetView);
            ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
            targetParent.removeView(targetView);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            badgeContainer.addView(targetView, new FrameLayout.LayoutParams(targetParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    targetParams.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            badgeContainer.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            targetParent.addView(badgeContainer, index, targetParams);
        }
        mTargetView = targetView;
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        // A negative number is shown here as its own digits (-3 gives "-3"), unlike the library's
        // QBadgeView, which draws a plain dot for any negative number; in this stub only an empty
        // text gives the dot, since onDraw then makes the height and width both twice the padding.
        mBadgeText = badgeNumber == 0 ? null : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return mBadgeText;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mBadgeTextPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mBadgePadding = isDpValue ? padding * density : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeText == null || mTargetView == null) {
            return;
        }
        float textHeight = mBadgeTextPaint.descent() - mBadgeTextPaint.ascent();
        float height = mBadgeText.isEmpty() ? mBadgePadding * 2 : textHeight + mBadgePadding;
        float width = Math.max(height, mBadgeTextPaint.measureText(mBadgeText) + mBadgePadding * 2);
        float left = (mBadgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (mBadgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : mTargetView.getWidth() - width;
        float top = (mBadgeGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? mTargetView.getHeight() - height : 0;
        RectF rect = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, mBadgeBackgroundPaint);
        canvas.drawText(mBadgeText, rect.centerX(), rect.centerY() - (mBadgeTextPaint.ascent() + mBadgeTextPaint.descent()) / 2, mBadgeTextPaint);
    }
}
