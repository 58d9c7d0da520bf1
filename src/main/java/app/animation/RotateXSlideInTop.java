/*
 * Turns the view about its X axis from -90 to 0 degrees while it slides up into place and fades in
 * from 0.2 alpha, all three at once.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Rotate X, slide in from bottom
 */
public class RotateXSlideInTop extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // Scaling by density makes the offset 200dp; at density 2.0 the view starts 400px below
        // its place.
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", -90, 0),
                ObjectAnimator.ofFloat(view, "translationY", 200 * metrics.density, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f));
    }
}
