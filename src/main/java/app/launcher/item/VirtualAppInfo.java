/*
 * Models an app icon item for the launcher: the constructors fill an ItemAttribute with type,
 * user, component, launch intent, title, locked and pinned state and icon, taken from a launcher
 * activity, from an ApplicationInfo, or from an explicit component. The isShortcut and isClone
 * flags select types 32 and 31, and all other items get 30. createDuplicate turns a type 30 item
 * into a type 31 item for another user. The notification methods keep an attached
 * NotificationNumListener in step by passing it signed changes of the badge number, each computed
 * before the superclass stores the new attribute.
 */
package app.launcher.item;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.badge2.BadgeSwitchManager;
import app.clone.CloneAppManager;
import app.feature.LauncherEnvironment;
import app.folder.anim.NotificationNumListener;
import app.icon.IconProcessUtil;
import app.launcher.LauncherActivityInfoWrapper;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.dorvador.UserHandleCompat;
import app.dorvador.UserManagerCompat;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import garvirix.VirtualSystemAppIcon;

public class VirtualAppInfo extends ItemInfo {

	/**
	 * Returned by getIconInfo; none of the constructors set it, and the copy constructor leaves it
	 * null.
	 */
	public VirtualSystemAppIcon iconInfo;
	public int mode = 0;

	public boolean selected = false;
	public int badgeCount = 0;

	/**
	 * Only the five-argument constructor with isShortcut set creates one; while it is null, the
	 * getExtra methods return "" or -1.
	 */
	public ExtraInfo extraInfo = null;

	/**
	 * Receives signed changes of this item's notification number, not absolute values; see
	 * setNumChangedListener and updateNotificationBadge.
	 */
	public NotificationNumListener numChangedListener = null;

	/** A dynamic icon changed while the launcher was stopped; applied on the next resume. */
	public boolean iconUpdatePending = false;

	public boolean isIconUpdatePending() {
		return iconUpdatePending;
	}

	public void setIconUpdatePending(boolean pending) {
		this.iconUpdatePending = pending;
	}

	/**
	 * Only the item type and the calling user are set; there is no component, intent, title or
	 * icon, and the item is enabled.
	 */
	public VirtualAppInfo(boolean isShortcut, boolean isClone) {
		this(null, null, null, isShortcut, isClone);
	}

