package app.pinyin;

/** Pinyin indexes of the characters from U+4E00 + 14000 on (see PinyinTables). */
final class PinyinDataC {
    static final byte[] CODES = PinyinTables.codes(14000, 6902);
    static final byte[] FLAGS = PinyinTables.flags(14000, 6902);
}
