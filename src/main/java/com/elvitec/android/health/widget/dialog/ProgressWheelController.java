/*
 * Holds the desired look and spin state of a ProgressWheel so it can be configured before a wheel
 * is attached and kept in step afterwards. Every setter updates its field and then calls
 * syncWheel, which does nothing while no wheel is attached. setProgressWheel attaches a wheel and
 * immediately pushes the whole stored state onto it. The constructor takes defaults from
 * resources: bar width is the common circle width plus one pixel, bar colour is the success stroke
 * colour, rim width and colour are zero, spin speed is 0.75 and progress is -1.
 */
package com.elvitec.android.health.widget.dialog;

import android.content.Context;

import com.elvitec.android.health.R;
import com.elvitec.android.health.widget.ProgressWheel;

public class ProgressWheelController {
    private ProgressWheel progressWheel;
    /**
     * Spinning is requested by default, so a newly attached wheel starts spinning unless
     * stopSpinning was called first.
     */
    private boolean spinning = true;
    private float spinSpeed = 0.75f;
    private int barWidth;
    private int barColor;
    private int rimWidth;
    private int rimColor;
    /**
     * Selects which wheel call applies progress: setInstantProgress when true, setProgress
     * otherwise; whichever progress setter here ran last decides it.
     */
    private boolean instantProgress;
    private float progress;
    private int circleRadius;

    public ProgressWheelController(Context context) {
        barWidth = context.getResources().getDimensionPixelSize(R.dimen.common_circle_width) + 1;
        barColor = context.getResources().getColor(R.color.success_stroke_color);
        rimWidth = 0;
        rimColor = 0;
        instantProgress = false;
        progress = -1;

        // getDimensionPixelOffset truncates the dimension, while the bar width above uses
        // getDimensionPixelSize, which rounds and yields at least one pixel for a non-zero size.
        circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.progress_circle_radius);
    }

    // Pushes every stored setting that differs onto the attached wheel
    private void syncWheel() {
        if (progressWheel != null) {
            // The spin state is toggled only when the wheel disagrees, so repeated syncs do not
            // restart an ongoing spin.
            if (!spinning && progressWheel.isSpinning()) {
                progressWheel.stopSpinning();
            } else if (spinning && !progressWheel.isSpinning()) {
                progressWheel.spin();
            }

            if (spinSpeed != progressWheel.getSpinSpeed()) {
                progressWheel.setSpinSpeed(spinSpeed);
            }
            if (barWidth != progressWheel.getBarWidth()) {
                progressWheel.setBarWidth(barWidth);
            }
            if (barColor != progressWheel.getBarColor()) {
                progressWheel.setBarColor(barColor);
            }
            if (rimWidth != progressWheel.getRimWidth()) {
                progressWheel.setRimWidth(rimWidth);
            }
            if (rimColor != progressWheel.getRimColor()) {
                progressWheel.setRimColor(rimColor);
            }
            // Floats are compared exactly, so any different stored value is pushed using the mode
            // chosen by the last progress setter.
            if (progress != progressWheel.getProgress()) {
                if (instantProgress) {
                    progressWheel.setInstantProgress(progress);
                } else {
                    progressWheel.setProgress(progress);
                }
            }
            if (circleRadius != progressWheel.getCircleRadius()) {
                progressWheel.setCircleRadius(circleRadius);
            }
        }
    }

    public int getBarColor() {
        return barColor;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public float getProgress() {
        return progress;
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    public int getRimColor() {
        return rimColor;
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Delegates straight to the wheel's resetCount; nothing is stored, so with no wheel attached
     * the call has no effect and is not replayed on attach.
     */
    public void resetWheel() {
        if (progressWheel != null) {
            progressWheel.resetCount();
        }
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        syncWheel();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        syncWheel();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        syncWheel();
    }

    /**
     * Both the value and the instant flag are set before syncing, so syncWheel takes the instant
     * path.
     */
    public void setInstantProgress(float progress) {
        this.progress = progress;
        instantProgress = true;
        syncWheel();
    }

    public void setProgress(float progress) {
        instantProgress = false;
        this.progress = progress;
        syncWheel();
    }

    /**
     * Passing null detaches the wheel; later setters then only update the fields.
     */
    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        syncWheel();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        syncWheel();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        syncWheel();
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
        syncWheel();
    }

    public void startSpinning() {
        spinning = true;
        syncWheel();
    }

    public void stopSpinning() {
        spinning = false;
        syncWheel();
    }
}
