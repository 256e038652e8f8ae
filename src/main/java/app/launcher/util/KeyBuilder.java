package app.launcher.util;

public class KeyBuilder {
    /** The sort key of a title: its pinyin spelling, as the app library sorts by. */
    public static String buildKey(String title) {
        return StrProcessUtils.getPinYin(title);
    }
}
