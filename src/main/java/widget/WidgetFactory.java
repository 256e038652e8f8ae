/*
 * Builds the concrete switch and progress bar views and forwards the follow-system-color flag only
 * to views that are VSwitch instances.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VSwitch;

public class WidgetFactory {
    public static View createSwitchView(Context context) {
        return new VSwitch(context);
    }

    public static void setSwitchFollowSystemColor(View view, boolean follow) {
        // Any other view is left unchanged without error.
        if (view instanceof VSwitch) {
            ((VSwitch) view).setFollowSystemColor(follow);
        }
    }

    public static ProgressBar createProgressBar(Context context) {
        return new VProgressBar(context);
    }
}
