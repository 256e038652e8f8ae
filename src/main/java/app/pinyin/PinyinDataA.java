package app.pinyin;

/** Pinyin indexes of the characters from U+4E00 + 0 on (see PinyinTables). */
final class PinyinDataA {
    static final byte[] CODES = PinyinTables.codes(0, 7000);
    static final byte[] FLAGS = PinyinTables.flags(0, 7000);
}
