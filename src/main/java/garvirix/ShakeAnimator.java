/*
 * Jitters a view by stepping through the unitVectors table and setting its translation. step moves
 * the keyframe forward or backward with wraparound and reposts tick every 25 ms. tick runs the
 * next step only while active is true and repeating is false. reset zeroes the translation and the
 * counters.
 */
package garvirix;

import android.view.View;

public class ShakeAnimator implements DirectionTable {
    public int direction;
    public boolean active = false;
    public int keyframeIndex;
    public boolean repeating = true;
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Dropping pending copies of this runnable keeps only one tick scheduled at a time.
            getView(ShakeAnimator.this).removeCallbacks(this);
            if (isActive(ShakeAnimator.this) && !isRepeating(ShakeAnimator.this)) {
                step();
            }
        }
    };
    public View view = null;
    public boolean suspended = false;

    public ShakeAnimator(View view) {
        this.view = view;
    }

    public void step() {
        int length = unitVectors.length;
        // direction 0 walks forward; any other value walks backward, wrapping from 0 to the last
        // entry.
        if (direction == 0) {
            keyframeIndex = (keyframeIndex + 1) % length;
        } else {
            keyframeIndex--;
            if (keyframeIndex < 0) {
                keyframeIndex = length - 1;
            }
        }
        // While suspended, the keyframe still advances but the view is not moved.
        if (!suspended) {
            // Translation is twice each table component.
            view.setTranslationX(((float) unitVectors[keyframeIndex][0]) * 2.0f);
            view.setTranslationY(((float) unitVectors[keyframeIndex][1]) * 2.0f);
        }
        view.postDelayed(tick, 25L);
    }

    public static boolean isActive(ShakeAnimator shakeAnimator) {
        return shakeAnimator.active;
    }

    public static boolean isRepeating(ShakeAnimator shakeAnimator) {
        return shakeAnimator.repeating;
    }

    public static View getView(ShakeAnimator shakeAnimator) {
        return shakeAnimator.view;
    }

    public void reset() {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        active = false;
        repeating = true;
        keyframeIndex = 0;
    }
}
