/*
 * Copies four insets from LayoutMetrics, truncated to int. The context is never read, so a null
 * one still loads.
 */
package app.display2;

import android.content.Context;

import layout.LayoutMetrics;

public class SafeAreaDescription extends LayoutMargins {

    public SafeAreaDescription(Context context){
        loadParams(context);
    }

    public void loadParams(Context context) {
        this.safeTop = (int)LayoutMetrics.getPageMargin();
        // Left and bottom share one value.
        this.safeLeft = this.safeBottom = (int)LayoutMetrics.getActionMenuLeftMargin();
        this.safeRight = (int)LayoutMetrics.getActionMenuTopMargin();
    }
}
