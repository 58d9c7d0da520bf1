/*
 * Plays one rotationY animator that turns the view from 90 degrees back to 0, so it flips in from
 * edge-on.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Rotate Y flip in
 */
public class RotateYFlipIn extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 0));
    }
}
