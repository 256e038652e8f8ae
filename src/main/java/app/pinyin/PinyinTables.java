package app.pinyin;

import android.icu.text.Transliterator;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The tables PinyinUtil reads, built once from the framework's ICU Han-Latin transliterator.
 * PINYIN_NAMES holds the toneless upper-case syllables in order (ü written V), index 0 meaning no
 * pinyin. The data tables PinyinDataA, B and C hold, for each character from their first one on,
 * the low eight bits of its syllable index in CODES and the ninth bit in FLAGS.
 */
final class PinyinTables {
    static final byte[] BIT_MASKS = {1, 2, 4, 8, 16, 32, 64, (byte) 128};
    static final String[] PINYIN_NAMES;
    /** Syllable index of each character from U+4E00 to U+9FA5. */
    private static final short[] INDEXES = new short[0x9FA5 - 0x4E00 + 1];

    static {
        StringBuilder hanzi = new StringBuilder();
        for (int i = 0; i < INDEXES.length; i++) {
            hanzi.append((char) (0x4E00 + i)).append('\n');
        }
        String[] latin = Transliterator.getInstance("Han-Latin").transliterate(hanzi.toString()).split("\n");
        String[] syllables = new String[INDEXES.length];
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < INDEXES.length; i++) {
            String name = Normalizer.normalize(latin[i].trim(), Normalizer.Form.NFD)
                    .replace("u\u0308", "v").replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
            if (name.matches("[A-Z]+")) {
                syllables[i] = name;
                names.add(name);
            }
        }
        ArrayList<String> list = new ArrayList<>(names);
        list.add(0, "");
        PINYIN_NAMES = list.toArray(new String[0]);
        for (int i = 0; i < INDEXES.length; i++) {
            INDEXES[i] = (short) (syllables[i] == null ? 0 : list.indexOf(syllables[i]));
        }
    }

    /** The low bytes of the indexes of count characters from offset on. */
    static byte[] codes(int offset, int count) {
        byte[] codes = new byte[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (byte) INDEXES[offset + i];
        }
        return codes;
    }

    /** The ninth index bits of count characters from offset on, eight characters a byte. */
    static byte[] flags(int offset, int count) {
        byte[] flags = new byte[(count + 7) / 8];
        for (int i = 0; i < count; i++) {
            if ((INDEXES[offset + i] & 0x100) != 0) {
                flags[i / 8] |= BIT_MASKS[i % 8];
            }
        }
        return flags;
    }
}
