package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.a_2;

/**
 * Rotate Y
 */
public class RotateYWobble extends a_2 {

    public RotateYWobble() {
        a = 1000L;
    }

    @Override
    public void h(View view) {
        // Swings 90, -10, 10, 0 on Y, so it overshoots both ways before settling. Alpha rises in
        // equal quarter steps alongside.
        b.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, -10, 10, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1f));
    }
}
