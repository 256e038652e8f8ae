// Stand-in for the device maker's framework view com.vivo.common.animation.FakeView: draws the
// current image of another view at that view's untranslated place, so the real view can slide
// away while its picture stays.
package com.vivo.common.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class FakeView extends View {
    private final int[] mOwnLocation = new int[2];
    private final int[] mFakedLocation = new int[2];
    private View mFakedView;

    public FakeView(Context context) {
        super(context);
    }

    public void setFakedView(View view) {
        mFakedView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFakedView == null) {
            return;
        }
        getLocationInWindow(mOwnLocation);
        mFakedView.getLocationInWindow(mFakedLocation);
        canvas.save();
        canvas.translate(mFakedLocation[0] - mFakedView.getTranslationX() - mOwnLocation[0],
                mFakedLocation[1] - mFakedView.getTranslationY() - mOwnLocation[1]);
        mFakedView.draw(canvas);
        canvas.restore();
    }
}
