// Stand-in for the device maker's theme icon service client
// com.vivo.framework.themeicon.ThemeIconManager: the corner (fillet) level comes from the system
// setting; the icon colors are the last ones the theme host reported, -1 before any report.
package com.vivo.framework.themeicon;

import android.app.ActivityThread;
import android.app.Application;
import android.os.RemoteException;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.IIconColorChangeCallback;

public class ThemeIconManager {
    private static final ThemeIconManager sInstance = new ThemeIconManager();
    private static final List<IIconColorChangeCallback> sCallbacks = new CopyOnWriteArrayList<>();
    private static volatile int sBackColor = -1;
    private static volatile int sForeColor = -1;
    private static volatile int sMainColor = -1;
    private static volatile boolean sBackColorBright;
    private static volatile boolean sMonoStyle;

    public static ThemeIconManager getInstance() {
        return sInstance;
    }

    /** The theme's corner level, -1 when the system sets none. */
    public int getSystemFilletLevel() {
        Application app = ActivityThread.currentApplication();
        return app == null ? -1 : Settings.System.getInt(app.getContentResolver(),
                "theme_custom_fillet_level", -1);
    }

    public int getIconBackColor() {
        return sBackColor;
    }

    public int getIconForeColor() {
        return sForeColor;
    }

    public int getIconMainColor() {
        return sMainColor;
    }

    public boolean getIconIsBackColorBright() {
        return sBackColorBright;
    }

    public boolean getIconIsMonoStyle() {
        return sMonoStyle;
    }

    public void registerIconColorChangeListener(IIconColorChangeCallback callback) {
        sCallbacks.add(callback);
    }

    public void unregisterIconColorChangeListener(IIconColorChangeCallback callback) {
        sCallbacks.remove(callback);
    }

    /** Called by the theme host when the icon colors change; tells every listener. */
    public void onIconColorChanged(int item, int backColor, int foreColor, int mainColor,
            boolean backColorBright, boolean monoStyle) {
        sBackColor = backColor;
        sForeColor = foreColor;
        sMainColor = mainColor;
        sBackColorBright = backColorBright;
        sMonoStyle = monoStyle;
        for (IIconColorChangeCallback callback : sCallbacks) {
            try {
                callback.onIconColorChanged(item, backColor, foreColor, mainColor,
                        backColorBright, monoStyle);
            } catch (RemoteException e) {
                sCallbacks.remove(callback);
            }
        }
    }
}
