package app.outoftime;

import android.util.Pair;

/**
 * An app package and the package of a widget that the time manager lists as out of time; two are
 * equal when both names are.
 */
public class AppWidgetPair extends Pair<String, String> {
    public AppWidgetPair(String appPackage, String widgetPackage) {
        super(appPackage, widgetPackage);
    }
}
