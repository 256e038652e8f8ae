/*
 * Holds the state of one launcher item (an app, shortcut, folder, widget or similar entry), with
 * its numeric itemType choosing how each part is read, written and resolved. readFromDataItem
 * fills the fields from a stored DataItem row, and writeToValues turns them back into
 * ContentValues columns; both branch on itemType. applyUpdate and applyBasicUpdate merge another
 * instance field by field and report whether anything changed. Most setters take an
 * updateInfoHashCode token and write only when it equals the stored token; the one-argument
 * setters pass 0, so they take effect only while the stored token is 0. updateHashIfMatch swaps
 * the token in a compare-and-set step, which rejects later writes still carrying the old token.
 */
package app.launcher.item;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.example.iconredrawmanager.IconRedrawManager;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.launcher.appchange.AppChangedHandler;
import app.badge2.BadgeSwitchManager;
import app.clone.CloneAppManager;
import app.feature.LauncherEnvironment;
import app.launcher.flag.AppActivateFlagManager;
import app.icon.IconProcessUtil;
import app.loader.CommonAttribute;
import app.loader.DataItem;
import app.log2.AppLogger;
import app.user.UserHelper;
import app.services.SystemServiceCache;
import app.shortcut.request.ShortcutLauncher;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.dorvador.UserHandleCompat;
import app.dorvador.UserManagerCompat;
import app.launcher.util.AppWidgetUtils;
import app.launcher.util.BitmapUtils;
import app.launcher.util.GeneralUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import java.net.URISyntaxException;

/**
 * Mutable fields are public and are also reached through getters and setters; only the
 * token-checked setters and applyUpdate honour updateInfoHashCode, while direct field writes
 * bypass it.
 */
public class ItemAttribute {
    /**
     * Single log tag used by every log call in this class.
     */
    private static final String TAG = "Launcher.ItemViewAttributeMessenge";
    /**
     * Compared and taken over only by applyUpdate; the copy constructor does not copy it, and
     * writeToValues does not store it.
     */
    public int extraFlag;
    /**
     * readFromDataItem sets this to the base title, before the clone or STK rewrites of title, so
     * label and title can differ.
     */
    public String label;
    /**
     * Stays -1 after the no-argument and copy constructors; only the two-argument constructor and
     * the token-checked setItemId set it.
     */
    public long itemId;
    /**
     * -1 until set or read; it selects the branch taken in readFromDataItem and writeToValues and
     * changes how getComponentName resolves.
     */
    public int itemType = -1;
    public int rank = 0;
    /**
     * The intent used to start the application.
     */
    public Intent intent = null;
    /**
     * Copied by the copy constructor but neither persisted nor merged by applyUpdate.
     */
    public int itemFlags = 0;
    public Drawable iconDrawable = null;
    /**
     * The application icon.
     * 注意这里的值可能会被修改，外部使用请关注
     */
    public Bitmap iconBitmap = null;
    /**
     * Indicates whether we're using a clone app icon
     */
    public boolean cloneApp = false;
    /**
     * The component name of the item.
     */
    public ComponentName componentName = null;
    /**
     * Whether this shortcut has been pinned.
     */
    public boolean pinned = false;
    /**
     * Persisted under "notificationNum" only for types 30, 31, 36 and 32.
     */
    public int notificationNum = 0;
    public boolean hideNotification = false;
    /**
     * Default 1; persisted under "shortcutPermission" for types 30, 31, 36 and 32.
     */
    public int installShortcutPermission = 1;
    /**
     * The appWidget id for application widgets.
     */
    public int appWidgetId = -1;
    /**
     * When true, or when cloneApp is true, writeToValues leaves out the "icon" column for types
     * 40, 41, 42, 62 and 64.
     */
    public boolean iconCustom = false;
    /**
     * Persisted under the column "unclickedFlag" and read back from DataItem.getUnclickedFlag.
     */
    public int activateFlag = 0;
    /**
     * Together with itemType and activateFlag, passed to AppActivateFlagManager.isAppFlagVisible
     * to decide whether the component is registered as newly installed.
     */
    public int installType = -1;
    /**
     * Default "EX"; persisted under the column key "appClassfication", spelled as it stands;
     * updates with a null value leave it unchanged.
     */
    public String appClassification = "EX";
    /**
     * Version token checked by most setters and by applyUpdate; a write whose token differs is
     * dropped silently, and updateHashIfMatch is the only method that replaces the token.
     */
    public long updateInfoHashCode;
    public int componentId = 0;
    /**
     * Both stay -1 until setMaxWidth or setMaxHeight clamp a value against the screen size.
     */
    public int maxWidth = -1;
    public int maxHeight = -1;
    public ComponentName shortcutComponent = null;
    public ComponentName appWidgetProvider = null;
    /**
     * Holds a color resource id by default; folder items (type 10) persist and read it through
     * "folderColor".
     */
    public int folderColor = R.color.folder_default_bg_color;
    /**
     * May be null after the two-argument constructor, which does not set it.
     */
    public UserHandleCompat user;
    public CharSequence title;
    public int pageIndex;
    public CharSequence subtitle;
    public int options;
    public int restored;
    public Intent.ShortcutIconResource shortcutIconResource;
    public Intent launchIntent;
    public int restoreFlag;
    public int restoreState;
    public int appIndicate;
    public boolean locked;
    public long serialNumber;

    /**
     * Starts with token 0 and the current process's user, so the one-argument setters, which pass
     * token 0, write through on such an instance.
     */
    public ItemAttribute() {
        intent = null;
        iconDrawable = null;
        iconBitmap = null;
        cloneApp = false;
        componentName = null;
        shortcutComponent = null;
        appWidgetProvider = null;
        iconCustom = false;
        hideNotification = false;
        itemId = -1;
        updateInfoHashCode = 0;
        user = UserHandleCompat.myUserHandle();
    }

    /**
     * Leaves user null and sets the token; since the one-argument setters pass 0, they are ignored
     * here unless the token given is 0.
     */
    public ItemAttribute(long itemId, long updateInfoHashCode) {
        intent = null;
        iconDrawable = null;
        iconBitmap = null;
        cloneApp = false;
        componentName = null;
        shortcutComponent = null;
        appWidgetProvider = null;
        iconCustom = false;
        hideNotification = false;
        this.itemId = itemId;
        this.updateInfoHashCode = updateInfoHashCode;
    }

