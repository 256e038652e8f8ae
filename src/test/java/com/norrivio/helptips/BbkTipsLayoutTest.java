package com.norrivio.helptips;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tips bubble: where its arrow sits next to the content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BbkTipsLayoutTest {

    @Test
    public void bottomArrowTipSitsOnTheStripInsideThePadding() {
        Context context = RuntimeEnvironment.getApplication();
        BbkTipsLayout layout = new BbkTipsLayout(context, null);
        layout.setPadding(10, 20, 30, 40);
        layout.setArrowGravity(80);
        layout.setArrowHeight(20);
        View content = new View(context);
        layout.addView(content, new ViewGroup.LayoutParams(200, 80));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(unspecified, unspecified);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // The content lies at (10, 20)-(210, 100); the arrow strip below it ends at y 120, above
        // the 40 of bottom padding.
        assertEquals(240, layout.getMeasuredWidth());
        assertEquals(160, layout.getMeasuredHeight());
        assertEquals(100, content.getBottom());
        PointF tip = layout.getArrowTopPoint();
        assertEquals(110f, tip.x, 0f);
        assertEquals(120f, tip.y, 0f);
    }
}
