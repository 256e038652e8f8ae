package app.launcher.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The collection tag: an item taken into a collection takes writes only under that tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemInfoTest {

    @Test
    public void aTaggedItemTakesWritesOnlyUnderItsTag() {
        ItemInfo info = new ItemInfo();
        assertTrue(info.upgradeToBaseData(7L, 0L));
        assertFalse("a second collection can't take it", info.upgradeToBaseData(9L, 0L));

        info.initItemId(5L, 0L);
        info.setCellX(3);
        assertEquals(-1L, info.getItemId());
        assertEquals(-1, info.getCellX());
        ItemLocation moved = new ItemLocation();
        moved.setCellX(3);
        assertFalse(info.getLocation().mergeFrom(moved, 0L));

        info.initItemId(5L, 7L);
        assertEquals(5L, info.getLocation().getId());
        assertTrue(info.getLocation().mergeFrom(moved, 7L));
        assertEquals(3, info.getCellX());

        assertTrue(info.clearUpdateHashCode(7L));
        info.setCellX(1);
        assertEquals(1, info.getCellX());
    }
}