    /**
     * Builds a copy with itemId -1 and token 0, so the copy accepts one-argument setters. Intents,
     * component name, icon bitmap and user are rebuilt as new objects; iconDrawable, extraFlag,
     * label, shortcutComponent, appWidgetProvider, maxWidth and maxHeight are not copied and keep
     * their field defaults.
     */
    public ItemAttribute(ItemAttribute that) {
        itemId = -1;
        updateInfoHashCode = 0;
        if (that == null) {
            return;
        }
        itemType = that.getItemType();
        rank = that.getRank();
        // getTitle returns " " for a null title, so copying an untitled item yields a single-space
        // title.
        title = that.getTitle();
        if (that.getIntent() != null) {
            intent = new Intent(that.getIntent());
        } else {
            intent = null;
        }
        cloneApp = that.isCloneApp();
        // getComponentName prefers the source intent's component for every type but 20 and 21, so
        // the copied componentName may come from the intent rather than the source field.
        ComponentName cn = that.getComponentName();
        if (cn != null) {
            componentName = new ComponentName(cn.getPackageName(), cn.getClassName());
        }
        if (that.getIconBitmap() != null) {
            // Copies the source bitmap through Bitmap.createBitmap instead of sharing the field
            // reference.
            iconBitmap = Bitmap.createBitmap(that.getIconBitmap());
        }
        pageIndex = that.getPageIndex();
        itemFlags = that.getItemFlags();
        subtitle = that.getSubtitle();
        UserHandleCompat tempUser = that.getUser();
        // Rebuilds the handle from the underlying UserHandle; a null source user falls back to the
        // current process's user.
        if (tempUser != null) {
            user = UserHandleCompat.fromUserHandle(tempUser.getUserHandle());
        } else {
            user = UserHandleCompat.myUserHandle();
        }
        pinned = that.isPinned();
        notificationNum = that.getNotificationNum();
        hideNotification = that.isHideNotification();
        installShortcutPermission = that.getInstallShortcutPermission();
        options = that.getOptions();
        appWidgetId = that.getAppWidgetId();
        folderColor = that.getFolderColor();
        restored = that.getRestored();
        iconCustom = that.isIconCustom();
        Intent.ShortcutIconResource siDecouple = that.getShortcutIconResource();
        if (siDecouple != null) {
            Intent.ShortcutIconResource siResource = new Intent.ShortcutIconResource();
            siResource.resourceName = siDecouple.resourceName;
            siResource.packageName = siDecouple.packageName;
            shortcutIconResource = siResource;
        } else {
            shortcutIconResource = null;
        }

        shortcutIconResource = that.getShortcutIconResource();
        if (that.getLaunchIntent() != null) {
            launchIntent = new Intent(that.getLaunchIntent());
        } else {
            launchIntent = null;
        }
        restoreFlag = that.getRestoreFlag();
        restoreState = that.getRestoreState();
        appClassification = that.getAppClassification();
        installType = that.getInstallType();
        activateFlag = that.getActivateFlag();
        appIndicate = that.getAppIndicate();
        locked = that.isLocked();
        componentId = that.getComponentId();
        serialNumber = that.getSerialNumber();
    }

    /**
     * getIntentUri prefers this intent over intent when both are set.
     */
    public Intent getLaunchIntent() {
        return launchIntent;
    }

    /**
     * Token-checked; the one-argument overload below passes token 0.
     */
    public void setNotificationNum(int number, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        notificationNum = number;
    }

    public ComponentName getAppWidgetProvider() {
        return appWidgetProvider;
    }

    /**
     * Passes token 0, so this writes only while the stored token is 0.
     */
    public void setRank(int r) {
        setRank(r, 0);
    }

    public int getRank() {
        return rank;
    }

    /**
     * Example: with a stored token of 5, setRank(3, 5) sets rank to 3, while setRank(3), which
     * passes 0, leaves rank unchanged.
     */
    public void setRank(int r, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        rank = r;
    }

    public int getRestored() {
        return restored;
    }

    /**
     * Set restored flag according to updateInfoHashCode.
     * @param r flag
     * @param updateInfoHashCode hashCode to compare
     */
    public void setRestored(int r, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        restored = r;
    }

    public int getItemFlags() {
        return itemFlags;
    }

    public void setTitle(CharSequence t) {
        setTitle(t, 0);
    }

    /**
     * Serialises launchIntent if present, otherwise intent, with URI flags 0; returns null when
     * both are null.
     */
    public String getIntentUri() {
        if (launchIntent != null) {
            return launchIntent.toUri(0);
        }
        if (intent != null) {
            return intent.toUri(0);
        }
        return null;
    }

    /**
     * Set title with updateHashCode.
     * @param t
     *            Tiltle CharSequence
     * @param updateInfoHashCode
     *            hashCode to compare
     */
    public void setTitle(CharSequence t, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        title = t;
    }

    /**
     * For types 41 and 64 this first replaces the user field with the clone user, a side effect
     * that stays after return. The result is only ever the current process's user or the hidden
     * user: the hidden user when c's package matches the package of any entry in
     * UserHelper.hiddenComponents, the current user otherwise. A null c or a null user field gives
     * the current user.
     */
    public final UserHandleCompat getShortcutUserHandleCompat(int itemType, ComponentName c) {
        if (c == null) {
            AppLogger.warn(TAG, "getShortcutUserHandleCompat invalid componentName!");
            return UserHandleCompat.myUserHandle();
        }

        if (itemType == 41 || itemType == 64) {
            user = CloneAppManager.getInstance().getCloneUserInfo();
        }

        if (user == null) {
            AppLogger.warn(TAG, "getShortcutUserHandleCompat itemType: " + itemType + " invalid CloneAppManager.getInstance().getCloneUser()");
            return UserHandleCompat.myUserHandle();
        }

        boolean isPrivacyItem = false;
        // Matching is by package only: a hidden entry pkg/A marks c = pkg/B as private too; an
        // empty package name never matches.
        if (!TextUtils.isEmpty(c.getPackageName())) {
            for (ComponentName name : UserHelper.hiddenComponents) {
                if (name.getPackageName().equals(c.getPackageName())) {
                    isPrivacyItem = true;
                    break;
                }
            }
        }

        // The shortcut id extra is read only for the debug log below.
        String shortcutID = getIntent() == null ? "null intent" : getIntent().getStringExtra("shortcut_id");
        AppLogger.debug(TAG, "getShortcutUserHandleCompat shortcut mComponentName: " + componentName + " shortcutID: " + shortcutID
                + " contains: " + UserHelper.hiddenComponents.contains(componentName) + " found: " + isPrivacyItem
                + " mUser: " + user + " myUserHandle: " + UserHandleCompat.myUserHandle() + " getPrivacySystemAppUser: "
                + UserHelper.getHiddenUser() + " getCloneUser: " + CloneAppManager.getInstance().getCloneUserInfo());
        if (isPrivacyItem) {
            return UserHelper.getHiddenUser();
        } else {
            return UserHandleCompat.myUserHandle();
        }
    }

    /**
     * Rejects null with an error log; the two-argument overload has no null check and stores
     * whatever it is given when the token matches.
     */
    public void setUser(UserHandleCompat u) {
        if (u == null) {
            AppLogger.error(TAG, "user is null");
            return;
        }
        setUser(u, 0);
    }

    public int getRestoreFlag() {
        return restoreFlag;
    }

