package app.layoutsync;

import android.content.Context;
import android.net.Uri;

import com.vivo.privacylauncher.data.provider.VirtualSystemLauncherProvider;

/** Tells the observers of the launcher's layout data that the layout changed. */
public class LayoutChangeNotifier {
    private static final LayoutChangeNotifier INSTANCE = new LayoutChangeNotifier();

    public static LayoutChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyChanged(Context context) {
        if (context != null) {
            context.getContentResolver().notifyChange(
                    Uri.parse("content://" + VirtualSystemLauncherProvider.AUTHORITY), null);
        }
    }
}
