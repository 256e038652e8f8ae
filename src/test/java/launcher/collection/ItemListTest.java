package launcher.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemListTest {
    @Test
    public void onlyTheRegisteredOwnerChangesTheList() {
        ItemList<String> list = new ItemList<>();
        assertTrue(list.initOwner(7, 0));
        assertFalse("a second model cannot take the list over", list.initOwner(9, 0));
        assertFalse(list.add("a", 9));
        assertTrue(list.add("a", 7));
        assertFalse(list.remove("a", 9));
        assertFalse(list.clear(9));
        assertEquals(Arrays.asList("a"), list);
        assertTrue(list.remove("a", 7));
        assertTrue(list.isEmpty());
    }

    @Test
    public void iterationWalksASnapshotSoCallersMayRemove() {
        ItemList<String> list = new ItemList<>(Arrays.asList("a", "b", "c"));
        for (String item : list) {
            list.remove(item);
        }
        assertTrue(list.isEmpty());
        assertNull(list.getOrNull(0));
    }

    @Test
    public void itemList2KeepsOneItemPerIdInIdOrder() {
        ItemList2<String> items = new ItemList2<>();
        items.initOwner(7, 0);
        assertFalse(items.put(1, "x", 9));
        items.put(5, "b", 7);
        items.put(2, "a", 7);
        items.put(5, "c", 7);
        assertEquals(2, items.size());
        assertEquals("a", items.get(0));
        assertEquals("c", items.get(1));
        assertTrue(items.containsKey(5));
        assertFalse(items.remove("c", 9));
        assertTrue(items.remove("c", 7));
        assertFalse(items.containsKey(5));
    }
}
