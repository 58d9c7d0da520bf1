/*
 * Rotates the target a quarter turn about its vertical axis while fading it fully out, with both
 * animators running together in the inherited set.
 */
package animation.flip;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipHorizontalAnimator extends BaseAnimatorSet {
    @Override
    public void setAnimation(View target) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "rotationY", 0, 90),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0));
    }
}
