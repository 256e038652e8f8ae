// Stand-in for the device maker's animated widget base view com.vivo.common.widget.BBKAnimWidgetBase:
// a FrameLayout that the launcher tells when its widget page becomes active or inactive.
package com.vivo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BBKAnimWidgetBase extends FrameLayout {
    public BBKAnimWidgetBase(Context context) {
        super(context);
    }

    public BBKAnimWidgetBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The widget's page came into view; subclasses start their animation. */
    public void onActive(int motion, int direction) {
    }

    /** The widget's page left the view; subclasses stop their animation. */
    public void onInactive(int motion) {
    }
}
