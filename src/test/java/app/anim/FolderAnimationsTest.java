package app.anim;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A view's animations are kept on the view, so they go with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FolderAnimationsTest {

    @Test
    public void aViewAnimatedAndThenDroppedIsCollected() {
        WeakReference<View> dropped = animateAndDrop();
        for (int i = 0; i < 10 && dropped.get() != null; i++) {
            System.gc();
        }
        assertNull("the view's animations keep it in memory", dropped.get());
    }

    /** Gives a view each kind of animation, lets them run out and drops the view, as a removed icon is. */
    private static WeakReference<View> animateAndDrop() {
        View view = new View(RuntimeEnvironment.getApplication());
        FolderAnimations.create(view).setDuration(100L).addTarget(View.TRANSLATION_X, 10f).start();
        FolderAnimations.animate(view).setStartValue(View.TRANSLATION_Y, 0f, 400f, 0.75f).updateValues();
        FolderAnimations.of(view).spring(View.SCALE_X, 0.5f, 400f, 0.75f).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return new WeakReference<>(view);
    }
}
