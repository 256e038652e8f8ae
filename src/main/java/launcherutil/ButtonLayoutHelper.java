package launcherutil;

import android.view.View;
import android.view.ViewGroup;

/** Lays out a full-width bottom button: its side margins and its height. */
public class ButtonLayoutHelper {
    public static void setButtonMargin(View button, int margin) {
        if (button.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            button.setLayoutParams(params);
        }
    }

    public static void setButtonSize(View button, int height) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params != null) {
            params.height = height;
            button.setLayoutParams(params);
        }
    }
}
