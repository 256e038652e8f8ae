package app.resources4;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.CheckedTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchI3Test {
    @Test
    public void loads() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(LayoutInflater.from(c).inflate(2131493145, null) instanceof TextView);
        assertTrue(LayoutInflater.from(c).inflate(0x7f0c00a4, null).findViewById(android.R.id.text1) instanceof CheckedTextView);
        assertEquals("Cancel", c.getString(0x7f100075));
        assertEquals("uninstall_dialog", c.getResources().getResourceEntryName(2131492930));
        assertTrue(c.getResources().getDimensionPixelSize(2131168884) > 0);
        assertNotNull(c.getDrawable(com.vivo.privacylauncher.R.drawable.vcheckbox_check_anim));
        assertNotNull(c.getDrawable(com.vivo.privacylauncher.R.drawable.icon_default));
        assertEquals(7, com.vivo.privacylauncher.R.styleable.VSearchView_clearIcon);
        assertNotNull(c.getResources().getXml(2131951636));
        assertNotNull(android.graphics.Typeface.createFromAsset(c.getAssets(), "fonts/HYQiHei-35.ttf"));
    }
}
