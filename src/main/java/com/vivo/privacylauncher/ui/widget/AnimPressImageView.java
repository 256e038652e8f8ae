package com.vivo.privacylauncher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button that shrinks a little while pressed and grows back when let go.
 */
public class AnimPressImageView extends ImageView {
    public static final float PRESSED_SCALE = 0.9f;
    public static final long PRESS_DURATION = 150;

    public AnimPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed != isPressed()) {
            animatePress(this, pressed);
        }
        super.setPressed(pressed);
    }

    static void animatePress(View view, boolean pressed) {
        float scale = pressed ? PRESSED_SCALE : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(PRESS_DURATION).start();
    }
}
