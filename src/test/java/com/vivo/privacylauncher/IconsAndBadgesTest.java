package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.anim2.FancyDrawableManager;
import app.pelsalia.PelsaLiaManager;

/** Icons on the running launcher: their mask and title, the notification badge and the icon size. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class IconsAndBadgesTest {

    @Test
    public void appIconsAreDrawnThroughTheirMaskWithTheirTitle() throws Exception {
        LauncherItemIcon mail = findIcon(StartLauncher.startLauncher().getWorkspace(), "Mail");
        assertEquals("Mail", mail.getText().toString());
        Bitmap icon = draw(mail.getCompoundDrawables()[1]);
        // The mask is a rounded outline: its corner is cut away, its middle keeps the app's icon.
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        assertTrue(Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 0);
    }

    @Test
    public void aBadgeBroadcastPutsTheCountOnTheAppsIcon() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        Intent intent = new Intent("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                .putExtra("package", "com.example.mail")
                .putExtra("class", "com.example.mail.MainActivity")
                .putExtra("badgenumber", 3);
        // The phone's notification service holds the permission the receiver asks of senders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.vivo.abe.permission.launcher.notification.num");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        LauncherItemIcon mail = findIcon(launcher.getWorkspace(), "Mail");
        // The count travels through the badge queue's own threads before the icon binds it.
        long deadline = System.currentTimeMillis() + 10_000L;
        while ((mail.mNotificationBadge == null || mail.mNotificationBadge.badgeNum != 3)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(mail.mNotificationBadge);
        assertEquals(3, mail.mNotificationBadge.badgeNum);
        assertTrue(mail.mNotificationBadge.isVisible());
    }

    @Test
    public void anIconSizeUpdateRedrawsTheIconsAtTheNewSize() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        int before = findIcon(launcher.getWorkspace(), "Mail").getCompoundDrawables()[1].getIntrinsicWidth();
        PelsaLiaManager.getInstance().iconSize = PelsaLiaManager.getInstance().iconSize == 0 ? 2 : 0;
        FancyDrawableManager.getInstance().updateDesktopIcon(launcher, FancyDrawableManager.TYPE_ICON_SIZE, 0, 0);
        // The update runs on its own thread, then posts the new drawables to the main thread.
        long deadline = System.currentTimeMillis() + 10_000L;
        int after = before;
        while (after == before && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            after = findIcon(launcher.getWorkspace(), "Mail").getCompoundDrawables()[1].getIntrinsicWidth();
        }
        assertNotEquals(before, after);
    }

    static LauncherItemIcon findIcon(VirtualSystemWorkspace workspace, String title) {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout page = workspace.getPageAt(i);
            for (int j = 0; page != null && j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                View item = page.getShortcutsAndWidgets().getChildAt(j);
                if (item instanceof LauncherItemIcon && title.equals(((LauncherItemIcon) item).getTitle())) {
                    return (LauncherItemIcon) item;
                }
            }
        }
        throw new AssertionError("no icon titled " + title);
    }

    static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
