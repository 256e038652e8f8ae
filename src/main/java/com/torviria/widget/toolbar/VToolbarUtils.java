/*
 * Static helpers for the VToolbar widget, with no state of their own. One group walks the view
 * tree: the VToolbar, then its first Toolbar child, then that child's first ActionMenuView, to
 * find the view shown for a menu item; others change touch or accessibility behaviour of a given
 * view. The other group picks dimension resource ids, text weight, centering, highlight and
 * margins from a version number. Depending on the method, that version comes from the float
 * argument or from RomVersionUtils.getRomVersion().
 */
package com.torviria.widget.toolbar;

import com.torviria.core.utils.ReflectUtils2;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.vivo.privacylauncher.R;

@SuppressLint("RestrictedApi")
public class VToolbarUtils {

	
	/**
	 * 通过id获取VToolbar显示的MenuItem相关组件
	 * @param toolBar 工具栏组件
	 * @param itemId menu item id
	 */
	public static View getActionMenuItemView(VToolbar toolBar, int itemId) {
		// 先从actionMenuView的子View中查找actionMenuItemView，找不到再从menu的MenuItem中查找
		ActionMenuView actionMenuView = getActionMenuView(toolBar);
		// Null when the toolbar has no Toolbar child or that child holds no ActionMenuView.
		if (actionMenuView == null) {
			return null;
		}
		// First pass prefers a rendered ActionMenuItemView whose item data carries the id; the
		// first match ends the scan.
		int childCount = actionMenuView.getChildCount();
		View foundItem = null;
		for (int i = 0; i < childCount; i++) {
			View currentView = actionMenuView.getChildAt(i);
			if(currentView instanceof ActionMenuItemView) {
				ActionMenuItemView itemView = (ActionMenuItemView)currentView;
				if (itemView.getItemData().getItemId() == itemId) {
					foundItem = itemView;
					break;
				}
			}
		}

		// Fallback for items not rendered as ActionMenuItemView: the matching MenuItem's action
		// view is returned, which is null if it has none. An id found in neither place leaves
		// foundItem null.
		if (foundItem == null) {
			Menu menu = actionMenuView.getMenu();
			for (int i = 0; i < menu.size(); i++) {
				MenuItem menuItem = menu.getItem(i);
				if (menuItem.getItemId() == itemId) {
					foundItem = menuItem.getActionView();
					break;
				}
			}
		}

		return foundItem;
	}

	/**
	 * 获取actionMenuView
	 */
	public static ActionMenuView getActionMenuView(VToolbar toolBar) {
		// Only two levels are searched: the first direct Toolbar child, then the first ActionMenuView
		// directly inside it.
		int childCount = toolBar.getChildCount();
		Toolbar menuView = null;
		for (int i = 0; i < childCount; i++) {
			if (toolBar.getChildAt(i) instanceof Toolbar) {
				menuView = (Toolbar) toolBar.getChildAt(i);
				break;
			}

		}
		// Without a Toolbar child there is no menu view to search.
		if (menuView == null) {
			return null;
		}

		int menuViewChildCount = menuView.getChildCount();
		ActionMenuView actionMenuView = null;
		for (int i = 0; i < menuViewChildCount; i++) {
			if (menuView.getChildAt(i) instanceof ActionMenuView) {
				actionMenuView = (ActionMenuView) menuView.getChildAt(i);
				break;
			}
		}

		// Null when the Toolbar holds no ActionMenuView as a direct child.
		return actionMenuView;
	}

	/**
	 * 是否有OnTouchListener
	 */
	public static boolean isViewHasTouchListener(View view) {
		if (view == null) {
			return false;
		}
		// Uses ReflectUtils2 to call getListenerInfo on the view and then read that object's
		// mOnTouchListener field.
		Object o = ReflectUtils2.invokeMethod(view, "getListenerInfo"
				, new Class[]{}, new Object[]{});
		// A null field value fails instanceof, so a view without a touch listener reports false.
		if (ReflectUtils2.getField(o, "mOnTouchListener") instanceof View.OnTouchListener) {
			return true;
		}
		return false;
	}

