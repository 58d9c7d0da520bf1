/*
 * Turns the view about its Y axis from -90 to 0 degrees while it slides left into place from 200dp
 * to its right and fades in from 0.2 alpha.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * rotate Y
 */
public class RotateYSlideInRight extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // Density turns the 200dp offset into pixels, e.g. 400px at density 2.0.
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", -90, 0),
                ObjectAnimator.ofFloat(view, "translationX", 200 * metrics.density, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f));
    }
}