	/**
	 * Builds an enabled item; either source may be null, and then its part is skipped. isShortcut
	 * wins over isClone when both are true, and only shortcuts get an ExtraInfo.
	 */
	public VirtualAppInfo(ApplicationInfo applicationInfo, LauncherActivityInfoWrapper appInfo, UserHandleCompat user,
			boolean isShortcut, boolean isClone) {

		setDisabled(false);

		ItemAttribute itemAttribute = getAttributes();
		// The same id goes to every setter here that accepts one.
		long globalDataCollectionId = getUpdateCollectionHashCode();

		if (isShortcut) {
			itemAttribute.setItemType(32, globalDataCollectionId);
			this.extraInfo = new ExtraInfo();
		} else if (isClone) {
			itemAttribute.setItemType(31, globalDataCollectionId);
		} else {
			itemAttribute.setItemType(30, globalDataCollectionId);
		}
		// A null user means the calling process's own user, and the locked check below falls back
		// in the same way.
		if (user != null) {
			itemAttribute.setUser(user, globalDataCollectionId);
		} else {
			itemAttribute.setUser(UserHandleCompat.myUserHandle(), globalDataCollectionId);
		}

		int itemType = itemAttribute.getItemType();
		CloneAppManager cloneAppManager = CloneAppManager.getInstance();
		if (appInfo != null) {
			ComponentName componentName = appInfo.getComponentName();
			itemAttribute.setComponentName(componentName, globalDataCollectionId);
			itemAttribute.setIntent(createLaunchIntent(componentName), globalDataCollectionId);
			CharSequence label = appInfo.getLabel();
			itemAttribute.setLabel(label.toString());
			// The serial number takes the activity's first install time. setInstallTime then stores
			// the package's first install time as the serial number.
			itemAttribute.setSerialNumber(appInfo.getFirstInstallTime());
			setInstallTime(itemAttribute, componentName, globalDataCollectionId);
			// Clones show getCloneTitle built on the label; other types use the label, which an
			// STK_PACKAGES package replaces with the getStkAppName result when that is non-empty.
			if (itemType == 31) {
				itemAttribute.setTitle(cloneAppManager.getCloneTitle(label), globalDataCollectionId);
			} else {
				itemAttribute.setTitle(label, globalDataCollectionId);
				if (LauncherComponents.STK_PACKAGES.contains(appInfo.getComponentName().getPackageName())) {
					String stkAppName = Utilities2.getStkAppName(LauncherApplication.getInstance(),
							appInfo.getComponentName().getClassName());
					if (!TextUtils.isEmpty(stkAppName)) {
						itemAttribute.setTitle(stkAppName);
					}
				}
			}
			UserManagerCompat instance = UserManagerCompat.getInstance(LauncherApplication.getInstance());
			// Locked when the user is in quiet mode or the package is suspended, pinned when the
			// package is a system app; the two branches differ only in which user is checked.
			if (user == null) {
				itemAttribute.setLocked(instance.isQuietModeEnabled(UserHandleCompat.myUserHandle())
						|| UserManagerCompat.getInstance(LauncherApplication.getInstance())
								.isPackageSuspended(componentName.getPackageName()));
				itemAttribute.setPinned(Utilities2.isSystemApp(componentName.getPackageName()), globalDataCollectionId);
			} else {
				itemAttribute.setLocked(instance.isQuietModeEnabled(user)
						|| UserManagerCompat.getInstance(LauncherApplication.getInstance())
								.isPackageSuspended(componentName.getPackageName()));
				itemAttribute.setPinned(Utilities2.isSystemApp(componentName.getPackageName()), globalDataCollectionId);
			}
		}
		// The themed icon is stored both as a bitmap and wrapped in a TargetDensityDrawable;
		// without applicationInfo no icon is set.
		if (applicationInfo != null) {
			Bitmap xSpaceInterceptThemeIcon = IconManager.getInstance().getXSpaceInterceptThemeIcon(applicationInfo,
					false);
			itemAttribute.setIconBitmap(xSpaceInterceptThemeIcon);
			itemAttribute.setIconDrawable(new TargetDensityDrawable(null, xSpaceInterceptThemeIcon));
		}
	}

