/*
 * Converts a string to pinyin one char at a time and joins the results. A char between the two
 * bounds tested in the loop is first looked up in the codePoints/pinyins table, which is loaded
 * into a SparseArray when the class initializes. Any other char, or one missing from the table,
 * goes to PinyinUtil, whose result is appended in lower case.
 */
package app.launcher.layout;

import android.util.SparseArray;

import app.log2.AppLogger;
import app.pinyin.PinyinUtil;

public final class ChinesePinyin {
    public static final int[] codePoints = {
            0x4e50
    };
    public static final String[] pinyins = {
            "yue"
    };

    public static SparseArray<String> pinyinByChar = new SparseArray<>();

    static {
        // The arrays are parallel: entry i of codePoints maps to entry i of pinyins, so both must
        // have the same length.
        for(int i = 0; i < codePoints.length; i++) {
            pinyinByChar.append(codePoints[i], pinyins[i]);
        }
    }

    public static String toPinyin(String src) {
        StringBuilder pinyinStringBuilder = new StringBuilder();
        String strTemp = null;
        for (int i = 0; i < src.length(); i++) {
            char cAt = src.charAt(i);
            if (cAt >= '一' && cAt <= '龥') {
                String result = pinyinByChar.get(cAt);
                if (result != null) {
                    pinyinStringBuilder.append(result);
                    continue;
                }
            }
            try {
                strTemp = PinyinUtil.toPinyin(cAt);
            } catch (Exception e) {
                AppLogger.errorWithThrowable("Launcher.VSChinese2Pinyin", "toPinyin", e);
            }
            // A null result from PinyinUtil appends the source char unchanged.
            if (strTemp == null) {
                pinyinStringBuilder.append(src.charAt(i));
            } else {
                pinyinStringBuilder.append(strTemp.toLowerCase());
            }
        }
        return pinyinStringBuilder.toString();
    }
}
