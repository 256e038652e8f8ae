package app.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinyinUtilTest {

    @Test
    public void spellsHanziFromEachTableAndKeepsOtherChars() {
        // One character from each of the three tables; ZHONG sits past index 255, so its ninth
        // index bit comes from the flags.
        assertEquals("ZHONG", PinyinUtil.toPinyin('中'));
        assertEquals("LV", PinyinUtil.toPinyin('绿'));
        assertEquals("LONG", PinyinUtil.toPinyin('龙'));
        assertEquals("LING", PinyinUtil.toPinyin('\u3007'));
        assertTrue(PinyinUtil.isHanzi('阿'));
        assertFalse(PinyinUtil.isHanzi('a'));
        assertEquals("a", PinyinUtil.toPinyin('a'));
    }
}
