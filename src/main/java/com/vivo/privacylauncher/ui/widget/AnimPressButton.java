package com.vivo.privacylauncher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shrinks a little while pressed and grows back when let go.
 */
public class AnimPressButton extends Button {

    public AnimPressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed != isPressed()) {
            AnimPressImageView.animatePress(this, pressed);
        }
        super.setPressed(pressed);
    }

    /**
     * Shows the button as it is now: unpressed at full size, with its drawables' state redrawn.
     */
    public void refreshState() {
        if (!isPressed()) {
            animate().cancel();
            setScaleX(1f);
            setScaleY(1f);
        }
        refreshDrawableState();
    }
}
