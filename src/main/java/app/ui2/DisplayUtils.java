/*
 * Static helpers for dialog layout and display checks: dialog margins taken from system fillet
 * settings and the ROM version, settings and accessibility queries, a view-tree search for text
 * editors, and reflective calls on views and displays. The settings and display queries catch
 * their exceptions and return a default such as -1 or false. Several static flags hold device
 * traits that their getters return as stored.
 */
package app.ui2;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;


import java.lang.reflect.Field;

public class DisplayUtils {

	public static boolean isFoldDevice;
	public static boolean isTabletCached;
	public static boolean isTabletChecked;
	public static boolean supportsSmartMultiWindow;
	public static boolean edgeEffectEnabled = true;
	public static int cachedDockSide = -1;
	public static int cachedFreeformState = -1;
	
	/**
	 * Picks the dimension for a fillet level, stepping down while the level exceeds maxLevel.
	 * Example: level 3 with maxLevel 1 goes to 2, then to 1, and returns dimenLevel1. Level 0
	 * always returns dimenLevel0, and levels outside 0 to 3 return dimenLevel1 whatever maxLevel
	 * is.
	 */
	public static int getDimensionForLevel(Context context, int level, int maxLevel) {
		switch (level) {
		case 0:
			return context.getResources().getDimensionPixelSize(ResourceDimens.dimenLevel0);
		case 1:
			int nSpaLevel1 = context.getResources().getDimensionPixelSize(ResourceDimens.dimenLevel1);
			if (level > maxLevel) {
				return getDimensionForLevel(context, level - 1, maxLevel);
			}
			return nSpaLevel1;
		case 2:
			int nSpaLevel2 = context.getResources().getDimensionPixelSize(ResourceDimens.dimenLevel2);
			if (level > maxLevel) {
				return getDimensionForLevel(context, level - 1, maxLevel);
			}
			return nSpaLevel2;
		case 3:
			int nSpaLevel3 = context.getResources().getDimensionPixelSize(ResourceDimens.dimenLevel3);
			if (level > maxLevel) {
				return getDimensionForLevel(context, level - 1, maxLevel);
			}
			return nSpaLevel3;
		default:
			return context.getResources().getDimensionPixelSize(ResourceDimens.dimenLevel1);
		}
	}
	
	/**
	 * Falls back to dimenBase unless VThemeIconUtils.isFollowSystemFillet() is true and
	 * RomVersionUtils.getMergedRomVersion is at least 13.
	 */
	public static int getDialogMargin(Context context, int maxLevel) {
		int nMargin = context.getResources().getDimensionPixelSize(ResourceDimens.dimenBase);
		if (!VThemeIconUtils.isFollowSystemFillet()) {
			return nMargin;
		}
		// From 14 on, the margin follows the fillet level, capped by maxLevel through
		// getDimensionForLevel.
		if (RomVersionUtils.getMergedRomVersion(context) >= 14.0F) {
			int nLevel = VThemeIconUtils.getSystemFilletLevel();
			// -1 from getSystemFilletLevel() means no level, so dimenLevel1 is used instead.
			if (nLevel != -1) {
				return getDimensionForLevel(context, nLevel, maxLevel);
			}
			return context.getResources().getDimensionPixelSize(ResourceDimens.dimenLevel1);
		} else if (RomVersionUtils.getMergedRomVersion(context) >= 13.0F) {
			// In the 13 range, getSystemFilletMargin() is used only when getSystemFilletLevel() is
			// exactly 0, and only when getSystemFilletMargin() is not -1.
			if (VThemeIconUtils.getSystemFilletLevel() != 0) {
				return context.getResources().getDimensionPixelSize(ResourceDimens.dimenBase);
			}
			int options = VThemeIconUtils.getSystemFilletMargin();
			if (options != -1) {
				return options;
			}
		} else {
			return nMargin;
		}
		return nMargin;
	}

	public static int getCachedDockSide() {
		return cachedDockSide;
	}
	
	/**
	 * Reads the global dock-side setting; a missing value or any exception gives -1.
	 */
	public static int getDockSideSetting(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), "multiwindow_dock_side", -1);
        } catch (Exception e) {
            return -1;
        }
    }
	
	public static boolean isEdgeEffectEnabled() {
		return edgeEffectEnabled;
	}

	public static int getCachedFreeformState() {
		return cachedFreeformState;
	}

	/**
	 * Depth-first search that visits children from last to first and stops at the first view whose
	 * onCheckIsTextEditor is true; a null view gives false.
	 */
	public static boolean hasTextEditor(View view) {
		if (view == null)
			return false;
		if (view.onCheckIsTextEditor())
			return true;

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount(); i > 0;) {
				i--;
				if (hasTextEditor(group.getChildAt(i))) {
					return true;
				}
			}
			return false;
		}

		return false;

	}
	
	public static boolean isTablet(Context context) {
		// The first call stores ResourceUtils2.isGlobalTheme(context); later calls return that
		// result without reading their context.
		if (!isTabletChecked) {
			isTabletCached = ResourceUtils2.isGlobalTheme(context);
			isTabletChecked = true;
		}
		return isTabletCached;
	}

	public static boolean isFoldDevice() {
		return isFoldDevice;
	}

	/**
	 * True only on a foldable device whose first display from getDisplays(null) has id 1; a
	 * non-foldable device or any exception gives false.
	 */
	public static boolean isOnSecondaryDisplay(Context context) {
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
            if (DeviceUtils.isFoldableDevice()) {
                return displayManager.getDisplays(null)[0].getDisplayId() == 1;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

	public static boolean isOnExternalDisplay(Context context) {
        try {
            // Reads the hidden DisplayInfo.uniqueId of the default display via reflection
            Display display = ((DisplayManager) context.getSystemService("display")).getDisplay(0);
            Field declaredField = display.getClass().getDeclaredField("mDisplayInfo");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(display);
            Field declaredField2 = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            declaredField2.setAccessible(true);
            // Any missing field or failed access in the lookups above lands in the catch and
            // returns false.
            return "local:secondary".equals((String) declaredField2.get(obj));
        } catch (Exception e) {
            return false;
        }
    }

	public static boolean isSmartMultiWindowSupported() {
		return supportsSmartMultiWindow;
	}

	public static boolean isFreeformEnabled(Context context) {
        try {
            // True only when the setting equals 1; an absent setting reads as 0 and gives false.
            return Settings.System.getInt(context.getContentResolver(), "smartmultiwindow_freeform", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

	public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        // Needs both accessibility and touch exploration enabled; a null manager gives false.
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

	public static void setEdgeEffectCompat(View view, boolean enabled) {
        try {
            // Looks the public method up on the view's runtime class; if it is missing or the call
            // fails, the error is logged and the view is left unchanged.
            view.getClass().getMethod("setEdgeEffect", boolean.class).invoke(view, enabled);
        } catch (Exception e) {
            LogUtils2.i("VDialogUtils reflect error: " + e.getMessage());
        }
    }

	public static void setSpringEffectCompat(View view, boolean enabled) {
        try {
            // Uses the same lookup as setEdgeEffectCompat, for setSpringEffect.
            view.getClass().getMethod("setSpringEffect", boolean.class).invoke(view, enabled);
        } catch (Exception e) {
            LogUtils2.i("VDialogUtils reflect error: " + e.getMessage());
        }
    }
	
}
