/*
 * Holds two widget debug options read from global system settings: a widget mode that defaults to
 * 2, and whether every widget may use a custom view, which defaults to false. create returns the
 * defaults, and initFromSettings overwrites them from the settings.
 */
package app.jalsara;

import android.content.Context;
import android.provider.Settings;

import app.log2.AppLogger;

public class JalsaRaConfig {
    public static String widgetModeKey = "launcher.debug.widgetmode";
    public static String allWidgetCustomViewKey = "launcher.debug.all_widget_allow_custom_view";

    public int mWidgetMode = 2;
    public boolean isAllWidgetAllowCustomView = false;

    public static JalsaRaConfig create() {
        JalsaRaConfig config = new JalsaRaConfig();
        config.mWidgetMode = 2;
        config.isAllWidgetAllowCustomView = false;
        return config;
    }

    public void initFromSettings(Context context) {
        mWidgetMode = Settings.Global.getInt(context.getContentResolver(),
                widgetModeKey,
                2);

        // Only a stored value of exactly 1 turns the option on, and a missing key reads as 0.
        isAllWidgetAllowCustomView = Settings.Global.getInt(context.getContentResolver(),
                        allWidgetCustomViewKey,
                        0) == 1;
        AppLogger.debug("JalsaRaConfig", "initFromSettings = " + this);
    }

    @Override
    public String toString() {
        return "mWidgetMode:" + mWidgetMode
                + ";isAllWidgetAllowCustomView:" + isAllWidgetAllowCustomView;
    }

}
