/*
 * Keeps a component-keyed map of extension info for widgets described by plugin records, used to
 * recognize widgets that are not installed and to build provider info for them. Construction, and
 * each reload, posts a task to the HeavyWorkExecutor handler. That task reads the records, parses
 * each JSON ext field with Gson, and swaps the result into extInfoByComponent under that map's
 * lock. Until a posted task has run, lookups see the previous contents, so getExtInfo,
 * isNotInstalledWidget and buildProviderInfo can return null or false for widgets that are mapped
 * later. Sizes come from the mapped entry's min width and height in dp, and the extended
 * description from the owning app package in the record.
 */
package widget2;

import app.display2.ScreenLayoutDescription;
import app.launcher.item.CustomWidgetProviderInfo;
import app.log2.AppLogger;
import app.plugin.PluginInfo;
import app.thread.HeavyWorkExecutor;
import app.widget.config.WidgetConfig;
import app.widget.config.WidgetConfig.WidgetInfo;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.privacylauncher.LauncherApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import launcher.collection.VirtualSystemLauncherModel;

/**
 * 管理应用的widget（插件联想功能）入口相关数据
 */
public class WidgetModel {

    public static volatile WidgetModel instance;

    public final ArrayList<Object> listeners = new ArrayList<>();
    public final ArrayList<Object> observers = new ArrayList<>();
    /**
     * Written by the background load and read by lookups; every access in this class synchronizes
     * on the map itself.
     */
    public final ArrayMap<ComponentName, WidgetInfo> extInfoByComponent = new ArrayMap<>();
    // <component name, weak reference of the bitmap>
    public static final ArrayMap<ComponentName, WeakReference<Bitmap>> iconCache = new ArrayMap<>();

    public final WidgetsDatabaseManager widgetDatabase;

    /**
     * Starts the asynchronous load and does not wait for it to finish.
     */
    public WidgetModel() {
        widgetDatabase = new WidgetsDatabaseManager();

        initWidgetExtInfo();
    }

    public static WidgetModel getInstance() {
        if (instance == null) {
            // Locks on VirtualSystemLauncherModel.class, so this shares a lock with any other code synchronizing
            // on that class.
            synchronized (VirtualSystemLauncherModel.class) {
                if (instance == null) {
                    instance = new WidgetModel();
                }
            }
        }

        return instance;
    }

    public ArrayList<PluginInfo> getWidgets() {
        return widgetDatabase.queryAllWidgets();
    }

    /**
     * @return Widget的入口，应用包名
     */
    public String getWidgetAppName(String widgetPackageName) {
        // Returns an empty string when the record's app package is empty.
        PluginInfo info = getWidgetInfo(widgetPackageName);
        if (info != null && !TextUtils.isEmpty(info.mAppPkgName)) {
            return info.mAppPkgName;
        }
        return "";
    }

