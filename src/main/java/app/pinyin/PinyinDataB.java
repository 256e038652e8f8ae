package app.pinyin;

/** Pinyin indexes of the characters from U+4E00 + 7000 on (see PinyinTables). */
final class PinyinDataB {
    static final byte[] CODES = PinyinTables.codes(7000, 7000);
    static final byte[] FLAGS = PinyinTables.flags(7000, 7000);
}
