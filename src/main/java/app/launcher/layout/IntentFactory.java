package app.launcher.layout;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {
    /** A view intent for the uri, with the given launch flags. */
    public static Intent fromUri(String uri, int flags) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setFlags(flags);
    }
}
