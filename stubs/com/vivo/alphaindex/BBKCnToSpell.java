package com.vivo.alphaindex;

import android.icu.text.Transliterator;

/**
 * Stand-in for the device framework's Chinese-to-pinyin speller, which StrProcessUtils looks up by
 * reflection for the app library's title sorting. It hands on to the framework's ICU Han-Latin
 * transliterator.
 */
public class BBKCnToSpell {
    private static Transliterator transliterator;

    /** The pinyin of every Han character in text, without tone marks or spaces. */
    public static synchronized String getFullSpell(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
