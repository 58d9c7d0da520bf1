/*
 * Plays one rotationX animator that tips the view from 90 degrees back to 0, so it turns in from
 * edge-on.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Rotate X in
 */
public class RotateXIn extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90, 0));
    }
}
