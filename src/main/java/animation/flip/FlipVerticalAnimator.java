package animation.flip;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.a_2;

public class FlipVerticalAnimator extends a_2 {
    @Override
    public void h(View target) {
        // Turns the view edge-on around the X axis while fading it out.
        b.playTogether(ObjectAnimator.ofFloat(target, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0));
    }
}