	/**
	 * Builds a disabled item from an ApplicationInfo whose packageName and className name the
	 * component; this constructor cannot produce a shortcut type.
	 */
	public VirtualAppInfo(ApplicationInfo applicationInfo, UserHandleCompat user, boolean isClone) {
		setDisabled(true);
		ItemAttribute itemAttribute = getAttributes();
		long globalDataCollectionId = getUpdateCollectionHashCode();
		if (isClone) {
			itemAttribute.setItemType(31, globalDataCollectionId);
		} else {
			itemAttribute.setItemType(30, globalDataCollectionId);
		}
		if (user != null) {
			itemAttribute.setUser(user, globalDataCollectionId);
		} else {
			itemAttribute.setUser(UserHandleCompat.myUserHandle(), globalDataCollectionId);
		}

		int itemType = itemAttribute.getItemType();
		CloneAppManager cloneAppManager = CloneAppManager.getInstance();
		if (applicationInfo != null) {
			ComponentName componentName = new ComponentName(applicationInfo.packageName, applicationInfo.className);
			CharSequence appName;
			itemAttribute.setComponentName(componentName, globalDataCollectionId);
			itemAttribute.setIntent(createLaunchIntent(componentName), globalDataCollectionId);
			CharSequence label = applicationInfo.loadLabel(SystemServiceCache.getPackageManager2());
			itemAttribute.setLabel(label.toString());
			// Example: for type 31 the title is getCloneTitle(label), and for type 30 it is the
			// label unchanged.
			if (itemType == 31) {
				appName = cloneAppManager.getCloneTitle(label);
			} else {
				appName = label;
			}
			itemAttribute.setTitle(appName, globalDataCollectionId);
			UserManagerCompat instance = UserManagerCompat.getInstance(LauncherApplication.getInstance());
			if (user == null) {
				itemAttribute.setLocked(instance.isQuietModeEnabled(UserHandleCompat.myUserHandle())
						|| UserManagerCompat.getInstance(LauncherApplication.getInstance())
								.isPackageSuspended(componentName.getPackageName()));
			} else {
				itemAttribute.setLocked(instance.isQuietModeEnabled(user)
						|| UserManagerCompat.getInstance(LauncherApplication.getInstance())
								.isPackageSuspended(componentName.getPackageName()));
			}
			itemAttribute.setPinned(Utilities2.isSystemApp(componentName.getPackageName()), globalDataCollectionId);
		}
		setDisabled(true);
		// This intent replaces the one set above. It names the package, and the class too when
		// className is non-null, and uses the same flags createLaunchIntent gives
		// playGamesComponents. Without applicationInfo it names neither, and no icon is set.
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setFlags(270532608);
		if (applicationInfo != null && applicationInfo.packageName != null) {
			intent.setPackage(applicationInfo.packageName);
			if (applicationInfo.className != null) {
				intent.setClassName(applicationInfo.packageName, applicationInfo.className);
			}
		}
		itemAttribute.setIntent(intent);

		if (applicationInfo != null) {
			Bitmap xSpaceInterceptThemeIcon = IconManager.getInstance().getXSpaceInterceptThemeIcon(applicationInfo, false);
			itemAttribute.setIconBitmap(xSpaceInterceptThemeIcon);
			itemAttribute.setIconDrawable(new TargetDensityDrawable(null, xSpaceInterceptThemeIcon));
		}

		// For clones, the user set earlier is replaced by the clone user that CloneAppManager
		// resolves, and the intent receives the clone extras.
		if (isClone) {
			CloneAppManager.getInstance().putCloneExtras(intent);
			long cloneUserId = CloneAppManager.getInstance().resolveCloneUserId(LauncherApplication.getInstance());
			UserHandleCompat userInfoById = CloneAppManager.getInstance().getUserInfoById(cloneUserId);
			getAttributes().setUser(userInfoById);
			if (applicationInfo != null) {
				// Only the bitmap takes the icon fetched with true; the drawable set just above
				// keeps the one fetched with false.
				Bitmap icon = IconManager.getInstance().getXSpaceInterceptThemeIcon(applicationInfo, true);
				getAttributes().setIconBitmap(icon);
			}
		}

	}