    /**
     * Set user with updateHahsCode.
     * @param u
     *            UserHandleCompat instance
     * @param updateInfoHashCode hashcode to compare
     */
    public void setUser(UserHandleCompat u, long updateInfoHashCode) {
        // Logs both tokens before the check, so dropped writes still show up in debug output.
        AppLogger.ignoreDebug(TAG, "setUser: " + u + ", mUpdateInfoHashCode: " + this.updateInfoHashCode + ", updateInfoHashCode: " + updateInfoHashCode);
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        user = u;
    }

    public int getRestoreState() {
        return restoreState;
    }

    /**
     * Returns false without touching anything when updateHashCode differs from the stored token or
     * when update is null. Otherwise each field that differs is copied over and the result is true
     * if any of them changed. itemType is taken first, so the icon checks further down use the
     * updated type.
     */
    public boolean applyUpdate(ItemAttribute update, long updateHashCode) {
        boolean changed = false;
        if (updateHashCode != this.updateInfoHashCode) {
            return false;
        }
        if (update != null) {
            if (update.getItemType() != this.itemType) {
                this.itemType = update.getItemType();
                changed = true;
            }

            if (update.getRank() != this.rank) {
                this.rank = update.getRank();
                changed = true;
            }

            // getTitle never returns null; an update with a null title yields " ", which is not
            // empty, so only a title set to "" is skipped and logged.
            CharSequence newTitle = update.getTitle();
            if (!TextUtils.isEmpty(newTitle)) {
                if (!GeneralUtils.equalsNullSafe(newTitle, title)) {
                    title = newTitle;
                    changed = true;
                }
            } else {
                AppLogger.errorTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "newTitle is empty !");
            }

            // Compared with GeneralUtils.equalsNullSafe and replaced by reference; the update's
            // Intent object is shared, not copied.
            Intent newIntent = update.getIntent();
            if (!GeneralUtils.equalsNullSafe(newIntent, intent)) {
                AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY,
                        "newIntent: " + newIntent + ", mIntent: " + intent);
                intent = newIntent;
                changed = true;
            }
            if (update.isCloneApp() != cloneApp) {
                cloneApp = update.isCloneApp();
                changed = true;
            }

            // getComponentName on the update may return its intent's component rather than its
            // componentName field.
            ComponentName newComponentName = update.getComponentName();
            if (!GeneralUtils.equalsNullSafe(newComponentName, componentName)) {
                componentName = newComponentName;
                changed = true;
            }

            if (update.getExtraFlag() != extraFlag) {
                extraFlag = update.getExtraFlag();
                changed = true;
            }

            if (update.isLocked() != locked) {
                locked = update.isLocked();
                changed = true;
            }

