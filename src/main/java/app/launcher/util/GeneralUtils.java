/*
 * Static helpers for closing streams, building SQL IN clauses, and comparing intents or nullable
 * values.
 */
package app.launcher.util;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;

public final class GeneralUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static String formatInClause(String column, Iterable<?> values) {
        // Values are joined by toString without quoting: column _id with 1, 2, 3 gives _id IN (1,
        // 2, 3). The English locale keeps the formatting fixed.
        return String.format(Locale.ENGLISH, "%s IN (%s)", column, TextUtils.join(", ", values));
    }

    /**
     * Intents match when they have the same non-null component, equal data URIs when both carry
     * one, and equal extras. Equal extras means both are absent, or they have the same size and
     * each value in a is non-null and equals b's value for that key.
     */
    public static boolean isSameIntent(Intent a, Intent b) {
        if (b.getComponent() == null) {
            return false;
        }
        ComponentName ac = a.getComponent();
        ComponentName bc = b.getComponent();
        if (ac == null || !ac.equals(bc)) {
            return false;
        }
        if (a.getData() != null && b.getData() != null) {
            Uri aUri = a.getData();
            Uri bUri = b.getData();
            String as = aUri.toString();
            String bs = bUri.toString();
            if (!as.equals(bs)) {
                return false;
            }
        }
        Bundle aData = a.getExtras();
        Bundle bData = b.getExtras();
        if (aData == null && bData == null) {
            return true;
        }
        if (aData == null || bData == null || aData.size() != bData.size()) {
            return false;
        }
        Set<String> keys = aData.keySet();
        for (String key : keys) {
            Object av = aData.get(key);
            Object bv = bData.get(key);
            if (av == null || !av.equals(bv)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise a.equals(b) decides.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a != null && b != null) {
            return a.equals(b);
        }
        return (a == null || b != null) && (a != null || b == null);
    }

}
