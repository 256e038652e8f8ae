package app.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * The pressed background of the kit's rows and items: a rounded rectangle in the press colour
 * while pressed, clear otherwise.
 */
public class RoundedBackgroundDrawable extends GradientDrawable {
    public static final int DEFAULT_PRESSED_COLOR = 0x1A000000;
    public final int pressedColor;

    public RoundedBackgroundDrawable(Context context) {
        this(context, DEFAULT_PRESSED_COLOR);
    }

    public RoundedBackgroundDrawable(Context context, int pressedColor) {
        this.pressedColor = pressedColor;
        setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setColor(Color.TRANSPARENT);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        setColor(pressed ? pressedColor : Color.TRANSPARENT);
        return true;
    }
}
