/*
 * Singleton registry of hit rectangles, each paired with a cell span. findCellSpan walks the
 * entries in list order and returns the span of the first one whose rectangle contains the query
 * rectangle and whose area the query covers by more than 80%. Entries compare by area, but the
 * lookup itself never sorts, so any ordering is left to whoever fills the list.
 * getCellOffsetInWindow gives a cell layout's window position shifted by one pixel, or zero in
 * menu states.
 */
package launcher;

import app.launcher.layout.CellPosition;

import android.graphics.Rect;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合文件实例注册表：根据所给定的点击范围方块匹配已登记的区域。
 */
public class MorphRegistry {

    public List<MorphEntry> entries = new ArrayList<>();

    public Rect scratchRect = new Rect();

    //实例
    public static volatile MorphRegistry instance;

    public static MorphRegistry getInstance() {
        if (instance == null) {
            synchronized (MorphRegistry.class) {
                if (instance == null) {
                    instance = new MorphRegistry();
                }
            }
        }

        return instance;
    }

    //登记的点击区域及其对应的单元格范围
    public static class MorphEntry implements Comparable<MorphEntry> {
        public Rect hitRect;
        public CellPosition cellSpan;

        @Override
        public int compareTo(MorphEntry another) {
            // Subtracting areas orders smaller rectangles first; equal areas compare as 0.
            return area() - another.area();
        }

        public int area() {
            return hitRect.width() * hitRect.height();
        }

        public CellPosition getCellSpan() {
            return cellSpan;
        }

        public Rect getHitRect() {
            return hitRect;
        }
    }

    public static int[] getCellOffsetInWindow(CellLayout onScreenScreen) {
        int[] window = new int[2];
        onScreenScreen.getLocationInWindow(window);
        //窗口偏移一个像素
        window[0] += 1;
        window[1] += 1;

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && (launcher.getState() == VirtualSystemLauncher.LauncherState.MENU
                || launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS)) {
            // In MENU and MENU_ALL_APPS states the offset is forced to (0,0), discarding the
            // measured position.
            window[0] = 0;
            window[1] = 0;
        }

        return window;
    }

    public CellPosition findCellSpan(Rect newRect) {
        int newRectSize = newRect.width() * newRect.height();
        for (int i = 0; i < entries.size(); ++i) {
            MorphEntry entry = entries.get(i);
            // Example: a 100x100 entry gives a threshold of 8000; a contained 90x90 query (8100)
            // matches, while 80x100 (8000) does not because the test is strictly greater.
            if (entry.getHitRect().contains(newRect) && newRectSize > (int) (entry.area() * 0.8f)) {
                return entry.getCellSpan();
            }
        }

        // No entry matching both tests, including an empty list, yields null.
        return null;

    }

    public void clearEntries() {
        entries.clear();
    }

}
