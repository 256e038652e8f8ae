package com.vivo.privacylauncher.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;

import app.favorites.TableManager;
import app.launcher.item.ItemInfo;
import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import app.settings.util.SettingsProviderCalls;
import launcher.collection.BackgroundExecutor2;
import launcher.collection.ItemList2;
import launcher.collection.VirtualSystemLauncherModel;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(FreshProcessTestRunner.class)
public class VirtualSystemLauncherProviderTest {
    /** The apps of res/xml/default_workspace.xml: four in the hotseat, one on the workspace. */
    private static final ComponentName[] DEFAULT_APPS = {
            new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"),
            new ComponentName("com.android.contacts", "com.android.contacts.activities.PeopleActivity"),
            new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"),
            new ComponentName("com.android.settings", "com.android.settings.Settings"),
            new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator"),
    };
    /** Installed by the start runner, but not in the default layout. */
    private static final ComponentName OTHER_APP = new ComponentName("com.example.notes", "com.example.notes.MainActivity");

    @Test
    public void firstRunLoadPutsDefaultItemsAndInstalledAppsInModelAndDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (ComponentName app : DEFAULT_APPS) {
            install(context, app);
        }
        ContentResolver resolver = context.getContentResolver();
        assertTrue(storedApps(resolver).isEmpty());

        // The launcher's start does the first run: its environment init empties the database and
        // calls load_default_favorites, then startLoader loads the model and the workspace places
        // the installed apps that the default layout leaves out.
        StartLauncher.startLauncher();
        for (int i = 0; i < 5; i++) {
            shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Set<ComponentName> inModel = new HashSet<>();
        ItemList2<ItemInfo> items = VirtualSystemLauncherModel.getInstance(context).getAllItems();
        for (int i = 0; i < items.size(); i++) {
            inModel.add(items.get(i).getComponentName());
        }
        Set<ComponentName> stored = storedApps(resolver);
        for (ComponentName app : DEFAULT_APPS) {
            assertTrue(app + " in the model", inModel.contains(app));
            assertTrue(app + " in virtual_location", stored.contains(app));
        }
        assertTrue("installed app in the model", inModel.contains(OTHER_APP));
        assertTrue("installed app in virtual_location", stored.contains(OTHER_APP));
    }

    @Test
    public void newIdsFollowTheStoredOnesAndDeleteDbStartsAgain() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("_id", 41L);
        row.put("itemType", 30);
        resolver.insert(TableManager.getItemTable().getUri(), row);
        assertEquals(42L, SettingsProviderCalls.callSettings(resolver, "generate_new_item_id").getLong("value"));
        assertEquals(1, resolver.delete(TableManager.getItemTable().getUriWithId(41L), null, null));

        SettingsProviderCalls.callSettings(resolver, "delete_db");
        assertEquals(1L, SettingsProviderCalls.callSettings(resolver, "generate_new_item_id").getLong("value"));
        assertTrue(((VirtualSystemLauncherProvider) resolver.acquireContentProviderClient(
                VirtualSystemLauncherProvider.AUTHORITY).getLocalContentProvider()).isFirstLoad());
    }

    private static Set<ComponentName> storedApps(ContentResolver resolver) {
        Set<ComponentName> apps = new HashSet<>();
        try (Cursor cursor = resolver.query(TableManager.getItemTable().getUri(), new String[]{"intent"},
                "itemType=?", new String[]{"30"}, null)) {
            while (cursor.moveToNext()) {
                apps.add(ComponentName.unflattenFromString(cursor.getString(0)));
            }
        }
        return apps;
    }

    /** Installs a launchable app in the package manager and in LauncherApps. */
    private static void install(Context context, ComponentName component) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = component.getPackageName();
        app.flags = ApplicationInfo.FLAG_INSTALLED;
        app.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = component.getPackageName();
        activity.name = component.getClassName();
        activity.applicationInfo = app;
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = component.getPackageName();
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity,
                        new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }
}
