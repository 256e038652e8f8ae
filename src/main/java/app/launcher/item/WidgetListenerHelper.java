/*
 * Fans one system event out to the app widgets that the launcher hosts. notifyWidgetUpdate reads
 * the current launcher's widget host and the model's list of widget infos, filters them by event
 * type and package, groups the matching appWidgetIds by provider component, then hands each group,
 * with the event's Bundle, to the host. Only the grouping runs on the calling thread; the host
 * calls run later through BackgroundExecutor2.
 */
package app.launcher.item;

import android.content.ComponentName;
import android.os.Bundle;

import app.log2.AppLogger;
import app.resources4.BackgroundExecutor2;
import app.widget.LauncherAppWidgetHost;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import launcher.collection.VirtualSystemLauncherModel;
import launcher.collection.ItemList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WidgetListenerHelper {

    /**
     * Lazily created singleton; volatile plus the re-check inside the synchronized block in
     * getInstance means concurrent first calls publish a single instance.
     */
    public static volatile WidgetListenerHelper instance;

    public static WidgetListenerHelper getInstance() {
        if (instance == null) {
            synchronized (WidgetListenerHelper.class) {
                if (instance == null) {
                    instance = new WidgetListenerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据系统的事件回调，同时分发给各个插件
     */
    public void notifyWidgetUpdate(final Bundle bundle, int type) {
        AppLogger.debug("WidgetListenerHelper", "notifyWidgetUpdate type: " + type);
        // Returns without notifying anything when no launcher exists or its host isn't a
        // LauncherAppWidgetHost, because the cast below needs that type.
        if (VirtualSystemLauncher.getLauncher() == null
                || !(VirtualSystemLauncher.getLauncher().getWidgetHost() instanceof LauncherAppWidgetHost)) {
            return;
        }
        final LauncherAppWidgetHost widgetHost = (LauncherAppWidgetHost) VirtualSystemLauncher.getLauncher().getWidgetHost();

        final ItemList<LauncherAppWidgetInfo> allWidgetInfos =
                VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getFolders();
        //只保存需要通知的插件
        final HashMap<ComponentName, ArrayList<Integer>> widgetIds = new HashMap<>();
        for (int index = 0; index < allWidgetInfos.size(); index++) {
            final LauncherAppWidgetInfo info = allWidgetInfos.get(index);
            boolean needNotify = true;
            // Type 2 notifies only widgets flagged for wallpaper change and type 3 only those
            // flagged for wallpaper color. Types 1 and 4 to 6 notify all widgets, and any other
            // type notifies none; type 7, for example, leaves widgetIds empty, so the background
            // task does nothing.
            switch (type) {
                case 2:
                    needNotify = info.isWallpaperChangeNotify();
                    break;
                case 3:
                    needNotify = info.isWallpaperColorNotify();
                    break;
                case 1:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    needNotify = false;
                    break;
            }

            if (info.getComponentName2() == null) {
                continue;
            }
            final ComponentName componentName = info.getComponentName2();
            // Widgets of the same provider share one list, so two widgets with ids 12 and 15 from
            // one component produce a single host call with [12, 15].
            if (info.isVivoWidgetPackage(componentName) && needNotify) {
                ArrayList<Integer> appWidgetIds = new ArrayList<>();
                if (widgetIds.containsKey(componentName)) {
                    appWidgetIds = widgetIds.get(componentName);
                }
                appWidgetIds.add(info.getAppWidgetId());
                widgetIds.put(componentName, appWidgetIds);
            }
        }
        // The task captures widgetIds and bundle. Nothing on this thread touches the map after
        // this point, so the background loop reads a finished map.
        BackgroundExecutor2.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<ComponentName, ArrayList<Integer>> entry : widgetIds.entrySet()) {
                    ComponentName key = entry.getKey();
                    ArrayList<Integer> value = entry.getValue();
                    // Unboxes the id list into the int array that the host call takes.
                    int[] ids = new int[value.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = value.get(i).intValue();
                    }
                    widgetHost.updateAppWidgetActive(key, ids, bundle);
                }
            }
        });
    }
}
