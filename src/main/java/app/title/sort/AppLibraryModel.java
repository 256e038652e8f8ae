/*
 * Keeps the app library's item lists and alphabet sections. loadAppItems queues on LoadingThread a
 * one-time read of launchable activities for the current user and, when running as the system
 * user, the clone user. readSystemAppItem and readSystemAppCloneItem drop components that are
 * null, not resizeable or hidden, and updateAppItems turns what remains into sorted items in
 * appItems. search runs SearchRunnable on a background executor. Both paths end in setAppItems,
 * which sorts, records where each section starts and swaps filteredItems and sectionIndexMap, on
 * the UI thread when there is an activity; getItemsAtPosition then cuts filteredItems into one
 * section's items.
 */
package app.title.sort;

import app.applibrary.AppLibraryRootPresenter;
import app.clone.CloneAppManager;
import hidelist.HideListManager;
import app.launcher.LauncherAppsCompat;
import app.launcher.util.LanguageUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import search.SearchEngine;
import app.thread.HeavyWorkExecutor;
import app.dorvador.UserHandleCompat;
import app.windowmanager.UserHandleReflection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLibraryModel {
    private static final String TAG = "AppLibraryModel";
    /**
     * Every section label, indexed like item.sectionIndex, with "#" at index 0; initSections
     * replaces this list.
     */
    public List<String> sectionLabels = new ArrayList<String>(30);
    /**
     * The labels shown as sections, at most 30, which are the first entries of sectionLabels;
     * adapter positions index this list.
     */
    public List<String> sectionList = new ArrayList(30);
    /**
     * Maps a section index to the position of that section's first item in filteredItems; a
     * section with no items has no key.
     */
    public Map<Integer, Integer> sectionIndexMap = new HashMap();
    /**
     * Held by SearchRunnable for the whole of one search dispatch.
     */
    public static final Object LOCK = new Object();
    /**
     * loadAppItems reads apps only while this is true; setFirstLoadFlag(true) allows one more
     * read.
     */
    public boolean firstLoad = true;
    /**
     * Every loaded item, rebuilt by updateAppItems; searches match against this list.
     */
    public final List<AppLibraryItem> appItems = new ArrayList<>();
    /**
     * The items on screen, either all of appItems or a search result, changed only by applyItems.
     */
    public final List<AppLibraryItem> filteredItems = new ArrayList<>();
    public final AppLibraryRootPresenter listener;
    /**
     * Cached reflective Method; stays null until a lookup succeeds, so a failed lookup is retried
     * on the next call.
     */
    public Method resizeableMethod = null;

    public AppLibraryModel(AppLibraryRootPresenter listener){
        this.listener = listener;
        // Sections must exist before any item list is set, since getItemsAtPosition reads them.
        initSections();
        SearchEngine.getInstance().reset();
    }

    private void notifyListChanged() {
        listener.refreshAdapter();
    }

    public void search(String word){
        HeavyWorkExecutor.postDelayedWithToken(new SearchRunnable(this, word),
         TAG, 0);
    }

    /**
     * Resolves the adapter position to a section label, that label to its index in sectionLabels,
     * and that index to a start and end in filteredItems. Returns null when the label is not in
     * sectionLabels, when the section has no items, or when the range runs past filteredItems.
     */
    public ArrayList<AppLibraryItem> getItemsAtPosition(int position) {
        ArrayList<AppLibraryItem> result = null;
        int filterIndex = -1;
        // A position outside sectionList throws here, before any null check.
        String section = (String)this.sectionList.get(position);
        int indexSection = 0;

        for(int i = 0; i < this.sectionLabels.size(); ++i) {
            String sectionLabel = (String)this.sectionLabels.get(i);
            if (sectionLabel.equals(section)) {
                filterIndex = i;
                break;
            }
        }

        if (filterIndex == -1) {
            AppLogger.debug(TAG, "section error");
            return null;
        } else {
            AppLogger.debug(TAG, "getAdapterItemAtPosition at index = " + filterIndex);
            // Example with sectionIndexMap {0:0, 3:5, 7:12} and 20 filtered items: index 3 gives
            // start 5, finds no key 4, 5 or 6 and stops at 7, so items 5 to 11; index 7 finds no
            // later key and runs to the end, items 12 to 19.
            Integer start = (Integer)this.sectionIndexMap.get(filterIndex);
            Integer end = (Integer)this.sectionIndexMap.get(filterIndex + 1);
            if (start == null) {
                return null;
            }

            // The section ends where the next section that has items starts.
            for(indexSection = filterIndex; end == null && indexSection < this.sectionLabels.size(); ++indexSection, end = this.sectionIndexMap.get(indexSection + 1)) {
            }

            // No later section has items, so this section runs to the end of filteredItems; the
            // slice is right only if sorting keeps each section's items together and sections in
            // index order.
            if (end == null) {
                end = filteredItems.size();
            }

            try {
                result = new ArrayList();

                for(indexSection = start; indexSection < end; ++indexSection) {
                    result.add(filteredItems.get(indexSection));
                }
            } catch (IndexOutOfBoundsException e) {
                AppLogger.debugWithThrowable(TAG, "getAdapterItemAtPosition error: ", e);
                result = null;
            }
        }

        return result;
    }

    public List<String> getSectionList() {
        return this.sectionList;
    }

    public String getSectionLabel(int index) {
        // Returns null when index is at or past the end of sectionList.
        if (this.sectionList != null && index < this.sectionList.size()) {
            return this.sectionList.get(index);
        } else {
            return null;
        }
    }

    public List<AppLibraryItem> getFilteredItems() {
        return this.filteredItems;
    }

    public void updateAppItems(ConcurrentHashMap<ComponentName, LauncherActivityInfo> systemApps,
                               ConcurrentHashMap<ComponentName, LauncherActivityInfo> systemCloneApps) {
        appItems.clear();
        for (Map.Entry<ComponentName, LauncherActivityInfo> entry : systemApps.entrySet()) {
            AppLibraryItem item = new AppLibraryItem(UserHandleCompat.myUserHandle(), entry.getKey(), entry.getValue(), false);
            appItems.add(item);
        }
        // The clone list is null when not running as the system user.
        if (systemCloneApps != null) {
            for (Map.Entry<ComponentName, LauncherActivityInfo> entry : systemCloneApps.entrySet()) {
                // Clone apps carry the clone user's handle, which getLabel checks to show the
                // clone title.
                AppLibraryItem item = new AppLibraryItem(CloneAppManager.getInstance().getCloneUserInfo(), entry.getKey(), entry.getValue(), true);
                appItems.add(item);
            }
        }
        // Sorted here so sortIndex follows title order; setAppItems sorts the same list again with
        // the same comparator.
        appItems.sort(new AppTitleComparator());

        for (int i = 0; i < appItems.size(); ++i) {
            AppLibraryItem item = appItems.get(i);
            item.sortIndex = i;
            int sectionIndex = item.sectionIndex;
            // Items still without a section, index -1 and an empty key, go to "#" at index 0.
            if (sectionIndex == -1 && TextUtils.isEmpty(item.sectionKey)) {
                item.sectionKey = "#";
                item.sectionIndex = 0;
                sectionIndex = 0;
            }
        }
        // setAppItems fills the section starts, on the UI thread when there is an activity.
        setAppItems(appItems);
    }

    public void loadAppItems() {
        LoadingThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // LoadingThread runs one task at a time, so a second loadAppItems queued during a
                // load runs after it and finds firstLoad false.
                if (firstLoad) {
                    UserHandleCompat user = UserHandleCompat.myUserHandle();
                    ConcurrentHashMap<ComponentName, LauncherActivityInfo> systemApps = readSystemAppItem(user);
                    ConcurrentHashMap<ComponentName, LauncherActivityInfo> systemCloneApps = readSystemAppCloneItem();
                    updateAppItems(systemApps, systemCloneApps);
                    firstLoad = false;
                }
            }
        });
    }

    public final void initSections() {
        List<String> bucketLabels = LanguageUtils.getInstance().getBucketLabels();
        // When LanguageUtils returns no bucket labels nothing is added and both lists stay empty.
        if (bucketLabels != null) {
            this.sectionLabels = new ArrayList(bucketLabels.size() - 1);
            // "#" takes slot 0 so that index i in sectionLabels matches bucket label i; the first
            // and last bucket labels are never copied.
            this.sectionLabels.add("#");
            this.sectionList.add("#");
            Map<Integer, String> defaultSectionList = new LinkedHashMap();
            defaultSectionList.put(0, "#");
            int count = bucketLabels.size();

            for(int i = 1; i < count - 1; ++i) {
                String label = (String)bucketLabels.get(i);
                this.sectionLabels.add(label);
                // Only labels 1 to 29 reach sectionList, so with 40 bucket labels sectionLabels
                // holds 39 entries and sectionList 30.
                if (i < 30) {
                    this.sectionList.add(label);
                    defaultSectionList.put(i, label);
                }
            }

            AppLogger.debug(TAG, "labels size " + this.sectionLabels.size() + ", sections size " + this.sectionList.size());
        }
    }

    public final Method getResizeableMethod() {
        // Caches only on success; a null service or failed lookup leaves the field null so the
        // next call tries again.
        if (resizeableMethod == null) {
            try {
                Method method;
                // From SDK 35 the method is looked up on the runtime class of the
                // ActivityTaskManager service, before that on the ActivityManager service.
                if (Utilities2.SdkSupport.isSdkAtLeast35()) {
                    IActivityTaskManager iActivityTaskManager = ActivityTaskManager.getService();
                    if (iActivityTaskManager == null) {
                        AppLogger.warn("AppLibraryModel", "getMethodIsAcmeResizeableActivity: iActivityTaskManager is null");
                        return null;
                    }

                    method = iActivityTaskManager.getClass().getDeclaredMethod("isVivoResizeableActivity", String.class);
                } else {
                    method = ActivityManager.getService().getClass().getDeclaredMethod("isVivoResizeableActivity", String.class);
                }

                resizeableMethod = method;
            } catch (Exception e) {
                AppLogger.errorWithThrowable("AppLibraryModel", "getMethodIsResizeableActivity: ", e);
            }
        }

        return resizeableMethod;
    }

    /**
     * Returns false when the method cannot be found, the call throws, or it returns null.
     */
    public final boolean isResizeableActivity(String name) {
        boolean result = false;

        try {
            if (resizeableMethod == null) {
                this.getResizeableMethod();
                if (resizeableMethod == null) {
                    return result;
                }
            }

            // The target must be the same service the method was looked up on, so this SDK check
            // mirrors getResizeableMethod.
            if (Utilities2.SdkSupport.isSdkAtLeast35()) {
                result = (Boolean)resizeableMethod.invoke(ActivityTaskManager.getService(), name);
            } else {
                result = (Boolean)resizeableMethod.invoke(ActivityManager.getService(), name);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("AppLibraryModel", "isResizeableActivity: ", e);
        }

        return result;
    }

    public final ConcurrentHashMap<ComponentName, LauncherActivityInfo> readSystemAppCloneItem() {
        AppLogger.debug(TAG, "readSystemAppCloneItem");
        ConcurrentHashMap systemApps = new ConcurrentHashMap();
        // Returns null instead of an empty map for a non-system user; updateAppItems then adds no
        // clone items.
        if (!UserHandleReflection.isRunningAsSystemUser()) {
            AppLogger.debug(TAG, "readSystemAppCloneItem is not system user so return");
            return null;
        } else {
            UserHandleCompat cloneUser = CloneAppManager.getInstance().getCloneUserInfo();
            // With no clone user the empty map is returned.
            if (cloneUser != null) {
                List<LauncherActivityInfo> activityList = LauncherAppsCompat.getInstance(LauncherApplication.getInstance()).getActivityList((String)null, cloneUser);
                HashMap locked_apps = HideListManager.getInstance().getHideMap();
                if (activityList != null && !activityList.isEmpty()) {
                    for(int i = 0; i < activityList.size(); ++i) {
                        LauncherActivityInfo item = (LauncherActivityInfo)activityList.get(i);
                        ComponentName componentName = item.getComponentName();
                        if (componentName == null) {
                            AppLogger.debug("AppLibraryModel", "componentName is null , so readSystemAppCloneItem continue");
                        } else if (!this.isResizeableActivity(componentName.flattenToShortString())) {
                            // Activities that are not resizeable are skipped silently.
                        } else if (LauncherComponents.isSmartMultiWindoComponent(componentName) || LauncherComponents.isBrowserOrSettings(componentName.getPackageName())) {
                            AppLogger.debug("AppLibraryModel", "This app is Conceal icon, componentName:" + componentName + " , so readSystemAppCloneItem continue");
                        } else {
                            // The hide map is keyed by package name plus a fixed suffix, and an
                            // app is skipped only when that key holds the same number;
                            // readSystemAppItem uses a different suffix, so the two lists are
                            // hidden separately.
                            Integer hide = (Integer)locked_apps.get(componentName.getPackageName() + "31");
                            if (locked_apps.containsKey(componentName.getPackageName() + "31") && hide != null && hide == 31) {
                                AppLogger.debug("AppLibraryModel", componentName + " is in hide list , so readSystemAppCloneItem continue");
                            } else {
                                AppLogger.debug("AppLibraryModel", "readSystemAppCloneItem componentName : " + componentName);
                                // Keyed by component, so a repeated component keeps the last
                                // activity info.
                                systemApps.put(componentName, item);
                            }
                        }
                    }
                } else {
                    AppLogger.warn("AppLibraryModel", "cloneUser is null");
                }
            }

            return systemApps;
        }
    }

    public final ConcurrentHashMap<ComponentName, LauncherActivityInfo> readSystemAppItem(UserHandleCompat user) {
        AppLogger.debug("AppLibraryModel", "readSystemAppItem");
        ConcurrentHashMap systemApps = new ConcurrentHashMap();
        if (user != null) {
            List<LauncherActivityInfo> activityList = LauncherAppsCompat.getInstance(LauncherApplication.getInstance()).getActivityList((String)null, user);
            HashMap locked_apps = HideListManager.getInstance().getHideMap();
            if (activityList != null && !activityList.isEmpty()) {
                AppLogger.debug("AppLibraryModel", "allApp.size() = " + activityList.size());

                for(int i = 0; i < activityList.size(); ++i) {
                    LauncherActivityInfo item = (LauncherActivityInfo)activityList.get(i);
                    ComponentName componentName = item.getComponentName();
                    AppLogger.debug("AppLibraryModel", "readSystemAppItem componentName : " + componentName);
                    if (componentName == null) {
                        AppLogger.debug("AppLibraryModel", "componentName is null , so readSystemAppItem continue");
                    } else if (!this.isResizeableActivity(componentName.flattenToShortString())) {
                        // Activities that are not resizeable are skipped silently.
                    } else {
                        Integer hide = (Integer)locked_apps.get(componentName.getPackageName() + "30");
                        if (locked_apps.containsKey(componentName.getPackageName() + "30") && hide != null && hide == 30) {
                            AppLogger.debug("AppLibraryModel", componentName + " is in hide list , so readSystemAppItem continue");
                        } else {
                            AppLogger.debug("AppLibraryModel", "readSystemAppCloneItem componentName : " + componentName);
                            systemApps.put(componentName, item);
                        }
                    }
                }
            }
        }

        AppLogger.debug("AppLibraryModel", "systemAppItems.size() = " + systemApps.size());
        return systemApps;
    }

    public void setFirstLoadFlag (boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void setAppItems(List<AppLibraryItem> items) {
        // Sorts the caller's list in place; when SearchRunnable passes appItems, appItems itself
        // is reordered.
        items.sort(new AppTitleComparator());
        // Section starts belong to this list alone; a search result starts its sections anew.
        Map<Integer, Integer> newSectionIndexMap = new HashMap<>();

        for (int i = 0; i < items.size(); ++i) {
            AppLibraryItem item = items.get(i);
            item.sortIndex = i;
            int sectionIndex = item.sectionIndex;
            if (sectionIndex == -1 && TextUtils.isEmpty(item.sectionKey)) {
                item.sectionKey = "#";
                item.sectionIndex = 0;
                sectionIndex = 0;
            }

            // Only the first item of each section index is recorded, which after sorting is the
            // section's start. Example: section indexes 0,0,3,3,7 give {0:0, 3:2, 7:4}.
            if (item.sectionIndex != -1 && !TextUtils.isEmpty(item.sectionKey) && !newSectionIndexMap.containsKey(sectionIndex)) {
                newSectionIndexMap.put(sectionIndex, i);
            }
        }
        // A copy, so later changes to the caller's list, such as appItems being rebuilt, do not
        // alter what applyItems installs.
        List<AppLibraryItem> newItems = new ArrayList<>(items);

        Activity activity = VirtualSystemLauncher.getActivity();
        if (activity != null) {
            // Callers here run on LoadingThread or the search executor, so the list, the section
            // starts and the adapter refresh go to the UI thread.
            activity.runOnUiThread(() -> {
                applyItems(newSectionIndexMap, newItems);
                notifyListChanged();
            });
        } else {
            // Without an activity the lists change on the calling thread and no adapter refresh is
            // sent.
            applyItems(newSectionIndexMap, newItems);
        }
    }

    /**
     * Replaces the section map and the list together on one thread, so getItemsAtPosition on that
     * thread sees a matching pair.
     */
    private void applyItems(Map<Integer, Integer> newSectionIndexMap, List<AppLibraryItem> newItems) {
        sectionIndexMap.clear();
        sectionIndexMap.putAll(newSectionIndexMap);
        filteredItems.clear();
        filteredItems.addAll(newItems);
    }
}
