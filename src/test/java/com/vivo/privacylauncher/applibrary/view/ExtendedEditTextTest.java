package com.vivo.privacylauncher.applibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExtendedEditTextTest {

    @Test
    public void backReleaseGoesToTheSearchListenerBeforeTheInputMethod() {
        ExtendedEditText input = new ExtendedEditText(RuntimeEnvironment.getApplication(), null);
        int[] calls = {0};
        input.setOnBackKeyListener(() -> ++calls[0] > 0);

        // The press-down keeps the default handling; only the release reaches the listener,
        // whose answer decides whether the key is consumed.
        assertFalse(input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, calls[0]);
        assertTrue(input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, calls[0]);

        // Without a listener the release is left to the input method.
        input.setOnBackKeyListener(null);
        assertFalse(input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
