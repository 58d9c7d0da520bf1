/*
 * Does the same scale-down from 2× to 1× and fade-in as RotateScaleAnimator, without rotation, and
 * gives each of its three animators the duration field inherited from BaseAnimatorSet.
 */
package app.ui.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * UI放大缩小、透渐变动画
 */

public class ScaleAlphaAnimator extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f).setDuration(duration),
                ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1f).setDuration(duration)
        );
    }
}
