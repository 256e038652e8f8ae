package indexbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui2.PaddedDialogBuilder;
import app.ui2.VDialog;
import app.ui2.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The README's example of the kit: an index bar whose letter asks, in the kit's dialog, to jump. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitExampleTest {

    public static class ContactsActivity extends Activity {
        static final List<String> LETTERS = Arrays.asList("A", "B", "C", "D", "#");
        String jumpedTo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IndexBar indexBar = new IndexBar(this, null);
            indexBar.setAlphabet(LETTERS);
            indexBar.setSlideListener(new IndexBar.SlideListener() {
                @Override public void onSlideStart(View bar, int position) { confirm(LETTERS.get(position)); }
                @Override public void onSlideMove(View bar, int position) { }
                @Override public void onSlideEnd(View bar) { }
            });
            FrameLayout root = new FrameLayout(this);
            root.addView(indexBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            setContentView(root);
        }

        void confirm(final String letter) {
            new PaddedDialogBuilder(this, -1)
                    .setTitle("Jump to " + letter + "?")
                    .setMessage("The list scrolls to the names under " + letter + ".")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Jump", (dialog, which) -> jumpedTo = letter)
                    .create().show();
        }
    }

    @Test
    public void touchingALetterAsksToJumpThere() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        View bar = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        bar = ((FrameLayout) bar).getChildAt(0);
        float rowHeight = bar.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, rowHeight * 2.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        VDialog dialog = (VDialog) ShadowDialog.getLatestDialog();
        assertEquals("Jump to C?", ((TextView) dialog.findViewById(ViewIds.TITLE)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", activity.jumpedTo);
    }
}
