package com.vivo.privacylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.time.Duration;

import launcher.collection.BackgroundExecutor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLauncherApps;

import app.anim2.FancyDrawableManager;
import app.drag.DragOptions;
import app.drag.VirtualSystemDragObject;
import app.launcher.layout.CellLayoutUtil;
import app.workspace.WorkspacePresenter;
import app.pelsalia.PelsaLiaManager;

/** Icons on the running launcher: their mask and title, the notification badge and the icon size. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN, shadows = IconsAndBadgesTest.ShadowResolvingLauncherApps.class)
public class IconsAndBadgesTest {

    /** The phone's LauncherApps resolves an app's activity from those it lists; Robolectric's leaves that out. */
    @Implements(LauncherApps.class)
    public static class ShadowResolvingLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
            for (LauncherActivityInfo info : getActivityList(intent.getComponent().getPackageName(), user)) {
                if (info.getComponentName().equals(intent.getComponent())) {
                    return info;
                }
            }
            return null;
        }
    }

    @Test
    public void appIconsAreDrawnThroughTheirMaskWithTheirTitle() throws Exception {
        LauncherItemIcon mail = findIcon(StartLauncher.startLauncher().getWorkspace(), "Mail");
        assertEquals("Mail", mail.getText().toString());
        // The title stands centred under the icon.
        android.text.Layout title = mail.getLayout();
        assertEquals(mail.getIconToDrawablePaddingLeft() + mail.getCompoundDrawables()[1].getIntrinsicWidth() / 2f,
                mail.getTotalPaddingLeft() + (title.getLineLeft(0) + title.getLineRight(0)) / 2, 1f);
        Bitmap icon = draw(mail.getCompoundDrawables()[1]);
        // The mask is a rounded outline: its corner is cut away, its middle keeps the app's icon,
        // which fills it out to near its edge (no band of the mask's own colour shows).
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        assertEquals(Color.parseColor("#1E88E5"), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(Color.parseColor("#1E88E5"), icon.getPixel(icon.getWidth() / 16, icon.getHeight() / 2));
    }

    @Test
    public void aBadgeBroadcastPutsTheCountOnTheAppsIcon() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        LauncherItemIcon mail = findIcon(launcher.getWorkspace(), "Mail");
        sendBadge("com.example.mail", 3, mail);
        assertEquals(3, mail.mNotificationBadge.badgeNum);
        assertTrue(mail.mNotificationBadge.isVisible());
        // The white digits stand readable on the badge's disc.
        Bitmap badge = draw(mail.mNotificationBadge.getBadgeDrawable());
        assertTrue(ColorUtils.calculateContrast(Color.WHITE, badge.getPixel(badge.getWidth() / 2, badge.getHeight() / 10)) >= 4.5);
    }

    @Test
    public void aBadgeBroadcastPutsTheCountOnTheFolderHoldingTheApp() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        LauncherItemIcon mail = findIcon(workspace, "Mail");
        LauncherItemIcon maps = findIcon(workspace, "Maps");
        // Dropping Mail on Maps makes a folder in Maps' cell.
        CellLayout page = (CellLayout) maps.getParent().getParent();
        int cellX = maps.getPresenter().getInfo().getCellX();
        int cellY = maps.getPresenter().getInfo().getCellY();
        VirtualSystemDragObject drag = VirtualSystemDragObject.obtainInstance();
        drag.startDrag(workspace, mail.getPresenter(), new DragOptions(), null, new Point(0, 0), 1f);
        int[] dropPoint = new int[2];
        CellLayoutUtil.cellSpanCenterPoint(page, cellX, cellY, 1, 1, dropPoint);
        WorkspacePresenter presenter = launcher.getWorkspacePresenter();
        presenter.dragItem = mail.getPresenter();
        presenter.createUserFolderOnDrop = true;
        presenter.cellXY[0] = cellX;
        presenter.cellXY[1] = cellY;
        presenter.onDropInternal(dropPoint, page, drag);
        idle(2000);
        FolderIcon folder = (FolderIcon) page.getShortcutsAndWidgets().getChildAtCellPosition(cellX, cellY);
        sendBadge("com.example.mail", 3, folder);
        assertEquals(3, folder.mNotificationBadge.badgeNum);
        assertTrue(folder.mNotificationBadge.isVisible());
    }

    /**
     * Plays the phone: SystemUI turns the app's badge switch on and tells the launcher, then the
     * notification service broadcasts the app's count; waits until the count reaches the icon.
     */
    static void sendBadge(String packageName, int count, LauncherItemIcon icon) throws Exception {
        ShadowContentResolver.registerProviderInternal("com.android.systemui.desktopiconprovider", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor switches = new MatrixCursor(new String[] {"uid", "pkg", "isOn"});
                switches.addRow(new Object[] {10001, packageName, "true"});
                return switches;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                Uri.parse("content://com.android.systemui.desktopiconprovider/desktopIcon"), null);
        Intent intent = new Intent("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                .putExtra("package", packageName)
                .putExtra("class", packageName + ".MainActivity")
                .putExtra("badgenumber", count);
        // The phone's notification service holds the permission the receiver asks of senders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.vivo.abe.permission.launcher.notification.num");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The count travels through the badge queue's own threads before the icon binds it.
        long deadline = System.currentTimeMillis() + 10_000L;
        while ((icon.mNotificationBadge == null || icon.mNotificationBadge.badgeNum != count)
                && System.currentTimeMillis() < deadline) {
            idle(100);
            Thread.sleep(20);
        }
        assertNotNull(icon.mNotificationBadge);
    }

    static Bitmap frame;

    /** Runs the model's worker and the main thread for ms, then draws the window as the display would. */
    static void idle(long ms) {
        shadowOf(BackgroundExecutor2.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        View window = VirtualSystemLauncher.getInstance().getWindow().getDecorView();
        if (frame == null) {
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        window.draw(new Canvas(frame));
    }

    @Test
    public void anIconSizeUpdateRedrawsTheIconsAtTheNewSize() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        int before = findIcon(launcher.getWorkspace(), "Mail").getCompoundDrawables()[1].getIntrinsicWidth();
        PelsaLiaManager.getInstance().iconSize = PelsaLiaManager.getInstance().iconSize == 0 ? 2 : 0;
        FancyDrawableManager.getInstance().updateDesktopIcon(launcher, FancyDrawableManager.TYPE_ICON_SIZE, 0, 0);
        // The update runs on its own thread, then posts the new drawables to the main thread, where the
        // icons' change animation sets them as it is drawn.
        long deadline = System.currentTimeMillis() + 10_000L;
        int after = before;
        while (after == before && System.currentTimeMillis() < deadline) {
            idle(100);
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
