package com.torviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scroll.FastScrollController;
import app.scroll.ScrollerBuilder;

import com.torviria.widget.search.VSearchView;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.sheet.VBottomSheet;
import com.vivo.privacylauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The kit's check box, a fast scroller over a RecyclerView, the search box and a bottom sheet in a
 * plain Activity; each test draws the window and saves it to target/kit.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h780dp-port-xxhdpi")
public class KitControlsTest {

    public static class ControlsActivity extends Activity {
        VSearchView search;
        VCheckBox checkBox;
        RecyclerView list;
        FastScrollController scroller;
        VBottomSheet sheet;
        TextView body;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            search = new VSearchView(this);
            column.addView(search);
            checkBox = new VCheckBox(this, null);
            checkBox.setText("Show hidden contacts");
            column.addView(checkBox);
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    TextView row = new TextView(parent.getContext());
                    row.setTextSize(20);
                    return new RecyclerView.ViewHolder(row) { };
                }
                @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText("Contact " + position);
                }
                @Override public int getItemCount() { return 100; }
            });
            column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            scroller = new ScrollerBuilder(list).build();
            FrameLayout root = new FrameLayout(this);
            root.addView(column);
            sheet = new VBottomSheet(this, null);
            sheet.setTitle("Share");
            body = new TextView(this);
            body.setText("Send the list to a friend.");
            sheet.setContentView(body);
            sheet.applyContent();
            root.addView(sheet);
            setContentView(root);
        }
    }

    ControlsActivity activity;
    Bitmap frame;

    ControlsActivity start() {
        activity = Robolectric.buildActivity(ControlsActivity.class).setup().get();
        return activity;
    }

    /** Runs the main thread for ms, then draws the window as the display would and saves it. */
    void settle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        View window = activity.getWindow().getDecorView();
        frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
        try (FileOutputStream out = new FileOutputStream(new File("target/kit.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    int pixelAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return frame.getPixel(at[0] + x, at[1] + y);
    }

    @Test
    public void theCheckBoxShowsABoxThatATapChecks() throws Exception {
        VCheckBox box = start().checkBox;
        settle(100);
        Rect button = box.getButtonDrawable().getBounds();
        int unchecked = pixelAt(box, button.centerX(), button.centerY());
        box.performClick();
        settle(500);
        assertTrue(box.isChecked());
        assertNotEquals(unchecked, pixelAt(box, button.centerX(), button.centerY()));
        assertNotEquals(pixelAt(box, button.right + 1, 1), pixelAt(box, button.centerX(), button.centerY()));
    }

    @Test
    public void aScrollShowsTheFastScrollerOverTheList() throws Exception {
        start().list.scrollBy(0, 300);
        settle(100);
        View track = activity.scroller.track;
        assertTrue(track.getVisibility() == View.VISIBLE && track.getAlpha() > 0 && track.getHeight() > 0);
        assertTrue(track.getRight() <= activity.list.getWidth() && track.getLeft() >= activity.list.getWidth() / 2);
    }

    @Test
    public void aListSetInFromTheLeftKeepsTheFastScrollerTrackOnItsOwnEdge() throws Exception {
        start();
        ((LinearLayout.LayoutParams) activity.list.getLayoutParams()).leftMargin = 100;
        activity.list.requestLayout();
        settle(100);
        activity.list.scrollBy(0, 300);
        settle(100);
        View track = activity.scroller.track;
        assertTrue(track.getVisibility() == View.VISIBLE && track.getAlpha() > 0 && track.getHeight() > 0);
        assertTrue(track.getRight() <= activity.list.getWidth() && track.getLeft() >= activity.list.getWidth() / 2);
    }

    @Test
    public void aSwipeFromTheFadedFastScrollerThumbScrollsTheList() throws Exception {
        start().scroller.setThumbVisible(true);
        activity.list.scrollBy(0, 300);
        settle(3000);
        View thumb = activity.scroller.dragThumb;
        assertTrue(thumb.getHeight() > 0 && thumb.getAlpha() == 0);

        // The finger goes down where the faded thumb lies and moves up well past the slop: the list
        // follows the finger, and the thumb is not grabbed.
        float x = thumb.getLeft() + thumb.getWidth() / 2f;
        float y = thumb.getTop() + thumb.getHeight() / 2f;
        int slop = activity.scroller.touchSlop;
        int before = activity.list.computeVerticalScrollOffset();
        long down = SystemClock.uptimeMillis();
        activity.list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, y - step * 2 * slop, 0));
        }
        assertFalse(activity.scroller.dragging);
        activity.list.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, y - 8 * slop, 0));
        assertTrue(activity.list.computeVerticalScrollOffset() > before);
    }

    @Test
    public void theSearchBoxShowsAWordOnItsButton() throws Exception {
        TextView button = start().search.getSysSearchView().button;
        settle(100);
        assertEquals(activity.getString(android.R.string.cancel), button.getText().toString());
        assertTrue(button.isShown() && button.getWidth() > 0);
    }

    @Test
    public void theBottomSheetTitleKeepsItsTextColourAcrossAConfigurationChange() throws Exception {
        start().sheet.show();
        settle(2000);
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(night);
        assertEquals(activity.getColor(R.color.text_color), activity.sheet.getTitleTextView().getCurrentTextColor());
    }

    @Test
    public void aMaxHeightCapsTheBottomSheetHeightNotItsWidth() throws Exception {
        start().sheet.show();
        settle(2000);
        View sheet = activity.sheet.sheetLayout;
        int fullHeight = sheet.getHeight();
        activity.sheet.setMaxHeight(fullHeight / 2);
        sheet.requestLayout();
        settle(2000);
        assertTrue(sheet.getHeight() > 0 && sheet.getHeight() < fullHeight);
        assertEquals(activity.getWindow().getDecorView().getWidth(), sheet.getWidth());
    }

    @Test
    public void theBottomSheetShowsItsTitleAndBody() throws Exception {
        start().sheet.show();
        settle(2000);
        View window = activity.getWindow().getDecorView();
        for (TextView text : new TextView[] {activity.sheet.getTitleTextView(), activity.body}) {
            Rect shown = new Rect();
            assertTrue(text.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() >= text.getLineHeight()
                    && shown.bottom <= window.getHeight());
        }
    }
}
