package base;

import android.app.Application;

/**
 * The Application base that LauncherApplication extends; LauncherApplication overrides the
 * lifecycle callbacks it needs and calls up to these.
 */
public class BaseApplication extends Application {
}
