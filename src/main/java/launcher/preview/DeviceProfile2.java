package launcher.preview;

import android.util.TypedValue;

import app.display2.IconLayoutDescription;
import app.display2.ViewDescriptionManager;

import com.vivo.privacylauncher.LauncherApplication;

/**
 * The text sizes and gaps of icon and widget titles. Titles are 12 sp; the gaps are the icon
 * layout description's label margins.
 */
public class DeviceProfile2 {
    public static final float TITLE_TEXT_SIZE_SP = 12f;
    private static final DeviceProfile2 INSTANCE = new DeviceProfile2();

    public static DeviceProfile2 getInstance() {
        return INSTANCE;
    }

    public float getIconTextSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP,
                LauncherApplication.getInstance().getResources().getDisplayMetrics());
    }

    public float getTitleSize() {
        return getIconTextSize();
    }

    /** Between an icon and its title. */
    public int getIconTextGap() {
        IconLayoutDescription description = ViewDescriptionManager.getInstance().iconDescription;
        return description != null ? (int) description.labelTopMargin : 0;
    }

    /** Under a widget's title. */
    public int getTitleBottomMargin() {
        IconLayoutDescription description = ViewDescriptionManager.getInstance().iconDescription;
        return description != null ? (int) description.labelBottomMargin : 0;
    }
}
