package app.compat;

import android.app.Activity;

import permission.ActivityStarter;

/**
 * Static wrappers over Activity calls. The class also exposes ActivityStarter's statics through
 * inheritance.
 */
public class ActivityUtil extends ActivityStarter {
    public static void finishTaskAffinity(Activity activity) {
        activity.finishAffinity();
    }

    public static void recreateActivity(Activity activity) {
        activity.recreate();
    }
}
