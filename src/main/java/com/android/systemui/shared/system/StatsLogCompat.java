/*
 * Forwards stats records to a reflective writer, tagging the ten-int form with code 179 and the
 * byte-array form with code 19.
 */
package com.android.systemui.shared.system;

public class StatsLogCompat {
    public static void write(int n1, int n2, int n3, int n4, int n5, int n6, int n7, int n8, int n9, int n10) {
        ReflectionsForCompat.statsLogWrite(179, n1, n2, n3, n4, n5, n6, n7, n8, n9, n10);
    }

    public static void write(int n, int n2, int n3, byte[] arr, boolean z) {
        ReflectionsForCompat.statsLogWrite(19, n, n2, n3, arr, z);
    }
}
