package app.compat;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Static wrappers over Activity calls. The class also exposes ContextCompat's statics through
 * inheritance.
 */
public class ActivityUtil extends ContextCompat {
    public static void finishTaskAffinity(Activity activity) {
        activity.finishAffinity();
    }

    public static void recreateActivity(Activity activity) {
        activity.recreate();
    }
}