	/**
	 * Builds a disabled type 30 item for one given component; applicationInfo only decides whether
	 * the work below runs, and its fields are not read.
	 */
	public VirtualAppInfo(ApplicationInfo applicationInfo, UserHandleCompat user, ComponentName componentName) {
		setDisabled(true);
		ItemAttribute itemAttribute = getAttributes();
		long globalDataCollectionId = getUpdateCollectionHashCode();
		itemAttribute.setItemType(30, globalDataCollectionId);
		if (user != null) {
			itemAttribute.setUser(user, globalDataCollectionId);
		} else {
			itemAttribute.setUser(UserHandleCompat.myUserHandle(), globalDataCollectionId);
		}

		if (applicationInfo != null) {
			// The activity's data is filled into a copy that is then applied through updateAttribute
			ItemAttribute attributeCopy = itemAttribute.clone();
			attributeCopy.setComponentName(componentName, globalDataCollectionId);
			attributeCopy.setIntent(createLaunchIntent(componentName), globalDataCollectionId);
			// Label and title change only when the activity label is non-empty. If a
			// NameNotFoundException occurs, it is logged, the icon is skipped, and the copy is
			// still applied with only the component and intent.
			try {
				PackageManager packageManager2 = SystemServiceCache.getPackageManager2();
				CharSequence label = packageManager2.getActivityInfo(componentName, 786464).loadLabel(packageManager2);
				if (!TextUtils.isEmpty(label)) {
					attributeCopy.setLabel(label.toString());
					attributeCopy.setTitle(label);
				}
				attributeCopy.setIconBitmap(
						IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), packageManager2.getActivityIcon(componentName)));
			} catch (PackageManager.NameNotFoundException e) {
				AppLogger.errorWithThrowable("Launcher.VirtualSystemAppInfo",
						"NameNotFoundException mComponentName " + componentName, e);
			}
			updateAttribute(LauncherApplication.getInstance(), attributeCopy);
			UserManagerCompat instance = UserManagerCompat.getInstance(LauncherApplication.getInstance());
			if (user == null) {
				attributeCopy.setLocked(instance.isQuietModeEnabled(UserHandleCompat.myUserHandle())
						|| UserManagerCompat.getInstance(LauncherApplication.getInstance())
								.isPackageSuspended(componentName.getPackageName()));
			} else {
				attributeCopy.setLocked(instance.isQuietModeEnabled(user)
						|| UserManagerCompat.getInstance(LauncherApplication.getInstance())
								.isPackageSuspended(componentName.getPackageName()));
			}
			attributeCopy.setPinned(Utilities2.isSystemApp(componentName.getPackageName()), globalDataCollectionId);
		}
	}

	/**
	 * Copies what super copies plus mode and badge count. Selection, ExtraInfo, listener, icon
	 * info and the pending flag start fresh, so the copy is not attached to the source's listener.
	 */
	public VirtualAppInfo(VirtualAppInfo virtualAppInfo) {
		super(virtualAppInfo);
		this.mode = 0;
		this.selected = false;
		this.badgeCount = 0;
		this.extraInfo = null;
		this.numChangedListener = null;
		this.mode = virtualAppInfo.getMode();
		this.badgeCount = virtualAppInfo.getBadgeCount();
	}

	/**
	 * Builds a MAIN/LAUNCHER intent for the component; members of playGamesComponents get one flag
	 * set and every other component gets another. The constructors use it for the first intent
	 * they store.
	 */
	public static Intent createLaunchIntent(ComponentName componentName) {
		Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
				.setComponent(componentName);
		intent.addFlags(LauncherComponents.playGamesComponents.contains(componentName) ? 270532608 : 807403520);
		return intent;
	}

	public String getExtraUniqueKey() {
		ExtraInfo extraInfo = this.extraInfo;
		// Gives an empty string for items without an ExtraInfo.
		return extraInfo == null ? "" : extraInfo.getUniqueKey();
	}

	public int getMode() {
		return this.mode;
	}

	public int getBadgeCount() {
		return this.badgeCount;
	}

	public String getExtraTag() {
		ExtraInfo extraInfo = this.extraInfo;
		return extraInfo == null ? "" : extraInfo.getTag();
	}

	public int getExtraCount() {
		ExtraInfo extraInfo = this.extraInfo;
		// Gives -1 without an ExtraInfo, so callers can tell it apart from a real count of 0,
		// which a fresh ExtraInfo holds.
		return extraInfo == null ? -1 : extraInfo.getCount();
	}

	@Override
	public String getTitle() {
		CharSequence requestTitle = getAttributes().getTitle();
		// A null title becomes "", so callers never receive null.
		return requestTitle == null ? "" : requestTitle.toString();
	}

	/**
	 * Overwrites the serial number with the package's firstInstallTime. If the package is not
	 * found, it only logs, and the value set before the call stays.
	 */
	public final void setInstallTime(ItemAttribute itemAttribute, ComponentName componentName, long j) {
		PackageManager packageManager2 = SystemServiceCache.getPackageManager2();
		try {
			itemAttribute.setSerialNumber(
					packageManager2.getPackageInfo(componentName.getPackageName(), 786464)
							.firstInstallTime,
					j);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.errorWithThrowable("Launcher.VirtualSystemAppInfo",
					"NameNotFoundException mComponentName " + componentName + ",e:", e);
		}
	}

	public boolean isSelected() {
		return this.selected;
	}

	public VirtualAppInfo createDuplicate(Context context, UserHandleCompat targetUser, int appDrawableId) {
		CharSequence cloneTitle;
		// Returns null for a missing context or user, for any item not of type 30, and when there
		// is no launcher icon.
		if (context == null || targetUser == null) {
			return null;
		}
		if (getType() == 30 && getLauncherIcon() != null) {
			CloneAppManager cloneAppManager = CloneAppManager.getInstance();
			ItemAttribute itemAttribute = getAttributes().clone();
			// The clone icon is drawn from the current launcher icon's drawable and the title
			// comes from getCloneTitle on the copied title; the copy also gets type 31, the target
			// user and a notification number of 0.
			Bitmap drawableToBitmap = IconProcessUtil
					.drawableToBitmap(getLauncherIcon().getIconDrawable());

			Bitmap cloneIcon = cloneAppManager.drawCloneIcon(context, drawableToBitmap, appDrawableId);
			cloneTitle = cloneAppManager.getCloneTitle(itemAttribute.getTitle());
			drawableToBitmap = cloneIcon;

			itemAttribute.setIconBitmap(drawableToBitmap);
			itemAttribute.setTitle(cloneTitle);
			itemAttribute.setItemType(31);
			itemAttribute.setUser(targetUser);
			itemAttribute.setNotificationNum(0);

			// Example: container -101 becomes -100, while -100 or any value of 0 and up is kept;
			// screen and cells are reset to -1 in every case.
			ItemLocation location = getLocation().clone();
			if (location.getContainer() < 0) {
				location.setContainer(-100L);
			}
			location.setScreen(-1L);
			location.setCellX(-1);
			location.setCellY(-1);

			// The new item starts as an enabled clone for targetUser, and the prepared location
			// and attributes are then handed to it.
			VirtualAppInfo virtualAppInfo = new VirtualAppInfo(null, null, targetUser, false, true);
			virtualAppInfo.updateLocation(context, location);
			virtualAppInfo.updateAttribute(context, itemAttribute);
			return virtualAppInfo;
		}
		return null;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public void setNumChangedListener(NotificationNumListener numChangedListener) {
		AppLogger.debug("Launcher.FolderInfo.NotificationNumChange", "setNumChangedListener: " + numChangedListener);
		// The listener sums deltas: with notification number 3, attaching sends +3 and a later
		// detach sends -3, which returns its total to where it was.
		if (numChangedListener != null) {
			this.numChangedListener = numChangedListener;
			AppLogger.debug("Launcher.FolderInfo.NotificationNumChange",
					"setNumChangedListener app notification : " + getAttributes().isHideNotification());
			boolean isCloneItem = getType() == 31;
			// Attaching reports the number only when notifications are not hidden and
			// BadgeSwitchManager allows a badge for the intent package, checked in clone mode for
			// type 31.
			if (!getAttributes().isHideNotification() && BadgeSwitchManager.getInstance()
					.isShowBadge(getAttributes().getIntentPackage(), isCloneItem)) {
				this.numChangedListener.onNotificationNumChanged(getAttributes().getNotificationNum());
			}
		} else if (numChangedListener == null && this.numChangedListener != null
				&& !getAttributes().isHideNotification()) {
			AppLogger.debug("Launcher.FolderInfo.NotificationNumChange",
					"setNumChangedListener app notification - : " + getAttributes().isHideNotification());
			this.numChangedListener.onNotificationNumChanged(-getAttributes().getNotificationNum());
			this.numChangedListener = null;
		}
	}

	/**
	 * 获取app是否有权限显示角标
	 */
	public boolean hasNotificationPermission() {
		// Type 30 items qualify only outside the overseas environment or for the calling user;
		// type 31 asks BadgeSwitchManager in clone mode; every other type yields false.
		boolean isShowNotification = false;
		String intentPackage = getPackageName2();
		int itemType = getType();
		if (itemType == 30) {
			if (!LauncherEnvironment.getInstance().isOverseas()
					|| UserHandleCompat.myUserHandle().equals(getAttributes().getUser())) {
				isShowNotification = BadgeSwitchManager.getInstance().isShowBadge(intentPackage, false);
			}
		} else if (itemType == 31) {
			isShowNotification = BadgeSwitchManager.getInstance().isShowBadge(intentPackage, true);
		}

		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.VirtualSystemAppInfo", "check " + getTitle() + "`s notification number permission,the permission is:" + isShowNotification);
		}

		return isShowNotification;
	}

	@Override
	public void updateItem(Context context, ItemLocation location, ItemAttribute attribute) {
		// Regular updates go through the badge logic with needUpdateUI false, so only changes in
		// the number are reported.
		updateNotificationBadge(context, location, attribute, false);
	}

	public void updateNotificationBadge(Context context, ItemLocation location, ItemAttribute attribute, boolean needUpdateUI) {
		boolean isShowBadge;
		AppLogger.debugTagged("Launcher.FolderInfo.NotificationNumChange", LauncherComponents.ENALBLE_BADGENUM_KEY,
				"old attribute: " + getAttributes() + ", isSwitchChange: " + needUpdateUI);
		// Nothing is reported without a new attribute or a listener, but the superclass update at
		// the end still runs.
		if (!(attribute == null || this.numChangedListener == null)) {
			AppLogger.debugTagged("Launcher.FolderInfo.NotificationNumChange", LauncherComponents.ENALBLE_BADGENUM_KEY,
					"new attribute is hide : " + attribute.isHideNotification());
			boolean isCloneItem = false;
			// A normal update sends new minus old, e.g. old 2 and new 5 sends +3, and old 5 and
			// new 0 sends -5. This happens only when the new attribute shows notifications, the
			// container is 0 or above, and the badge switch allows it.
			if (!needUpdateUI) {
				AppLogger.debugTagged("Launcher.FolderInfo.NotificationNumChange",
						LauncherComponents.ENALBLE_BADGENUM_KEY,
						"update attribute: " + attribute);
				if (!attribute.isHideNotification() && getContainer() >= 0) {
					if (getType() == 31) {
						isCloneItem = true;
					}
					isShowBadge = BadgeSwitchManager.getInstance().isShowBadge(getPackageName2(), isCloneItem);
					AppLogger.debugTagged("Launcher.FolderInfo.NotificationNumChange",
							LauncherComponents.ENALBLE_BADGENUM_KEY,
							"update isShowBadge1 : " + isShowBadge);
					if (isShowBadge) {
						this.numChangedListener
								.onNotificationNumChanged(attribute.getNotificationNum() - getAttributes().getNotificationNum());
					}
				}
			} else if (!attribute.isHideNotification() && getAttributes().isHideNotification()) {
				if (getContainer() >= 0) {
					this.numChangedListener.onNotificationNumChanged(getAttributes().getNotificationNum());
				}
			} else if (attribute.isHideNotification() && !getAttributes().isHideNotification()
					&& getContainer() >= 0) {
				this.numChangedListener.onNotificationNumChanged(-getAttributes().getNotificationNum());
			}

		}
		// Must stay last: the deltas above read the old values through getAttributes() before the
		// superclass takes the new attribute.
		super.updateItem(context, location, attribute);
	}

	/**
	 * Reports the same way as updateNotificationBadge, but takes no location and ends in
	 * updateAttribute.
	 */
	public void updateNotificationBadgeAttribute(Context context, ItemAttribute attribute, boolean needUpdateUI) {
		boolean isShowBadge;
		AppLogger.debug("Launcher.FolderInfo.NotificationNumChange",
				"updateAttribute old attribute: " + getAttributes() + ", isSwitchChange: " + needUpdateUI);
		if (attribute != null && this.numChangedListener != null) {
			AppLogger.debug("Launcher.FolderInfo.NotificationNumChange",
					"updateAttribute new attribute is hide : " + attribute.isHideNotification());
			boolean isCloneItem = false;
			if (!needUpdateUI) {
				AppLogger.debug("Launcher.FolderInfo.NotificationNumChange",
						"updateAttribute update attribute: " + attribute);
				if (!attribute.isHideNotification() && getContainer() >= 0) {
					if (getType() == 31) {
						isCloneItem = true;
					}
					isShowBadge = BadgeSwitchManager.getInstance().isShowBadge(getPackageName2(), isCloneItem);
					AppLogger.debug("Launcher.FolderInfo.NotificationNumChange",
							"updateAttribute update isShowBadge : " + isShowBadge);
					if (isShowBadge) {
						this.numChangedListener
								.onNotificationNumChanged(attribute.getNotificationNum() - getAttributes().getNotificationNum());
					}
				}
			} else if (!attribute.isHideNotification() && getAttributes().isHideNotification()) {
				if (getContainer() >= 0) {
					this.numChangedListener.onNotificationNumChanged(getAttributes().getNotificationNum());
				}
			} else if (attribute.isHideNotification() && !getAttributes().isHideNotification()
					&& getContainer() >= 0) {
				this.numChangedListener.onNotificationNumChanged(-getAttributes().getNotificationNum());
			}

		}
		// Also last, so the old number can still be read while the delta is computed.
		super.updateAttribute(context, attribute);
	}

	@Override
	public Bitmap getIcon() {
		return getAttributes().getIconBitmap();
	}

	@Override
	public Intent getIntent() {
		return getAttributes().getIntent();
	}

	public VirtualSystemAppIcon getIconInfo() {
		return this.iconInfo;
	}

}
