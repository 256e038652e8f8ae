package app.resource.ids;

import com.vivo.privacylauncher.R;

/**
 * Arrays the icon redraw manager reads.
 */
public final class ArrayResIds {
    public static final int weatherTypes = R.array.weather_types;
}
