/*
 * Swings the view about its X axis from 90 degrees past rest to -10, then 10, settling at 0, while
 * alpha climbs in quarter steps to 1.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Rotate X
 */
public class RotateXWobble extends BaseAnimatorSet {

    /**
     * Sets the inherited duration to 1000 for the four-keyframe wobble.
     */
    public RotateXWobble() {
        duration = 1000L;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90, -10, 10, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1f));
    }
}