	/**
	 * 移除View的无障碍按钮
	 */
	public static void removeViewAccessibilityButton(View view) {
		if (view == null) {
			return;
		}
		// Installs a new delegate, replacing any delegate the view already had. Each time node
		// info is built, the click action is removed and the node is marked not clickable.
		ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				// super runs first so the default node info exists before the click action is
				// stripped from it.
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
			}
		});
	}

	/**
	 * 获取有差异的一级标题显示尺寸
	 */
	public static int romMergeTextSizeResId_FirstTitle(float androidVersionCode) {
		// Picks by RomVersionUtils.getRomVersion(): 14.0 or above gives the rom14_0 size, anything
		// lower the rom13_5 size.
		return RomVersionUtils.getRomVersion()>=14.0f?R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0
				:R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
	}

	/**
	 * 获取有差异的二级副标题显示尺寸
	 */
	public static int romMergeTextSizeResId_SecondSubTitle(float androidVersionCode, boolean isLandStyle) {
		// Only the landscape flag decides here; both results are rom13_5 dimensions.
		if (isLandStyle) {
			return R.dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5;
		}
		return R.dimen.torviria_vtoolbar_subtitle_text_size_rom13_5;
	}

	/**
	 * 获取有差异的二级主标题显示尺寸
	 *
	 * @param hasSubtitle 主标题下面是否有副标题
	 * @param isLandStyle 是否横向标题
	 */
	public static int romMergeTextSizeResId_SecondTitle(float androidVersionCode, boolean hasSubtitle, boolean isLandStyle) {
		// Read once and used for both the landscape and the normal choice. At 14.0 or above, the
		// subtitle flag picks between two sizes; below 14.0, one size is used with or without a
		// subtitle.
		float romVersion = RomVersionUtils.getRomVersion();
		if (isLandStyle) {
			return romVersion>=14.0f? (hasSubtitle ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 :R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0 )
					:R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
		}
		return romVersion>=14.0f? (hasSubtitle ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 :R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0 )
				:R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
	}

	/**
	 * 设置有差异的一级标题字重
	 */
	public static void romMergeTextWeight_FirstTitle(TextView titleTextView, float androidVersionCode) {
		// When isBbkFallbackFont is false the title is simply set bold. Otherwise ROM 14.0 and
		// above set weight 70, and older ROMs use the default typeface, or bold when that is null.
		if(!TextWeightUtils.isBbkFallbackFont()) {
			titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
			return;
		}
		if(RomVersionUtils.getRomVersion() >= 14.0f) {
			TextWeightUtils.setTextWeightRom14(titleTextView, 70);
		} else {
			Typeface typeface = TextWeightUtils.getDefaultTypeface(titleTextView.getContext());
			titleTextView.setTypeface(typeface==null?Typeface.DEFAULT_BOLD:typeface);
		}
	}


	public static int romMergeTitleAndSubtitleOffset_FirstTitle(float androidVersionCode) {
		// Same 14.0 split on getRomVersion() as the first-title text size.
		return RomVersionUtils.getRomVersion()>=14.0f?R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0
				:R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5;
	}

	public static int romMergeTitleAndSubtitleOffset_SecondTitle(float androidVersionCode) {
		return R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom13_5;
	}

	/**
	 * 工具栏标题是否居中
	 * 一级标题：androidVersionCode<=4.5 居中
	 * 其他标题：副标题存在、14.0及以上、11.0~13.0 居左，其他居中
	 *
	 * @param hasSubtitle 是否有居左副标题
	 */
	public static boolean romMergeTitleCenter(float androidVersionCode, int titleStyle, boolean hasSubtitle) {
		// Example: titleStyle 2 with no subtitle and version 13.8 falls past the 14.0, 13.0–13.5
		// and 11.0–13.0 checks into the last else, so the title is centered; version 12.0 gives
		// left alignment. For titleStyle 1 only the version matters: 4.5 centers, 5.0 does not.
		boolean themeEnable = true;
		if (titleStyle == 1) {
			themeEnable = !(androidVersionCode > 4.5);
		} else {
			if (hasSubtitle) {
				themeEnable = false;
			} else {

				if (androidVersionCode >= 14.0f) {
					themeEnable = false;
				} else if (androidVersionCode <= 13.5 && androidVersionCode >= 13.0) {
					themeEnable = true;
				} else if ((11.0 <= androidVersionCode && androidVersionCode < 13.0)) {
					themeEnable = false;
				} else {
					themeEnable = true;
				}
			}
		}

		return themeEnable;
	}

	/**
	 * 获取有差异的标题栏高度
	 */
	public static int romMergeTitleHeightDimenResId(float androidVersionCode, int titleStyle) {
		int heightResId;
		// Checked from the highest threshold down, so the first match wins: 13.5 and 14.0 both
		// take the rom13_5 height, and titleStyle only matters from 11.0 up to below 12.0.
		if (androidVersionCode >= 13.0f) {
			heightResId = R.dimen.torviria_vtoolbar_default_height_rom13_5;
		} else if (androidVersionCode >= 12.0f) {
			heightResId = R.dimen.torviria_vtoolbar_default_height_rom12;
		} else if (androidVersionCode >= 11.0f) {
			if (titleStyle == 1) {
				heightResId = R.dimen.torviria_vtoolbar_default_height_level_first_rom11_0;
			} else {
				heightResId = R.dimen.torviria_vtoolbar_default_height_level_second_rom11_0;
			}
		} else if (androidVersionCode >= 9.0f) {
			heightResId = R.dimen.torviria_vtoolbar_default_height_rom9;
		} else {
			heightResId = R.dimen.torviria_vtoolbar_default_height_rom4_5;
		}

		return heightResId;
	}

	/**
	 * 判断标题是否有高光效果
	 *
	 * @param androidVersionCode 系统版本号
	 * @param titleStyle         标题级别
	 */
	public static boolean romMergeTitleHighLight(float androidVersionCode, int titleStyle) {
		boolean isHighLight;
		// For titleStyle 1 this is true only from 13.0 to 13.5 inclusive; for any other style it
		// is true there and also from 14.0 up. Example: 13.8 gives false for both, while 14.0
		// gives false for style 1 and true otherwise.
		if (titleStyle == 1) {
			isHighLight = (androidVersionCode >= 14.0f || !(androidVersionCode <= 13.5 && androidVersionCode >= 13.0f)) ? false : true;
		} else {
			isHighLight = androidVersionCode >= 14.0f?true:((androidVersionCode <= 13.5 && androidVersionCode >= 13.0f) ? true : false);
		}
		return isHighLight;
	}

	/**
	 * 获取标题距离start、end的尺寸(dp)
	 */
	public static int romMergeTitleMarginStartEnd(float androidVersionCode) {
		// Returns a dp count, not a resource id. Results: 11.0 and up give 48; 3.0 to below 11.0
		// give 54; 2.6 to below 3.0 give 48; below 2.6 keeps the initial 54. Example: 2.8 gives
		// 48.
		int dp = 54;
		if (androidVersionCode >= 11.0f) {
			dp = 48;
		} else if (androidVersionCode >= 3.0) {
			dp = 54;
		} else if (androidVersionCode >= 2.6) {
			dp = 48;
		}
		return dp;
	}
}
