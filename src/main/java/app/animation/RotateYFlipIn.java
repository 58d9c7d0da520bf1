package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.a_2;

/**
 * Rotate Y flip in
 */
public class RotateYFlipIn extends a_2 {

    @Override
    public void h(View view) {
        // Only the Y rotation changes, from 90 degrees to 0. Alpha and position are left as they
        // are.
        b.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 0));
    }
}
