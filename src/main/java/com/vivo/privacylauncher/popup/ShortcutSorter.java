/*
 * Orders app shortcuts and trims them to at most four for a popup. The comparator puts
 * manifest-declared shortcuts first, then sorts by rank ascending. prepareShortcuts removes one
 * id, sorts the caller's list in place and, when more than four remain, keeps the first four while
 * letting up to two later dynamic shortcuts in.
 */
package com.vivo.privacylauncher.popup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.launcher.item.ShortcutInfoWrapper;

/**
 * Utility class for sorting shortcuts.
 */
public class ShortcutSorter {

    public static final Comparator<ShortcutInfoWrapper> shortcutOrder =
            (s1, s2) -> {
                if (s1.isDeclaredInManifest() && !s2.isDeclaredInManifest()) {
                    return -1;
                }
                if (!s1.isDeclaredInManifest() && s2.isDeclaredInManifest()) {
                    return 1;
                }
                return Integer.compare(s1.getRank(), s2.getRank());
            };

    public static List<ShortcutInfoWrapper> prepareShortcuts(
            List<ShortcutInfoWrapper> allShortcuts, String shortcutId) {
        // Drop the shortcut with the given id.
        if (shortcutId != null) {
            // Only the first shortcut with this id is removed, and the caller's list is changed in
            // place.
            for (Iterator<ShortcutInfoWrapper> it = allShortcuts.iterator(); it.hasNext();) {
                ShortcutInfoWrapper shortcut = it.next();
                if (shortcut.getId().equals(shortcutId)) {
                    it.remove();
                    break;
                }
            }
        }
        Collections.sort(allShortcuts, shortcutOrder);
        // Lists of four or fewer come back as the same sorted list object.
        if (allShortcuts.size() <= 4) {
            return allShortcuts;
        }

        final List<ShortcutInfoWrapper> result = new ArrayList<>(4);
        int dynamicCount = 0;
        int count = allShortcuts.size();
        for (int i = 0; i < count; i++) {
            ShortcutInfoWrapper si = allShortcuts.get(i);
            int curSize = result.size();
            // Dynamic shortcuts already among the first four count toward the limit of two.
            if (curSize < 4) {
                result.add(si);
                if (si.isDynamic()) {
                    dynamicCount++;
                }
            } else {
                // Let up to two dynamic shortcuts replace the last static ones.
                if (si.isDynamic() && dynamicCount < 2) {
                    dynamicCount++;
                    // Each new dynamic one removes the entry just before the dynamics added so
                    // far: from static [A,B,C,D], dynamic E removes index 3 to give [A,B,C,E],
                    // then dynamic F removes index 2 to give [A,B,E,F]; later ones are skipped.
                    result.remove(curSize - dynamicCount);
                    result.add(si);
                }
            }
        }
        return result;
    }
}