            // isChanged holds the equalsNullSafe result, so the replacement below runs only when
            // that check fails and the new bitmap is non-null.
            Bitmap newIconBitmap = update.getIconBitmap();
            boolean isChanged =
                    GeneralUtils.equalsNullSafe(newIconBitmap, iconBitmap);
            AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "newIconBitmap update " + isChanged);
            if (!isChanged && newIconBitmap != null) {
                iconBitmap = newIconBitmap;
                // The bitmap is replaced for any type, but only types 40, 41, 42 and 32 report it
                // as a change.
                if (itemType == 40 || itemType == 41 || itemType == 42 || itemType == 32) {
                    changed = true;
                }

            }

            // Unlike the bitmap, a differing non-null drawable is assigned only for types 40, 41,
            // 42 and 32; for other types it is ignored.
            Drawable newIconDrawable = update.getIconDrawable();

            if (!GeneralUtils.equalsNullSafe(iconDrawable, newIconDrawable)
                    && newIconDrawable != null) {
                AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "IconDrawable update is not equal");
                if (itemType == 40 || itemType == 41 || itemType == 42 || itemType == 32) {
                    iconDrawable = newIconDrawable;
                    changed = true;
                }

            }

            CharSequence newSubtitle = update.getSubtitle();
            if (!GeneralUtils.equalsNullSafe(newSubtitle, subtitle)) {
                subtitle = newSubtitle;
                changed = true;
            }

            // The user is compared through equalsNullSafe and replaced by the update's handle
            // object.
            UserHandleCompat newUser = update.getUser();
            if (!GeneralUtils.equalsNullSafe(newUser, user)) {
                user = newUser;
                changed = true;
            }

            if (update.isPinned() != pinned) {
                pinned = update.isPinned();
                changed = true;
            }

            if (update.getNotificationNum() != notificationNum) {
                notificationNum = update.getNotificationNum();
                changed = true;
            }

            if (update.isHideNotification() != hideNotification) {
                hideNotification = update.isHideNotification();
                changed = true;
            }

            if (update.getInstallShortcutPermission() != installShortcutPermission) {
                installShortcutPermission = update.getInstallShortcutPermission();
                changed = true;
            }

            if (update.getOptions() != options) {
                options = update.getOptions();
                changed = true;
            }

            if (update.getAppWidgetId() != appWidgetId) {
                appWidgetId = update.getAppWidgetId();
                changed = true;
            }

            if (update.getFolderColor() != folderColor) {
                folderColor = update.getFolderColor();
                changed = true;
            }

            if (update.getRestored() != restored) {
                restored = update.getRestored();
                changed = true;
            }

            if (update.getActivateFlag() != activateFlag) {
                activateFlag = update.getActivateFlag();
                changed = true;
            }

            if (update.getInstallType() != installType) {
                installType = update.getInstallType();
                changed = true;
            }
            // A null classification in the update is ignored; otherwise it is compared by
            // String.equals.
            if (update.getAppClassification() != null && !update.getAppClassification().equals(appClassification)) {
                appClassification = update.getAppClassification();
                changed = true;
            }
            if (update.getAppIndicate() != appIndicate) {
                appIndicate = update.getAppIndicate();
                changed = true;
            }
            if (update.getComponentId() != componentId) {
                componentId = update.getComponentId();
                changed = true;
            }
            if (update.getSerialNumber() != serialNumber) {
                serialNumber = update.getSerialNumber();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Return the app item view title.
     * @return the app item view title
     */
    public CharSequence getTitle() {
        // Never returns null; an unset title reads as a single space, which callers such as
        // applyUpdate see as non-empty.
        return title == null ? " " : title;
    }

    /**
     * Merges a fixed subset of fields (title, component, badge, permission, activation, install,
     * classification, indicator, component id and serial number) without checking the token.
     * Returns true if any of them changed, false for a null update.
     */
    public boolean applyBasicUpdate(ItemAttribute update) {
        boolean changed = false;
        if (update != null) {
            CharSequence newTitle = update.getTitle();
            // As in applyUpdate, an update with a null title gives " " here and replaces the
            // title; only "" is skipped.
            if (!TextUtils.isEmpty(newTitle) && !GeneralUtils.equalsNullSafe(newTitle, title)) {
                title = newTitle;
                changed = true;
            }
            ComponentName newComponentName = update.getComponentName();
            if (!GeneralUtils.equalsNullSafe(newComponentName, componentName)) {
                componentName = newComponentName;
                changed = true;
            }
            if (update.getNotificationNum() != notificationNum) {
                notificationNum = update.getNotificationNum();
                changed = true;
            }
            if (update.isHideNotification() != hideNotification) {
                hideNotification = update.isHideNotification();
                changed = true;
            }

            if (update.getInstallShortcutPermission() != installShortcutPermission) {
                installShortcutPermission = update.getInstallShortcutPermission();
                changed = true;
            }
            if (update.getActivateFlag() != activateFlag) {
                activateFlag = update.getActivateFlag();
                changed = true;
            }
            if (update.getInstallType() != installType) {
                installType = update.getInstallType();
                changed = true;
            }
            if (update.getAppClassification() != null && !update.getAppClassification().equals(appClassification)) {
                appClassification = update.getAppClassification();
                changed = true;
            }
            if (update.getAppIndicate() != appIndicate) {
                appIndicate = update.getAppIndicate();
                changed = true;
            }
            if (update.getComponentId() != componentId) {
                componentId = update.getComponentId();
                changed = true;
            }
            if (update.getSerialNumber() != serialNumber) {
                serialNumber = update.getSerialNumber();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Return user.
     * @return user UserHandle instance
     */
    public UserHandleCompat getUser() {
        return user;
    }

    /**
     * Does nothing when context or values is null. Otherwise it writes the common columns, then
     * columns chosen by itemType, and last "profileId". Only the columns put here change; anything
     * already in values stays.
     */
    public void writeToValues(Context context, ContentValues values) {
        if (context == null || values == null) {
            return;
        }
        values.put("itemType", itemType);
        values.put("rank", rank);
        values.put("appClassfication", getAppClassification());
        values.put("installType", getInstallType());
        values.put("unclickedFlag", getActivateFlag());
        values.put("appIndicate", getAppIndicate());
        values.put("componentId", getComponentId());

        // Folder rows get an empty "intent" column; the folder branch below adds title, options
        // and folderColor.
        if (itemType == 10) {
            values.put("intent", "");
        }
        // Types 30 and 31 store the intent as a flattened component, which needs a non-null intent
        // to carry a component; for type 36 uri stays null, so "intent" is written as null.
        if (itemType == 30 || itemType == 31 || itemType == 36) {
            values.put("title",
                    title == null ? null : title.toString());
            String uri = null;
            if (itemType == 40) {
                uri = intent == null ? null : intent.toUri(0);
            } else if (itemType == 41) {
                uri = intent == null ? null : intent.toUri(0);
            } else if (itemType == 30) {
                uri = intent == null ? null : intent.getComponent().flattenToString();
            } else if (itemType == 31) {
                uri = intent == null ?
                        null : intent.getComponent().flattenToString();
            }

            values.put("intent", uri);
            values.put("notificationNum", notificationNum);
            values.put("shortcutPermission", installShortcutPermission);
        } else if (itemType == 32) {
            values.put("title",
                    title == null ? null : title.toString());
            values.put("intent", intent != null
                    ? intent.getComponent().flattenToString() : null);
            values.put("notificationNum", notificationNum);
            values.put("shortcutPermission", installShortcutPermission);

            // The icon comes from iconDrawable only: a BitmapDrawable's bitmap is encoded as is,
            // any other drawable is first resized through IconProcessUtil.resizeIconToDefault, and
            // a null drawable leaves the "icon" column out.
            byte[] data = null;
            Bitmap icon = null;
            if (getIconDrawable() instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) getIconDrawable()).getBitmap();
                data = BitmapUtils.toPngBytes(icon);
            } else if (getIconDrawable() == null) {
                data = null;
            } else {
                icon = IconProcessUtil.resizeIconToDefault(context, getIconDrawable());
                data = BitmapUtils.toPngBytes(icon);
            }
            if (data != null) {
                values.put("icon", data);
            }
        } else if (itemType == 40 || itemType == 41 || itemType == 42 || itemType == 62 || itemType == 64) {
            values.put("title",
                    title == null ? null : title.toString());
            values.put("intent", getIntentUri());
            values.put("restored", getRestoreFlag());

            // When both are set, the resized iconDrawable overrides iconBitmap; when both are
            // null, "icon" is put as null explicitly rather than left out.
            if (!iconCustom && !cloneApp) {
                byte[] data = null;
                if (iconBitmap != null) {
                    data = BitmapUtils.toPngBytes(iconBitmap);
                }
                if (getIconDrawable() != null) {
                    data = BitmapUtils.toPngBytes(
                            IconProcessUtil.resizeIconToDefault(context, getIconDrawable()));
                }
                values.put("icon", data);
            }

            // Both resource columns are written only when a ShortcutIconResource exists, matching
            // readFromDataItem, which needs both to rebuild one.
            if (shortcutIconResource != null) {
                values.put("iconPackage",
                        shortcutIconResource.packageName);
                values.put("iconResource",
                        shortcutIconResource.resourceName);
            }
        } else if (itemType == 43) {
            values.put("title",
                    title == null ? null : title.toString());
            values.put("intent",
                    componentName == null ? null : componentName.flattenToString());
        } else if (itemType == 10) {
            values.put("title",
                    title == null ? null : title.toString());
            values.put("options", options);
            values.put("folderColor", folderColor);
        } else if (itemType == 50) {
            values.put("appWidgetId", appWidgetId);
            values.put("restored", restored);
            byte[] data = null;
            if (iconBitmap != null) {
                data = BitmapUtils.toPngBytes(iconBitmap);
                AppLogger.debug(TAG, "write preview Bitmap values: type = " + itemType);
            }
            values.put("icon", data);
            if (componentName != null) {
                values.put("title",
                        title == null ? null : title.toString());
                values.put("intent",
                        intent == null ? null : intent.getComponent().flattenToString());
            }
            if (appWidgetProvider != null) {
                values.put("appWidgetProvider",
                        appWidgetProvider.flattenToString());
            }
        } else if (itemType == 21 || itemType == 20) {
            values.put("appWidgetId", appWidgetId);
            values.put("restored", restored);
            AppLogger.ignoreDebug(TAG, "write preview Bitmap valuesqqqqqq: type = " + itemType);
            byte[] data = null;
            if (iconBitmap != null) {
                data = BitmapUtils.toPngBytes(iconBitmap);
                AppLogger.ignoreDebug(TAG, "write preview Bitmap values: type = " + itemType);
            }
            values.put("icon", data);
            if (componentName != null) {
                values.put("title",
                        componentName.getShortClassName());
                values.put("appWidgetProvider",
                        componentName.flattenToString());
                values.put("intent",
                        intent == null ? componentName.flattenToString() : intent.toUri(0));
            }
        }
        // This local shadows the serialNumber field: "profileId" is the user's serial number from
        // UserManagerCompat, or 0 with no user, and types 31 and 41 use the clone user id from
        // CloneAppManager instead.
        long serialNumber = user != null
                ? UserManagerCompat.getInstance(context).getUserSerialNumber(user) : 0L;
        if (itemType == 31 || itemType == 41) {
            serialNumber = CloneAppManager.getInstance().resolveCloneUserId(LauncherApplication.getInstance());
        }
        AppLogger.debugTagged(TAG, LauncherComponents.USER_KEY,
                "writeToValues: serialNumber: " + serialNumber
                        + "; mUser: " + user);
        values.put("profileId", serialNumber);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHideNotification() {
        return hideNotification;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isIconCustom() {
        return iconCustom;
    }

    public boolean isCloneApp() {
        return cloneApp;
    }

    /** The item opens the private space's component host (any of its activities). */
    public boolean isVirtualSystemPlugin() {
        ComponentName cn = getComponentName();
        return cn != null && LauncherComponents.vivoComponentActivity != null
                && LauncherComponents.vivoComponentActivity.getPackageName().equals(cn.getPackageName());
    }

    /**
     * Copies badge, activation, install, classification, permission and indicator values from
     * settings. The new-install registration uses the current itemType and componentName, so those
     * should be set before this call. A null attribute does nothing.
     */
    public void readFromSettings(CommonAttribute attribute) {
        if (attribute != null) {
            notificationNum = attribute.getNotificationNum();
            activateFlag = attribute.getUnclickedFlag();
            installType = attribute.getInstallType();
            appClassification = attribute.getAppClassification();

            installShortcutPermission = attribute.getShortcutPermission();
            // Registration happens only when AppActivateFlagManager reports the flag visible for
            // this install type, item type and flag value.
            if (AppActivateFlagManager.getInstance().isAppFlagVisible(installType, itemType,
                    activateFlag)) {
                AppActivateFlagManager.getInstance().addNewInstalledApp(componentName);
            }
            appIndicate = attribute.getAppIndicate();
        }
    }

    /**
     * Rebuilds the item from a stored row: itemType first, then the user, rank, then a branch by
     * type that parses intent or component, title and icon. Last come the activation, install,
     * classification and indicator fields common to all types. Returns at once for a null row.
     * Types with no matching branch get only the common fields.
     */
    public void readFromDataItem(DataItem des) {
        if (des == null) {
            return;
        }
        Context context = LauncherApplication.getInstance();

        final long profileId = des.getProfileId();
        itemType = des.getItemType();
        // Clone types take the clone user; type 40 starts with the current user, though its branch
        // below recomputes it through getShortcutUserHandleCompat.
        if (itemType == 31 || itemType == 41 || itemType == 64) {
            user = CloneAppManager.getInstance().getCloneUserInfo();
        } else {
            final UserManagerCompat userManager = UserManagerCompat.getInstance(context);
            if (itemType == 40) {
                user = UserHandleCompat.myUserHandle();
            } else {
                // getComponentName here reflects state from before this row's intent or component
                // is parsed below; on a fresh instance it returns null.
                if (UserHelper.hiddenComponents.contains(getComponentName())) {
                    user = UserHelper.getHiddenUser();
                } else {
                    user = userManager.getUserForSerialNumber(profileId);
                }
            }

        }
        // Any unresolved user, for example an unknown serial number or no clone user, falls back
        // to the current process's user.
        if (user == null) {
            AppLogger.error(TAG, "readFromValues mUser is null");
            user = UserHandleCompat.myUserHandle();
        }

        AppLogger.debugTagged(TAG, LauncherComponents.USER_KEY,
                " serialNumber= " + profileId + "; mUser= " + user);

        rank = des.getRank();

        // Types 30 and 31 keep only a flattened component in the row; the launch intent is rebuilt
        // with VirtualAppInfo.createLaunchIntent and the title starts from UserHelper.getAppTitle.
        if (itemType == 30 || itemType == 31) {
            String intentDescription = des.getIntentString();
            if (intentDescription != null) {
                componentName = ComponentName.unflattenFromString(intentDescription);
                intent = VirtualAppInfo.createLaunchIntent(componentName);
            }

            String pkgName;
            if (componentName != null) {
                pkgName = componentName.getPackageName();
                title = UserHelper.getAppTitle(pkgName);
            } else {
                pkgName = "";
            }

            // For the single package named in this check, label and icon are reloaded from
            // PackageManager, and the icon is redrawn with IconRedrawManager using the theme base
            // path and the current padding. Any failure is logged and leaves the earlier title and
            // icon in place.
            if (componentName != null && "com.vivo.xspace".equals(pkgName)) {
                try {
                    final PackageManager manager = SystemServiceCache.getPackageManager2();
                    ActivityInfo info = manager.getActivityInfo(componentName, 786464);
                    title = info.loadLabel(manager);
                    Bitmap icon = IconProcessUtil.renderDrawableToBitmap(info.loadUnbadgedIcon(manager));
                    BitmapDrawable bmpDraw = new BitmapDrawable(LauncherApplication.getInstance().getResources(), icon);
                    float currentPadding = Utilities2.getCurrentPadding();
                    IconRedrawManager iconManager = new IconRedrawManager(LauncherApplication.getInstance(),
                            VirtualSystemThemeUtils.getThemeBasePath(), (int) currentPadding, 1, true);
                    icon = iconManager.createIconBitmap(LauncherApplication.getInstance(), bmpDraw, null, null, false);
                    iconBitmap = icon;
                } catch (PackageManager.NameNotFoundException e) {
                    AppLogger.errorWithThrowable(TAG, "NameNotFoundException mComponentName " + componentName, e);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "getIconException " + componentName, e);
                }
            }

            // Fall back to the stored title, then to the package name.
            if (TextUtils.isEmpty(title)) {
                // Example: if getAppTitle gives an empty title and the row title is empty too, a
                // component com.x/.Main ends up titled "com.x"; with no component the title
                // becomes "".
                title = des.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = !TextUtils.isEmpty(pkgName) ? pkgName : "";
                    AppLogger.error(TAG, " title is empty!!!!!");
                }
            }
            // Label is taken before the clone and STK rewrites below, so it keeps the base app
            // name.
            setLabel(title.toString());

            if (itemType == 31) {
                title = CloneAppManager.getInstance().getCloneTitle(title);
            }

            // For packages in STK_PACKAGES, a non-empty name from Utilities2.getStkAppName
            // replaces the title; an empty one keeps it.
            if (componentName != null && LauncherComponents.STK_PACKAGES.contains(componentName.getPackageName())) {
                String stkTitle = Utilities2.getStkAppName(LauncherApplication.getInstance(), componentName.getClassName());
                if (!TextUtils.isEmpty(stkTitle)) {
                    title = stkTitle;
                }
            }

            notificationNum = des.getNotificationNum();
            installShortcutPermission = des.getShortcutPermission();

            // Badges are hidden when BadgeSwitchManager says not to show them for the package; the
            // second argument is true only for type 31.
            final BadgeSwitchManager badgeSwitchManager = BadgeSwitchManager.getInstance();
            if (componentName != null) {
                setHideNotification(!badgeSwitchManager.isShowBadge(componentName.getPackageName(),
                        itemType == 31));
            }
        } else if (itemType == 32) {
            String intentDescription = des.getIntentString();
            if (intentDescription != null) {
                componentName = ComponentName.unflattenFromString(intentDescription);
            }
            title = des.getTitle();
            notificationNum = des.getNotificationNum();
            installShortcutPermission = des.getShortcutPermission();

            BadgeSwitchManager badgeSwitchManager = BadgeSwitchManager.getInstance();
            String iconKey = null;
            if (componentName != null) {
                iconKey = iconKey + componentName.getPackageName();
                setHideNotification(!badgeSwitchManager.isShowBadge(componentName.getPackageName(), false));
            }

            // A missing or undecodable stored icon falls back to the default drawable rendered to
            // a bitmap.
            Bitmap icon = BitmapUtils.decodeBytes(des.getIcon(), "VSReadFromValues_1 _" + iconKey);
            iconBitmap = icon == null
                    ? IconProcessUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_default, null))
                    : icon;
            // iconDrawable wraps the decoded bitmap; when a component exists, iconBitmap is then
            // replaced by IconProcessUtil.loadIconBitmap, so the two can hold different images.
            iconDrawable = new TargetDensityDrawable(null, iconBitmap);
            if (componentName != null) {
                TargetDensityDrawable newDrawable = new TargetDensityDrawable(context.getResources(), iconBitmap);
                iconBitmap = IconProcessUtil.loadIconBitmap(context, newDrawable);
            }
        } else if (itemType == 40 || itemType == 41 || itemType == 42
                || itemType == 62 || itemType == 64) {
            // Read title from values, since it won't be set in intent.
            title = des.getTitle();
            try {
                String intentDescription = des.getIntentString();

                if (intentDescription != null) {
                    // An intent string that fails to parse leaves intent null and is not reported;
                    // componentName is then left as it was.
                    intent = Intent.parseUri(intentDescription, 0);
                }
            } catch (URISyntaxException e) {
                intent = null;
            }

            if (intent != null) {
                componentName = intent.getComponent();
            }
            // Recomputed from the parsed component, so the user chosen earlier for these types is
            // replaced here.
            user = this.getShortcutUserHandleCompat(itemType, componentName);
            restoreFlag = des.getRestored();

            String iconPackage = des.getIconPackage();
            String iconResource = des.getIconResource();
            Bitmap icon = null;
            // A stored icon resource (package and resource name both present) takes precedence
            // over the stored icon bytes.
            if (iconPackage != null && iconResource != null) {
                shortcutIconResource = new Intent.ShortcutIconResource();
                shortcutIconResource.resourceName = iconResource;
                shortcutIconResource.packageName = iconPackage;
                icon = IconProcessUtil.loadShortcutIcon(
                        shortcutIconResource, context);
            } else {
                String iconKey = null;
                if (componentName != null) {
                    iconKey = iconKey + componentName.getPackageName();
                }
                icon = BitmapUtils.decodeBytes(des.getIcon(), "VSReadFromValues_2_" + iconKey);
            }

            iconBitmap = icon;
            // Falls back to the default icon, so iconBitmap is non-null before the type-specific
            // steps below.
            if (iconBitmap == null) {
                iconBitmap = IconProcessUtil.drawableToBitmap(
                        context.getResources().getDrawable(R.drawable.icon_default, null));
            }
            iconDrawable = new TargetDensityDrawable(context.getResources(),
                    iconBitmap);
            Bitmap newIconBitmap = null;
            // Type 41 swaps in a dual-app icon built from iconDrawable and the user handle; a null
            // result keeps the decoded icon.
            if (itemType == 41) {
                final PackageManager pm = SystemServiceCache.getPackageManager2();
                if (user != null) {
                    newIconBitmap = CloneAppManager.createDoubleAppIcon(context, pm, "", "",
                            iconDrawable, user.getUserHandle());
                }
                if (newIconBitmap != null) {
                    iconBitmap = newIconBitmap;
                }
            } else if (LauncherComponents.appGroupLaunchActivity.equals(getComponentName()) && user != null) {
                for (ShortcutInfoWrapper wrapper : ShortcutLauncher.getInstance(context).queryShortcuts(getIntentPackage(), user.getUserHandle())) {
                    Intent shortcutIntent = wrapper.toIntent();
                    if (!AppChangedHandler.isSameIntent(getIntent(), shortcutIntent)) {
                        continue;
                    }

                    Drawable shortcutDrawable = SystemServiceCache.getLauncherApps().getShortcutIconDrawable(
                            wrapper.getShortcutInfo(), LauncherEnvironment.getScreenWidthBucket());
                    iconBitmap = IconProcessUtil.drawableToBitmap(shortcutDrawable);
                }
            } else {
                // Other types pass the icon through IconProcessUtil.loadIconBitmap with the app's
                // resources.
                TargetDensityDrawable newDrawable = new TargetDensityDrawable(context.getResources(), iconBitmap);
                iconBitmap = IconProcessUtil.loadIconBitmap(context, newDrawable);
            }
        } else if (itemType == 10) {
            // Folders restore title, options and folderColor, the same columns writeToValues
            // writes for type 10.
            title = des.getTitle();
            options = des.getOptions();
            folderColor = des.getFolderColor();
        } else if (itemType == 43) {
            title = des.getTitle();
            String intentDescription = des.getIntentString();
            if (intentDescription != null) {
                componentName = ComponentName.unflattenFromString(intentDescription);
                intent = VirtualAppInfo.createLaunchIntent(componentName);
            }
            // Only for LauncherComponents.xspaceMoveInActivity the stored title is replaced by the
            // string resource custom_title.
            if (LauncherComponents.xspaceMoveInActivity.equals(componentName)) {
                title = LauncherApplication.getInstance().getResources().getString(R.string.custom_title);
            }
        } else if (itemType == 36) {
            title = des.getTitle();
            componentId = des.getComponentId();
        } else if (itemType == 21 || itemType == 20) {
            appWidgetId = des.getAppWidgetId();
            restored = des.getRestored();

            String iconKey = null;
            if (componentName != null) {
                iconKey = iconKey + componentName.getPackageName();
            }
            iconBitmap = BitmapUtils.decodeBytes(des.getIcon(), "VSReadFromValues_3_" + iconKey);

            String providerStr = des.getAppWidgetProvider();
            if (providerStr != null) {
                componentName = ComponentName.unflattenFromString(providerStr);
            }

            // When no stored preview decodes, one is loaded from the provider component with
            // AppWidgetUtils.loadPreviewForComponent.
            if (iconBitmap == null && componentName != null) {
                iconBitmap = AppWidgetUtils.loadPreviewForComponent(LauncherApplication.getInstance(),
                        componentName);
            }

            try {
                String intentDescription = des.getIntentString();
                if (intentDescription != null) {
                    intent = Intent.parseUri(intentDescription, 0);
                }
            } catch (URISyntaxException e) {
                intent = null;
            }
        } else if (itemType == 50) {
            appWidgetId = des.getAppWidgetId();
            AppLogger.debug(TAG, "read values: " + appWidgetId);
            restored = des.getRestored();
            String providerStr = des.getAppWidgetProvider();
            if (providerStr != null) {
                appWidgetProvider = ComponentName.unflattenFromString(providerStr);
            }

            AppLogger.debug(TAG, "read values: mProvider= " + appWidgetProvider);

            String intentDescription = des.getIntentString();
            if (intentDescription != null) {
                componentName = ComponentName.unflattenFromString(intentDescription);
                AppLogger.debug(TAG, "read values: mComponentName= " + componentName);
                intent = VirtualAppInfo.createLaunchIntent(componentName);
            }

            Bitmap previewBitmap = null;
            String iconKey = null;
            if (componentName != null) {
                iconKey = iconKey + componentName.getPackageName();
            }
            previewBitmap = BitmapUtils.decodeBytes(des.getIcon(), "VSReadFromValues_4_" + iconKey);

            iconBitmap = previewBitmap;

            if (iconBitmap == null && appWidgetProvider != null) {
                iconBitmap = AppWidgetUtils.loadPreviewForComponent(LauncherApplication.getInstance(),
                        appWidgetProvider);
            }

            final PackageManager manager = SystemServiceCache.getPackageManager2();
            try {
                // A null component is turned into NameNotFoundException so it reaches the same
                // fallback as an unknown component: the stored title.
                if (componentName == null) {
                    throw new PackageManager.NameNotFoundException("componentName is null");
                }
                ActivityInfo info = manager.getActivityInfo(componentName, 786464);
                CharSequence newTitle = info.loadLabel(manager);
                // Title order is the activity label, then the stored title, then "".
                if (TextUtils.isEmpty(newTitle)) {
                    newTitle = des.getTitle();
                    if (TextUtils.isEmpty(newTitle)) {
                        newTitle = "";
                        AppLogger.error(TAG, " title is empty!!!!!");
                    }
                }
                setLabel(newTitle.toString());

                if (itemType == 31) {
                    newTitle = CloneAppManager.getInstance().getCloneTitle(newTitle);
                }

                if (componentName != null && LauncherComponents.STK_PACKAGES.contains(componentName.getPackageName())) {
                    String stkTitle =
                            Utilities2.getStkAppName(LauncherApplication.getInstance(), componentName.getClassName());
                    if (!TextUtils.isEmpty(stkTitle)) {
                        newTitle = stkTitle;
                    }
                }

                title = newTitle;
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.errorWithThrowable(TAG, "NameNotFoundException mComponentName " + componentName, e);
                title = des.getTitle();
            }
        }

        // Runs for every type, including those with no branch above, so these fields always come
        // from the row.
        activateFlag = des.getUnclickedFlag();
        installType = des.getInstallType();
        appClassification = des.getAppClassification();

        // Registration uses the componentName as resolved by the branch above, which may be null.
        if (AppActivateFlagManager.getInstance().isAppFlagVisible(installType, itemType, activateFlag)) {
            AppActivateFlagManager.getInstance().addNewInstalledApp(componentName);
        }

        appIndicate = des.getAppIndicate();
    }

    public int getActivateFlag() {
        return activateFlag;
    }

    /**
     * Passes token 0, so it writes only while the stored token is 0.
     */
    public void setActivateFlag(int flag) {
        setActivateFlag(flag, 0);
    }

    /**
     * Set activateFlag according to updateInfoHashCode.
     * @param flag
     *         activate flag
     * @param updateInfoHashCode
     *            hashcode to compare
     */
    public void setActivateFlag(int flag, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        activateFlag = flag;
    }

    /**
     * Stored without a token check and not copied by the copy constructor.
     */
    public void setShortcutComponent(ComponentName componentName) {
        this.shortcutComponent = componentName;
    }

    /**
     * A non-positive height is replaced by the twenty_dp_s dimension. A height at or above the
     * screen height is cut to four fifths of it: with a 2400 px screen, 3000 becomes 1920 and 2400
     * also becomes 1920.
     */
    public void setMaxHeight(int maxHeight) {
        final int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
        if (maxHeight <= 0) {
            maxHeight = VirtualSystemLauncher
                    .getInstance().getResources().getDimensionPixelSize(R.dimen.twenty_dp_s);
        }
        this.maxHeight = maxHeight >= screenHeight ? screenHeight * 4 / 5 : maxHeight;
    }

    /**
     * A non-positive width is replaced by the twenty_eight_dp_s dimension. Only a width strictly
     * above the screen width is cut to four fifths: on a 1080 px screen, 1200 becomes 864 while
     * 1080 stays 1080.
     */
    public void setMaxWidth(int maxWidth) {
        final int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
        if (maxWidth <= 0) {
            maxWidth = VirtualSystemLauncher
                    .getInstance().getResources().getDimensionPixelSize(R.dimen.twenty_eight_dp_s);
        }
        this.maxWidth = maxWidth > screenWidth ? screenWidth * 4 / 5 : maxWidth;
    }

    public String getAppClassification() {
        return appClassification;
    }

    /**
     * Passes token 0, so it writes only while the stored token is 0.
     */
    public void setAppClassification(String appClassification) {
        setAppClassification(appClassification, 0);
    }

    /**
     * Set appClassification according to updateInfoHashCode.
     * @param appClassification
     *         appClassification
     * @param updateInfoHashCode
     *            hashcode to compare
     */
    public void setAppClassification(String appClassification, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        this.appClassification = appClassification;
    }

    public int getAppIndicate() {
        return appIndicate;
    }

    public void setAppWidgetId(int appWidgetId) {
        setAppWidgetId(appWidgetId, 0);
    }

    /**
     * Set updateInfoHashCode and compare with the old one.
     * @param newUpdateInfoHashCode
     *            new hashcode
     * @param oldUpdateInfoHashCode
     *            old hashcode to compare
     * @return true or false
     */
    public boolean updateHashIfMatch(long newUpdateInfoHashCode, long oldUpdateInfoHashCode) {
        if (updateInfoHashCode != oldUpdateInfoHashCode) {
            return false;
        }

        updateInfoHashCode = newUpdateInfoHashCode;
        return true;
    }

    /**
     * Set appWidgetId with updateHashCode.
     * @param i
     *            AppWidgetId
     * @param updateInfoHashCode
     *            hashCode to compare
     */
    public void setAppWidgetId(int i, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        appWidgetId = i;
    }

    @Override
    public ItemAttribute clone() {
        return new ItemAttribute(this);
    }

    /**
     * Rejects null with an error log before the token check; the two-argument overload accepts
     * null.
     */
    public void setComponentName(ComponentName c) {
        if (c == null) {
            AppLogger.error(TAG, "componentName is null");
            return;
        }
        setComponentName(c, 0);
    }

    /**
     * Set componentName with updateHashCode.
     * @param c
     *            component name
     * @param updateInfoHashCode
     *            hashCOde to compare
     */
    public void setComponentName(ComponentName c, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        componentName = c;
    }

    /**
     * Return shortcutComponent.
     * @return shortcutComponent
     */
    public ComponentName getShortcutComponent() {
        return shortcutComponent;
    }


    /**
     * Writes directly, with no token check.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setSerialNumber(long serialNumber) {
        setSerialNumber(serialNumber, 0);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Set serialNumber accoding to updateInfoHashCode.
     * @param serialNumber
     *            serialNumber
     * @param updateInfoHashCode
     *            hashcode to compare
     */
    public void setSerialNumber(long serialNumber, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        this.serialNumber = serialNumber;
    }

    /**
     * Passes token 0, so it writes only while the stored token is 0.
     */
    public void setFolderColor(int fc) {
        setFolderColor(fc, 0);

    }

    /**
     * Set folderColor with updateHashCode.
     * @param fc
     *            folderColor
     * @param updateInfoHashCode
     *            hashCode to compare
     */
    public void setFolderColor(int fc, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        folderColor = fc;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public void setHideNotification(boolean hideNotify) {
        setHideNotification(hideNotify, 0);
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    /**
     * Set hideNotification according to updateInfoHashCode.
     * @param hideNotify
     *            hideNotify
     * @param updateInfoHashCode
     *            hashcode to compare
     */
    public void setHideNotification(boolean hideNotify, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        hideNotification = hideNotify;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setIconBitmap(Bitmap iconB) {
        setIconBitmap(iconB, 0);
    }

    /**
     * Get ComponentName.
     * @return ComponentName instance
     */
    public ComponentName getComponentName() {
        if (itemType == 20 || itemType == 21) {
            return componentName;
        }
        if (getIntent() != null && getIntent().getComponent() != null) {
            return getIntent().getComponent();
        }
        return componentName;
    }

    /**
     * Set iconB with updateHashCode.
     * @param iconB
     *            iconB
     * @param updateInfoHashCode
     *            hashCode to compare
     */
    public void setIconBitmap(Bitmap iconB, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        iconBitmap = iconB;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setIconDrawable(Drawable iconD) {
        setIconDrawable(iconD, 0);
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    /**
     * Set iconD with upadateHashCode.
     * @param iconD
     *            the icon resource of shortcut
     * @param updateInfoHashCode
     *            hashCOde to compare
     */
    public void setIconDrawable(Drawable iconD, long updateInfoHashCode) {
        // A null drawable is rejected and logged before the token is checked, so a null can never
        // be stored through this method.
        if (iconD == null) {
            AppLogger.error(TAG, "setIconDrawable iconDrawable is null!");
            return;
        }
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        iconDrawable = iconD;
    }

    public int getFolderColor() {
        return folderColor;
    }

    public void setShortcutIconResource(Intent.ShortcutIconResource siResource) {
        setShortcutIconResource(siResource, 0);
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setShortcutIconResource(Intent.ShortcutIconResource siResource,
                                        long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        shortcutIconResource = siResource;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Has no one-argument variant; itemId changes only with a matching token.
     */
    public void setItemId(long ID, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        itemId = ID;
    }

    public Intent.ShortcutIconResource getShortcutIconResource() {
        return shortcutIconResource;
    }

    public void setInstallShortcutPermission(int permission) {
        setInstallShortcutPermission(permission, 0);
    }

    public int getInstallShortcutPermission() {
        return installShortcutPermission;
    }

    /**
     * Set installShortcutPermission according to updateInfoHashCode.
     * @param permission
     *            the shortcut permission value
     * @param updateInfoHashCode
     *            hashcode to compare
     */
    public void setInstallShortcutPermission(int permission, long updateInfoHashCode) {
        // Logs the stored token on every call, including calls the check then drops.
        AppLogger.debug(TAG,
                "setInstallShortcutPermission mUpdateInfoHashCode" + this.updateInfoHashCode);
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        installShortcutPermission = permission;
    }

    public int getInstallType() {
        return installType;
    }

    /**
     * Passes token 0, so it writes only while the stored token is 0.
     */
    public void setIntent(Intent i) {
        setIntent(i, 0);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("Item Attribute(id=").append(itemId).append(" type=")
                .append(itemType).append(" rank=").append(rank).append(" user=").append(user)
                .append(" title=").append(title).append(" mAppWidgetId=")
                .append(getAppWidgetId()).append(" " + "getFolderColor=").append(getFolderColor());
        str.append(") componentName=").append(componentName);
        str.append(", mNotificationNum=").append(notificationNum).append(", mHideNotification: ")
                .append(hideNotification).append(", mAppClassfication: ").append(appClassification)
                .append(", mActivateFlag: ").append(activateFlag)
                .append(", mInstallType: ").append(installType)
                .append(", mComponentId: ").append(componentId);
        return str.toString();

    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent i, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        intent = i;
    }

    public int getItemType() {
        return itemType;
    }

    public void setPinned(boolean p, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        pinned = p;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    /**
     * Passes token 0; on an instance built with a non-zero token this call is ignored.
     */
    public void setItemType(int it) {
        setItemType(it, 0);
    }

    public int getOptions() {
        return options;
    }

    /**
     * Set itemType with hashCode.
     * @param it
     *            item type
     * @param updateInfoHashCode
     *            hashCode to compare
     */
    public void setItemType(int it, long updateInfoHashCode) {
        if (updateInfoHashCode != this.updateInfoHashCode) {
            return;
        }
        itemType = it;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * Set item label according to string.
     * @param label
     *            label to set
     */
    public String getLabel() {
        return label;
    }

    /**
     * Written by readFromDataItem with the base title, before clone or STK renaming.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Return package name from intent.
     * @return package name
     */
    public String getIntentPackage() {
        String pkgName = "";
        if (intent != null) {
            pkgName = intent.getPackage();
            if (pkgName == null) {
                if (intent.getComponent() != null) {
                    pkgName = intent.getComponent().getPackageName();
                }
            }
        }
        return pkgName != null ? pkgName : "";
    }

    /**
     * Passes token 0, so it writes only while the stored token is 0.
     */
    public void setNotificationNum(int count) {
        setNotificationNum(count, 0);
    }

}
