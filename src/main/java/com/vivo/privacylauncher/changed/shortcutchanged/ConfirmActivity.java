/*
 * Handles a pin-shortcut request sent to the launcher. onCreate resolves the
 * LauncherApps.PinItemRequest from the launching intent and, if it carries a ShortcutInfo, calls
 * addShortcut. addShortcut repackages the shortcut as an install-shortcut style intent holding the
 * name, icon, target intent, create mode and the original request, and hands it to
 * ShortcutPinRequester. Every failure path shows the failed-add toast, and every path ends in
 * finish.
 */
package com.vivo.privacylauncher.changed.shortcutchanged;

import app.log2.AppLogger;

import app.windowmanager.ShortcutInfoReflection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.privacylauncher.R;

import app.clone.CloneAppManager;

import app.shortcut.request.ShortcutPinRequester;

import app.launcher.item.ShortcutInfoWrapper;

public class ConfirmActivity extends Activity {

    public ShortcutInfo shortcutInfo;
    /**
     * Stays empty unless the shortcut's extras hold a String under EXTRA_CREATE_MODE.
     */
    public String createMode = "";
    public LauncherApps.PinItemRequest shortcutRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("Launcher.ConfirmActivity", "onCreate...");
        shortcutRequest = getSystemService(LauncherApps.class).getPinItemRequest(getIntent());
        // Null when the launching intent carries no pin request.
        if (shortcutRequest == null) {
            AppLogger.debug("Launcher.ConfirmActivity", "try to add shortcut, but extra is null");
            Toast.makeText(this, getString(R.string.toast_add_shortcut_failed), Toast.LENGTH_SHORT).show();
        } else {
            shortcutInfo = shortcutRequest.getShortcutInfo();
            if (shortcutInfo != null) {
                addShortcut();
                // Returns early because addShortcut calls finish itself.
                return;
            } else {
                Toast.makeText(this, getResources().getString(R.string.toast_add_shortcut_failed), Toast.LENGTH_SHORT).show();
                AppLogger.error("Launcher.ConfirmActivity", "try to add shortcut, but shortcutInfo is null");
            }
        }
        finish();
    }

    public void addShortcut() {
        // Type 1 is LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT; any other type, such as an
        // app widget, is rejected with the toast.
        if (shortcutRequest.getRequestType() == 1) {
            AppLogger.debug("Launcher.ConfirmActivity", "add shortcut...");
            try {
                ShortcutInfoWrapper shortcutInfoWrapper = new ShortcutInfoWrapper(shortcutInfo);
                Intent shortcutIntent = shortcutInfoWrapper.toIntent();
                CharSequence label = shortcutInfo.getLongLabel();
                // Prefers the long label and falls back to the short label when the long one is
                // null or empty.
                if (TextUtils.isEmpty(label)) {
                    label = shortcutInfo.getShortLabel();
                }
                Icon icon = ShortcutInfoReflection.getIcon(shortcutInfo);
                // A missing icon is only warned about; the intent is still sent with a null icon
                // extra.
                if (icon == null) {
                    AppLogger.warn("Launcher.ConfirmActivity", "Icon is null !");
                }
                PersistableBundle bundle = shortcutInfo.getExtras();
                if (bundle != null) {
                    Object obj= bundle.get("EXTRA_CREATE_MODE");
                    // A value of another type under the key is treated as an empty mode.
                    createMode = obj instanceof String ? (String) obj : "";
                }
                Intent addShortcutIntent = new Intent();
                addShortcutIntent.setComponent(shortcutInfoWrapper.getActivity())
                        .setPackage(shortcutInfoWrapper.getPackageName());
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addShortcutIntent.putExtra("EXTRA_CREATE_MODE", createMode);
                // If copying the original request parcel fails, the toast is shown but the pin
                // request is still made, just without that extra.
                try {
                    Parcelable parcelable = getIntent().getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
                    addShortcutIntent.putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, parcelable);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.toast_add_shortcut_failed), Toast.LENGTH_SHORT).show();
                    AppLogger.debug("Launcher.ConfirmActivity", " getParcelableExtra err " + e);
                }
                // Shortcuts of the clone user get the clone extras.
                if (ShortcutInfoReflection.getUserId(shortcutInfo) == CloneAppManager.getInstance().resolveCloneUserId(this)) {
                    addShortcutIntent = CloneAppManager.getInstance().putCloneExtras(addShortcutIntent);
                }
                // Passes the original request along so ShortcutPinRequester can act on it.
                ShortcutPinRequester.getInstance().requestPin(this, addShortcutIntent, shortcutRequest);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.toast_add_shortcut_failed), Toast.LENGTH_SHORT).show();
                AppLogger.errorWithThrowable("Launcher.ConfirmActivity", "add shortcut exception : ", e);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.toast_add_shortcut_failed), Toast.LENGTH_SHORT).show();
            AppLogger.debug("Launcher.ConfirmActivity", "add shortCut requestType " +
                    shortcutRequest.getRequestType());
        }
        // Reached on every branch, so the activity closes right after handing off or failing.
        finish();
    }

}
