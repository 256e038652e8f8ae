/*
 * Maps a CJK ideograph to a pinyin syllable: the char's offset from U+4E00 selects one of three
 * data tables, split at 7000 and 14000, and a 9-bit index is built from a code byte plus a flag
 * bit, then used to look up the name.
 */
package app.pinyin;

/**
 * generate pinyin name for a specific HanZi character.
 *
 */
public final class PinyinUtil {

    public static short lookupCode(byte[] flags, byte[] codes, int i) {
        // Each flag byte holds eight entries, so for i = 10 the high bit sits in flags[1] under
        // BIT_MASKS[2].
        int nth = i / 8;
        int mod = i % 8;
        // index in codes array is unsigned
        short code = (short) (codes[i] & 0xFF);
        // the flag bit supplies the ninth bit of the index
        if ((flags[nth] & PinyinTables.BIT_MASKS[mod]) != 0) {
            code |= 1 << 8;
        }
        return code;
    }

    public static int getPinyinIndex(char hz) {
        int i = hz - 0x4E00;
        if (i >= 0 && i < 7000) {
            return lookupCode(PinyinDataA.FLAGS, PinyinDataA.CODES, i);
        } else if (7000 <= i
                && i < 14000) {
            return lookupCode(PinyinDataB.FLAGS, PinyinDataB.CODES, i
                    - 7000);
        } else {
            return lookupCode(PinyinDataC.FLAGS, PinyinDataC.CODES, i
                    - 14000);
        }

    }

    public static boolean isHanzi(char c) {
        // An index of 0 counts as having no pinyin, while U+3007 is accepted on its own because &&
        // binds tighter than ||.
        return '\u4E00' <= c && c <= 0x9FA5 && getPinyinIndex(c) > 0 || c == '\u3007';
    }

    public static String toPinyin(char hz) {
        if (isHanzi(hz)) {
            return hz == '\u3007' ? "LING" : PinyinTables.PINYIN_NAMES[getPinyinIndex(hz)];
        }
        return String.valueOf(hz);
    }
}
