/*
 * Entrance animation that, all at once, shrinks the view from twice its size through 1.5 to
 * normal, turns it from 45° back to 0 and fades it in from transparent; it sets no duration on the
 * individual animators.
 */
package app.ui.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * UI放大缩小、旋转、透渐变动画
 */

public class RotateScaleAnimator extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f),
                ObjectAnimator.ofFloat(view, "rotation", 45f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1f)
        );
    }
}