    /**
     * Returns [width, height] in pixels for a mapped widget. The entry stores them as dp strings:
     * a null or non-numeric value makes parseInt throw, which is logged and gives null, as does an
     * unmapped component.
     */
    public int[] getNotInstalledWidgetSize(ComponentName componentName) {
        // Reads through the singleton rather than this instance, so a separately constructed model
        // still gets the singleton's entry.
        WidgetInfo info = WidgetModel.getInstance().getExtInfo(componentName);
        if (info != null) {
            try {
                int[] notInstalledWidgetWidthAndHeight = new int[2];

                int minWidth = ScreenLayoutDescription.dpToPx(LauncherApplication.getInstance(), Integer.parseInt(info.minWidth));
                int minHeight = ScreenLayoutDescription.dpToPx(LauncherApplication.getInstance(), Integer.parseInt(info.minHeight));

                notInstalledWidgetWidthAndHeight[0] = minWidth;
                notInstalledWidgetWidthAndHeight[1] = minHeight;
                return notInstalledWidgetWidthAndHeight;
            } catch (Exception e) {
                AppLogger.debugWithThrowable("WidgetsModel", "getNotInstalledWidgetWidthAndHeight exception:", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @param cn widget package name
     * @return plugin info
     */
    public PluginInfo getWidgetInfo(String cn) {
        return widgetDatabase.queryWidgetByPackage(cn);
    }

    /**
     * @param cn component name
     * @return extension widget INFO
     */
    public WidgetInfo getExtInfo(ComponentName cn) {
        synchronized (extInfoByComponent) {
            return extInfoByComponent.get(cn);
        }
    }

    /**
     * 根据没有安装的插件组装一个pluginprovider
     */
    public CustomWidgetProviderInfo buildProviderInfo(ComponentName cn) {
        CustomWidgetProviderInfo info = null;
        WidgetInfo extWidgetInfo = getExtInfo(cn);
        // Result stays null unless the component is mapped and its size parses; the extended
        // description is the owning app package, or empty if the record lacks one.
        if (extWidgetInfo != null) {
            String packageName = cn.getPackageName();
            String title = extWidgetInfo.widgetName;
            Integer pluginState = extWidgetInfo.state;
            Integer pluginType = extWidgetInfo.type;
            String pluginDescription = extWidgetInfo.description;
            String pluginExtendedDescription = getWidgetAppName(packageName);
            int[] notInstalledWidgetSize = getNotInstalledWidgetSize(cn);
            if (notInstalledWidgetSize != null) {
                int widthInt = notInstalledWidgetSize[0];
                int heightInt = notInstalledWidgetSize[1];
                info = new CustomWidgetProviderInfo(cn, title, pluginState, pluginType, pluginDescription, widthInt, heightInt, pluginExtendedDescription);
                AppLogger.debug("WidgetsModel", "从数据库封装LauncherAppWidgetProviderInfo成功：" + title);
            }
        }
        return info;
    }

    /**
     * Maps the extension info of not-installed widgets again, as the constructor does.
     */
    public void reload() {
        // Returns at once; the map is replaced later, when the posted task runs.
        initWidgetExtInfo();
    }

    /**
     * 把数据库的插件扩展信息映射到key-value中
     */
    private void initWidgetExtInfo() {
        // Deferred to the HeavyWorkExecutor handler, so the database read and JSON parsing do not
        // run inside the caller.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // When the singleton is still being built, getInstance waits on the class lock
                // until construction has finished and the instance is published.
                List<PluginInfo> allWidgets = WidgetModel.getInstance().getWidgets();
                final ArrayMap<ComponentName, WidgetInfo> loaded = new ArrayMap<>();
                // A record is used only if its app package, widget package and ext are all
                // non-empty.
                for (PluginInfo info : allWidgets) {
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.mAppPkgName) &&
                                !TextUtils.isEmpty(info.mPkgName) &&
                                !TextUtils.isEmpty(info.mExt)) {

                            WidgetConfig config = null;
                            try {
                                // Malformed ext JSON is logged and that record skipped, so one bad
                                // record does not stop the rest of the load.
                                config = new Gson().fromJson(info.mExt, WidgetConfig.class);
                            } catch (Exception e) {
                                AppLogger.debugWithThrowable("WidgetsModel", "initWidgetExtInfo exception:", e);
                                config = null;
                            }
                            if (config != null && config.infos != null) {
                                List<WidgetInfo> widgetInfos = config.infos;
                                for (WidgetInfo wInfo : widgetInfos) {
                                    if (wInfo != null) {
                                        // Only entries with a class name and state 0 are mapped,
                                        // keyed by the record's package plus that class name; of
                                        // two entries with states 0 and 1, only the first is
                                        // mapped. A later entry with the same component replaces
                                        // an earlier one.
                                        if (!TextUtils.isEmpty(wInfo.className) && wInfo.state != null) {
                                            if (wInfo.state == 0) {
                                                ComponentName componentName = new ComponentName(info.mPkgName, wInfo.className);
                                                loaded.put(componentName, wInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Built in a local map first and swapped in under the lock, so readers see either
                // the old set or the complete new one, never a partial fill. Clearing first drops
                // components that are no longer listed.
                synchronized (extInfoByComponent) {
                    extInfoByComponent.clear();
                    extInfoByComponent.putAll(loaded);
                }

                AppLogger.warn("WidgetsModel", "widget拓展数据更新完成");
            }
        };

        HeavyWorkExecutor.getHandler().post(runnable);
    }

    /**
     * Gives false for a null component and for any component not yet mapped, including before the
     * first load has finished.
     */
    public boolean isNotInstalledWidget(ComponentName cn) {
        boolean mapped;
        synchronized (extInfoByComponent) {
            mapped = cn != null && extInfoByComponent.containsKey(cn);
        }
        if (mapped) {
            AppLogger.debug("WidgetsModel", "isNotInstalledWidget" + cn.getClassName());
            return true;
        } else {
            return false;
        }
    }
}
