package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.a_2;

/**
 * Rotate X
 */
public class RotateXWobble extends a_2 {

    public RotateXWobble() {
        a = 1000L;
    }

    @Override
    public void h(View view) {
        // Swings 90, -10, 10, 0 on X, overshooting both ways before settling. Alpha rises 0.25 to
        // 1 in quarter steps.
        b.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90, -10, 10, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1f));
    }
}
