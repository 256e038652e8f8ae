/*
 * Builds notification-count updates for workspace rows while the launcher is not running and hands
 * them to an ItemDatabaseManager. The single instance, created lazily under a class lock, owns
 * that manager. It seeds the manager with getCollectionHashCode and passes the same value with
 * each update, so the manager's equality check matches. Each update matches rows by component,
 * item type and user serial number.
 */
package launcher.collection;

import app.favorites.TableManager;
import app.log2.AppLogger;
import app.dorvador.UserHandleCompat;
import app.dorvador.UserManagerCompat;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.HashMap;

/**
 * Launcher没有在运行的时候处理一些数据更新的管理类
 */
public class LauncherNotRunUpdateManager {

    private static final String TAG = "Launcher.LauncherNotRunUpdateManager";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LauncherNotRunUpdateManager instance = null;
    public ItemDatabaseManager databaseManager;
    public Context context;

    public LauncherNotRunUpdateManager(Context context) {
        this.context = context.getApplicationContext();
        databaseManager = new ItemDatabaseManager(this.context, getCollectionHashCode());
    }

    /**
     * Only the context of the first call creates the instance; the contexts of later calls are
     * ignored.
     */
    public static LauncherNotRunUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LauncherNotRunUpdateManager.class) {
                if (instance == null) {
                    instance = new LauncherNotRunUpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 数据库更新校验使用的对象原始哈希值
     */
    public final int getCollectionHashCode() {
        // super.hashCode() skips the override below that returns 0. ItemDatabaseManager drops
        // updates whose hash is not positive, so a 0 here would block every update.
        return super.hashCode();
    }

    /**
     * Launcher没有在运行的时候更新数据库中通知数量的信息
     */
    public void updateNotificationNumWhenLauncherNotRun(Context context, ComponentName componentName, UserHandleCompat userHandle,
                                                        int num, boolean isFolder) {
        //Launcher不在运行时
        if (VirtualSystemLauncher.getInstance() != null) {
            AppLogger.warn(TAG, "updateNotificationNumWhenLauncherNotRun but launcher is run so return.");
            return;
        }

        // Both values are needed to build the match keys below.
        if (componentName == null || userHandle == null) {
            AppLogger.warn(TAG, "updateNotificationNumWhenLauncherNotRun but componentName or user is null so return.");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        String intent = componentName.flattenToString();
        map.put("intent", intent);
        String profileId = String.valueOf(UserManagerCompat.getInstance(context).getUserSerialNumber(userHandle));
        // Folders are matched as type 31 and other items as type 30.
        map.put("itemType", String.valueOf(isFolder ? 31
                : 30));
        map.put("profileId" ,profileId);
        ContentValues values = new ContentValues();
        values.put("notificationNum", num);
        Uri uri = TableManager.getWorkspaceTable().getUri();
        databaseManager.updateItemInDatabaseWhenLauncherNotRun(uri, values, map, getCollectionHashCode(), "updateNotificationNumWhenLauncherNotRun");
    }

    /**
     * Returns 0 for every instance; getCollectionHashCode does not use it.
     */
    @Override
    public int hashCode() {
        return 0;
    }

}
