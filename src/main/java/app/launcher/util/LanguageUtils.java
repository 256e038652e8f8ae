package app.launcher.util;

import android.icu.text.AlphabeticIndex;

import app.log2.AppLogger;

import java.util.List;
import java.util.Locale;

/**
 * Maps app labels to alphabet index buckets, turning labels that start with Chinese characters
 * into pinyin.
 */
public class LanguageUtils {
    public static final Locale arabicLocale = new Locale("ar");
    public static final Locale greekLocale = new Locale("el");
    public static final Locale hebrewLocale = new Locale("he");
    public static final Locale serbianLocale = new Locale("sr");
    public static final Locale ukrainianLocale = new Locale("uk");
    public static final Locale thaiLocale = new Locale("th");

    public static volatile LanguageUtils instance;

    public AlphabeticIndex alphabeticIndex;
    public AlphabeticIndex<String> chineseIndex;

    public int languageCode = -1;

    /**
     * One combined index whose labels cover Latin plus the Japanese, Korean, Thai, Arabic, Hebrew,
     * Greek, Ukrainian and Serbian scripts.
     */
    public LanguageUtils() {
        this.alphabeticIndex = new AlphabeticIndex<>(Locale.ENGLISH);
        this.alphabeticIndex.addLabels(Locale.JAPANESE);
        this.alphabeticIndex.addLabels(Locale.KOREAN);
        this.alphabeticIndex.addLabels(thaiLocale);
        this.alphabeticIndex.addLabels(arabicLocale);
        this.alphabeticIndex.addLabels(hebrewLocale);
        this.alphabeticIndex.addLabels(greekLocale);
        this.alphabeticIndex.addLabels(ukrainianLocale);
        this.alphabeticIndex.addLabels(serbianLocale);
    }

    public static LanguageUtils getInstance() {
        if (instance == null) {
            synchronized (LanguageUtils.class) {
                if (instance == null) {
                    instance = new LanguageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Codes: en 0, ja 1, th 3, ar 4, he 5, el 6, uk 7, sr 8, zh 9. Every other language, including
     * "ko", gives -1. A null language throws.
     */
    public final void setLanguage(String language) {
        AppLogger.debug("LanguageUtils", "current Language " + language);
        if (language.equals("zh")) {
            this.languageCode = 9;
        } else if (language.equals("ja")) {
            this.languageCode = 1;
        } else if (language.equals("th")) {
            this.languageCode = 3;
        } else if (!language.equals("ar")) {
            if (language.equals("el")) {
                this.languageCode = 6;
            } else if (language.equals("he")) {
                this.languageCode = 5;
            } else if (language.equals("sr")) {
                this.languageCode = 8;
            } else if (language.equals("uk")) {
                this.languageCode = 7;
            } else if (language.equals("en")) {
                this.languageCode = 0;
            } else {
                this.languageCode = -1;
            }
        } else {
            this.languageCode = 4;
        }
    }

    /**
     * An empty label throws at substring, and a null label throws as well.
     */
    public int getBucketIndex(String label) {
        if (label.substring(0, 1).matches("[\\u4e00-\\u9fbb]+")) {
            label = StrProcessUtils.getPinYin(label);
        }
        if (this.alphabeticIndex == null) {
            return -1;
        }
        return this.alphabeticIndex.getBucketIndex(label);
    }

    /**
     * A label starting with a Chinese character returns -1 unless the language code is 9 (zh).
     */
    public int getChineseBucketIndex(String label) {
        if (label.substring(0, 1).matches("[\\u4e00-\\u9fbb]+")) {
            if (this.languageCode != 9) {
                return -1;
            }
            label = StrProcessUtils.getPinYin(label);
        }
        // chineseIndex stays null until refresh or rebuildIndex has run.
        if (this.chineseIndex == null) {
            return -1;
        }
        int index = this.chineseIndex.getBucketIndex(label);
        // ICU puts its underflow bucket first and its overflow bucket last, so labels landing in
        // either one return -1.
        if (index <= 0 || index >= this.chineseIndex.getBucketCount() - 1) {
            return -1;
        }
        return index;
    }

    public List<String> getBucketLabels() {
        if (this.chineseIndex == null) {
            return null;
        }
        return this.chineseIndex.getBucketLabels();
    }

    public void refresh() {
        rebuildIndex();
    }

    /**
     * Chinese (9) uses the English index, because Chinese labels are converted to pinyin before
     * lookup. An unmatched language builds the index from the default locale itself.
     */
    public void rebuildIndex() {
        Locale locale = Locale.getDefault();
        setLanguage(locale.getLanguage());
        switch (this.languageCode) {
            case 0:
                this.chineseIndex = new AlphabeticIndex<>(Locale.ENGLISH);
                break;
            case 1:
                this.chineseIndex = new AlphabeticIndex<>(Locale.JAPANESE);
                break;
            case 2:
                this.chineseIndex = new AlphabeticIndex<>(Locale.KOREAN);
                break;
            case 3:
                this.chineseIndex = new AlphabeticIndex<>(thaiLocale);
                break;
            case 4:
                this.chineseIndex = new AlphabeticIndex<>(arabicLocale);
                break;
            case 5:
                this.chineseIndex = new AlphabeticIndex<>(hebrewLocale);
                break;
            case 6:
                this.chineseIndex = new AlphabeticIndex<>(greekLocale);
                break;
            case 7:
                this.chineseIndex = new AlphabeticIndex<>(ukrainianLocale);
                break;
            case 8:
                this.chineseIndex = new AlphabeticIndex<>(serbianLocale);
                break;
            case 9:
                this.chineseIndex = new AlphabeticIndex<>(Locale.ENGLISH);
                break;
            default:
                this.chineseIndex = new AlphabeticIndex<>(locale);
                break;
        }
    }
}
