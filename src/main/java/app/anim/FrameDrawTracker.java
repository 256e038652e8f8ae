/*
 * Counts draw passes of a view tree in a process-wide static counter. attachDrawListener registers
 * a listener that increments frameCount on each draw and replaces the previously stored listener.
 */
package app.anim;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class FrameDrawTracker extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public static long frameCount = 0;
    public static ViewTreeObserver.OnDrawListener drawListener;
    public static boolean drawListenerEnabled = true;

    public static long nextFrameCount() {
        // Post-increment: returns the count from before this frame.
        return frameCount++;
    }

    public static void attachDrawListener(View view) {

        if (null != drawListener) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
        }

        drawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                nextFrameCount();
            }
        };
        view.getViewTreeObserver().addOnDrawListener(drawListener);
        drawListenerEnabled = true;


    }
}
