/*
 * Orders app library items by component name and then by label. Items without a component name go
 * last, and labeled items go before items with empty labels. The rest are ranked by the first code
 * point of the trimmed label in tiers: digits first, then space characters, then labels with no
 * Chinese bucket ordered by general bucket index, then labels with a Chinese bucket ordered by
 * that index. Ties within a tier are broken by the default-locale Collator, and any exception is
 * logged and yields -1.
 */
package app.title.sort;

import app.launcher.util.LanguageUtils;
import app.log2.AppLogger;

import android.content.ComponentName;
import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

/**
 * appTitle排序规则
 */
public class AppTitleComparator implements Comparator<AppLibraryItem> {


    @Override
    public int compare(AppLibraryItem o1, AppLibraryItem o2) {
        // Two items without a component name compare equal whatever their labels; one without a
        // name sorts after one with a name.
        if (o1.getComponentName() == null && o2.getComponentName() == null) {
            return 0;
        }

        ComponentName name = o1.getComponentName();
        if (name == null && o2.getComponentName() != null) {
            return 1;
        }

        if (o1.getComponentName() != null && o2.getComponentName() == null) {
            return -1;
        }

            // If anything in the label comparison throws, the error is logged and -1 is returned,
            // which ranks o1 first.
            try {
                String s1 = o1.getLabel();
                String s2 = o2.getLabel();

                //空值判断
                if (TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
                    return 1;
                }

                if (!TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
                    return -1;
                }

                if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
                    return 0;
                }
                String row1 = s1;
                String row2 = s2;
                // trim drops leading and trailing characters up to U+0020 before the first code
                // point is read, unless that would leave nothing.
                row1 = row1.trim().isEmpty() ? row1 : row1.trim();
                row2 = row2.trim().isEmpty() ? row2 : row2.trim();

                //定义Collator为地域相关的用户文本。这个类用来做两个字符串的比较。 正常情况下,使用getInstance取得当前地域的Collator
                Collator collator = Collator.getInstance();
                //.codePointAt(0) 方法返回在指定位置上的字符编号
                int key1 = row1.codePointAt(0);
                int key2 = row2.codePointAt(0);
                // Character.isDigit matches any Unicode decimal digit, not only ASCII 0-9.
                boolean isK1Math = Character.isDigit(key1);
                boolean isK2Math = Character.isDigit(key2);

                if (isK1Math && !isK2Math) {
                    return -1;
                }

                if (!isK1Math && isK2Math) {
                    return 1;
                }

                // Digit-led labels order by the first digit's code point, e.g. "3D" before "9Apps"
                // because 0x33 < 0x39; the same first digit falls back to the Collator.
                if (isK1Math && isK2Math) {
                    if (key1 == key2) {
                        return collator.compare(row1, row2);
                    } else {
                        return key1 > key2 ? 1 : -1;
                    }
                }

                // After trim only whitespace-only labels can start at or below U+0020, but
                // isSpaceChar also matches separators above it that trim keeps, such as U+00A0 and
                // U+3000.
                boolean isK1Space = Character.isSpaceChar(key1);
                boolean isK2Space = Character.isSpaceChar(key2);

                if (isK1Space && !isK2Space) {
                    return -1;
                }

                if (!isK1Space && isK2Space) {
                    return 1;
                }

                if (isK1Space && isK2Space) {
                    if (key1 == key2) {
                        return collator.compare(row1, row2);
                    } else {
                        return key1 > key2 ? 1 : -1;
                    }
                }

                // 中文排序规则
                int k1Index = LanguageUtils.getInstance().getChineseBucketIndex(row1);
                int k2Index = LanguageUtils.getInstance().getChineseBucketIndex(row2);

                List<String> bucketLabels = LanguageUtils.getInstance().getBucketLabels();

                // Comparing writes sectionIndex and sectionKey onto the items, so sorting also
                // assigns these fields; an item gets them only once it has been compared.
                if (k1Index != -1 && bucketLabels != null) {
                    o1.sectionIndex = k1Index;
                    o1.sectionKey = bucketLabels.get(k1Index);
                }

                if (k2Index != -1 && bucketLabels != null) {
                    o2.sectionIndex = k2Index;
                    o2.sectionKey = bucketLabels.get(k2Index);
                }

                if (k1Index != -1 && k2Index == -1) {
                    return 1;
                }

                if (k1Index == -1 && k2Index != -1) {
                    return -1;
                }

                if (k1Index != -1 && k2Index != -1) {
                    if (k1Index == k2Index) {
                        return collator.compare(row1, row2);
                    } else {
                        // Different buckets order by index alone, e.g. bucket 2 before bucket 5,
                        // whatever the rest of the labels say.
                        return k1Index > k2Index ? 1 : -1;
                    }
                }

                // 获取比较内容的 bucketIndex
                int b1Index = LanguageUtils.getInstance().getBucketIndex(row1);
                int b2Index = LanguageUtils.getInstance().getBucketIndex(row2);

                if (b1Index == b2Index) {
                    return collator.compare(row1, row2);
                } else {
                    return b1Index > b2Index ? 1 : -1;
                }
            } catch (Exception e) {
                AppLogger.error("AppTitleComparator", "error try to compareInLocale");
                return -1;
            }
        }
}
