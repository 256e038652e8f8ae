/*
 * Picks a folder title for a new folder made from a dragged item and a target item, and queues
 * unclassified apps for network classification. generateFolderTitle reads lookup tables held by
 * the one shared instance from getInstance. titleValues is keyed by attribute key,
 * packageTitleKeys maps a package to such a key, and presetTitles is keyed by package for system
 * or default-package apps. The dragged item is tried first, then the target, and finally the
 * literal "folder_name". queryItemClassification walks the launcher model and fills
 * NetworkStateListener's queue before asking it to start classifying.
 */
package app.launcher3;

import app.launcher.item.VirtualAppInfo;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import launcher.collection.ItemList2;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import java.util.HashMap;

import launcher.collection.VirtualSystemLauncherModel;

public class FolderNameManager
{
  public static volatile FolderNameManager instance = null;
  public HashMap<String, String> packageTitleKeys = new HashMap();
  public HashMap<String, String> titleValues = new HashMap();
  public HashMap<String, String> presetTitles = new HashMap();
  public HashMap<String, String> titleKeysByName = new HashMap();
  public HashMap<String, String> extraTitles = new HashMap();
  /**
   * Application context captured when the instance is built; getDefaultFolderTitle returns null
   * while it is null.
   */
  public Context context = LauncherApplication.getInstance();
  public final String configTag = "config";
  public final String nameTag = "name";
  public final String itemTag = "item";
  public final String keyTag = "key";
  public final String valueTag = "value";

  public static String generateFolderTitle(ItemInfo dragInfo, ItemInfo targetInfo)
  {
    AppLogger.debug("Launcher.FolderNameManager", "generateFolderTitle, drag info : " + dragInfo.toString());
    AppLogger.debug("Launcher.FolderNameManager", "generateFolderTitle, target info : " + targetInfo.toString());
    String dragPkg = dragInfo.getAttributes().getIntentPackage();
    AppLogger.debug("Launcher.FolderNameManager", "dragPkg = " + dragPkg);
    boolean isDragSystemApp = Utilities2.isSystemApp(dragPkg);
    String autoGenerateFolderTitle = null;
    // For item types 20, 21 and 50 the title comes from the string resource. A null context leaves
    // it null, so the package rules below still run.
    if ((dragInfo.getType() == 20) || (dragInfo.getType() == 21) || (dragInfo.getType() == 50))
    {
      autoGenerateFolderTitle = getInstance().getDefaultFolderTitle();
    }
    // Worked case: a dragged non-system app whose attribute key is "NONE" goes straight to the
    // package lookup. If its package has no key mapped, the result stays null and the same rules
    // run on the target.
    if (autoGenerateFolderTitle == null)
    {
      // System apps and packages listed in DEFAULT_PACKAGE use presetTitles keyed by package. All
      // others go through the attribute key first and then the package-to-key table.
      if ((!isDragSystemApp) && (!LauncherComponents.DEFAULT_PACKAGE.contains(dragPkg)))
      {
        if (!"NONE".equals(dragInfo.getAttributeKey()))
        {
          autoGenerateFolderTitle = getInstance().getTitleValue(dragInfo.getAttributeKey());
          // An attribute key with no entry in titleValues falls back to the package's own key, so
          // either source can name the folder.
          if (autoGenerateFolderTitle == null)
            autoGenerateFolderTitle = getInstance().getTitleByPackageName(dragPkg);
        }
        else
        {
          autoGenerateFolderTitle = getInstance().getTitleByPackageName(dragPkg);
        }
      }
      else
      {
        autoGenerateFolderTitle = getInstance().getPresetTitle(dragPkg);
      }
    }
    AppLogger.debug("Launcher.FolderNameManager", "generateFolderTitle resName = " + autoGenerateFolderTitle);
    // The target is consulted only when the dragged item yields nothing, with the same branch
    // order as above.
    if (autoGenerateFolderTitle == null)
    {
      String targetPkg = targetInfo.getAttributes().getIntentPackage();
      boolean isTargetSystemApp = Utilities2.isSystemApp(targetPkg);
      if ((!isTargetSystemApp) && (!LauncherComponents.DEFAULT_PACKAGE.contains(targetPkg)))
      {
        if (!"NONE".equals(targetInfo.getAttributeKey()))
        {
          autoGenerateFolderTitle = getInstance().getTitleValue(targetInfo.getAttributeKey());
          if (autoGenerateFolderTitle == null)
            autoGenerateFolderTitle = getInstance().getTitleByPackageName(targetPkg);
        }
        else
        {
          autoGenerateFolderTitle = getInstance().getTitleByPackageName(targetPkg);
        }
      }
      else
      {
        autoGenerateFolderTitle = getInstance().getPresetTitle(targetPkg);
      }
    }
    // Ensures a non-null result even when every table misses.
    if (autoGenerateFolderTitle == null)
      autoGenerateFolderTitle = "folder_name";
    AppLogger.debug("Launcher.FolderNameManager", "autoGenerateFolderTitle - >resName = " + autoGenerateFolderTitle);
    return autoGenerateFolderTitle;
  }

  /**
   * Double-checked locking on the volatile field creates a single instance even if several threads
   * make the first call at once.
   */
  public static FolderNameManager getInstance()
  {
    if (instance == null)
      synchronized (FolderNameManager.class)
      {
        if (instance == null)
          instance = new FolderNameManager();
      }
    return instance;
  }

  public String getTitleKey(String packageName)
  {
    if (this.packageTitleKeys != null)
      return (String)this.packageTitleKeys.get(packageName);
    return null;
  }

  public final String getTitleValue(String titleKey)
  {
    if (this.titleValues != null)
      return (String)this.titleValues.get(titleKey);
    return null;
  }

  public String getPresetTitle(String packageName)
  {
    if (this.presetTitles != null)
      return (String)this.presetTitles.get(packageName);
    return null;
  }

  /**
   * Two-step lookup: package to title key, then key to title. A package with no key passes null
   * into getTitleValue, which returns null unless a null key was stored.
   */
  public final String getTitleByPackageName(String packageName)
  {
    if (this.packageTitleKeys != null)
    {
      String key = (String)this.packageTitleKeys.get(packageName);
      AppLogger.debug("Launcher.FolderNameManager", "getFdTitleValueByPackageName pacakgename = " + packageName);
      return getTitleValue(key);
    }
    return null;
  }

  public final String getDefaultFolderTitle()
  {
    if (this.context == null)
      return null;
    return this.context.getResources().getString(R.string.default_folder_name);
  }

  public void queryItemClassification()
  {
    AppLogger.debug("Launcher.FolderNameManager", "queryItemClassfication");
    ItemList2 allItems = VirtualSystemLauncherModel.getInstance(this.context).getAllItems();
    for (int i = 0; i < allItems.size(); i++)
    {
      ItemInfo item = (ItemInfo)allItems.get(i);
      // Only app and system-shortcut items are considered. Among them, a key of "EX" or empty
      // (TextUtils.isEmpty also treats null as empty) marks an app that still needs a
      // classification.
      if (((item instanceof VirtualAppInfo)) || ((item instanceof VirtualSystemShortcutInfo)))
      {
        String classValue = item.getAttributeKey();
        if (("EX".equals(classValue)) || (TextUtils.isEmpty(classValue)))
          if (item.getPackageName2() != null)
            NetworkStateListener.getInstance().enqueueApp(item.getPackageName2());
      }
    }
    // Asks the listener to start a pass over its queue once the scan is done. enqueueApp posts
    // each add to the listener's handler thread instead of adding it here.
    NetworkStateListener.getInstance().onLoadFinished();
  }
}
