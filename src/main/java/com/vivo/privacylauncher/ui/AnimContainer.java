/*
 * Plays open and close animations on a MinimizeAnimView child by animating its alpha, corner
 * radius and two progress properties, then reports completion through AnimEndListener.
 * onFinishInflate finds the two child views by id. The setters for center, minimum size and bitmap
 * forward to that view, so they need inflation to have finished first. Both play methods start
 * every animator at once in one AnimatorSet and stagger them with start delays. Both end by
 * calling animListener, which must be set before either animation finishes.
 */
package com.vivo.privacylauncher.ui;

import app.launcher.util.AnimInterpolators;
import app.launcher.util.DisplayUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.privacylauncher.R;

public class AnimContainer extends FrameLayout {
    /**
     * Null until onFinishInflate runs; setCenter, setMinimumSize and setContentBitmap dereference
     * it directly.
     */
    public MinimizeAnimView animView;
    /**
     * The radius the open animation starts from before it eases to 50dp; set through setEndRadius.
     */
    public float endRadius;
    public View contentView;
    public Bitmap contentBitmap;
    /**
     * Both play methods call this without a null check when their set ends.
     */
    public AnimEndListener animListener;

    public AnimContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
    }

    public void prepare() {
    }

    public void setCenter(int x, int y) {
        animView.setCenter(x, y);
    }

    public void setMinimumSize(int width, int height) {
        animView.setMinimumSize(width, height);
    }

    public void playOpenAnimation() {
        // Property names are resolved by ObjectAnimator to setters on animView (setAlpha,
        // setSecondAnimValue, setRadius, setFirstPartScaleValue). Open timeline: alpha 0–350 ms;
        // move-in and first radius step 150–650 ms; scale-up 650–1200 ms; final radius step
        // 650–1150 ms, so the set ends near 1200 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animView, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutFastInterpolator());
        alphaAnimator.setDuration(350);
        // secondAnimValue runs from 1 to 0: the view starts small at (centerX, centerY) and ends
        // centred at 72% of the parent's size, which is where firstAnimator's 0.72 picks up.
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(animView, "secondAnimValue", 1f, 0f);
        alphaAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutFastInterpolator());
        secondAnimator.setDuration(500);
        secondAnimator.setStartDelay(150);
        // This radius animator covers 150–650 ms and radiusEndAnimator covers 650–1150 ms, so the
        // two never drive radius at the same time.
        ObjectAnimator radiusPrepareAnimator = ObjectAnimator.ofFloat(animView, "radius", endRadius, DisplayUtils.dpToPx(getContext(),50));
        radiusPrepareAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutFastInterpolator());
        radiusPrepareAnimator.setDuration(500);
        radiusPrepareAnimator.setStartDelay(150);
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(animView, "firstPartScaleValue", 0.72f, 1f);
        firstAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutQuartInterpolator());
        firstAnimator.setStartDelay(650);
        firstAnimator.setDuration(550);
        // Squares off the corners while the view grows to fill its parent.
        ObjectAnimator radiusEndAnimator = ObjectAnimator.ofFloat(animView, "radius",DisplayUtils.dpToPx(getContext(),50), 0f);
        radiusEndAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutQuartInterpolator());
        radiusEndAnimator.setStartDelay(650);
        radiusEndAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, secondAnimator, radiusPrepareAnimator, firstAnimator, radiusEndAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animListener.onFinished();
            }
        });
        animatorSet.start();
    }

    public void playCloseAnimation() {
        // Sets the 50dp radius by hand because no animator in this set changes radius before
        // radiusEndAnimator starts at 650 ms.
        animView.setRadius(DisplayUtils.dpToPx(getContext(),50));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animView, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutFastInterpolator());
        alphaAnimator.setDuration(350);
        // Scales from nothing to 72% centred over 150–650 ms. firstAnimator then continues from
        // 0.72 to full size, so the two steps meet without a jump.
        ObjectAnimator firstPrepareAnimator = ObjectAnimator.ofFloat(animView, "firstPartScaleValue", 0.0f, 0.72f);
        alphaAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutFastInterpolator());
        firstPrepareAnimator.setDuration(500);
        firstPrepareAnimator.setStartDelay(150);
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(animView, "firstPartScaleValue", 0.72f, 1f);
        firstAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutQuartInterpolator());
        firstAnimator.setStartDelay(650);
        firstAnimator.setDuration(550);
        ObjectAnimator radiusEndAnimator = ObjectAnimator.ofFloat(animView, "radius",DisplayUtils.dpToPx(getContext(),50), 0f);
        radiusEndAnimator.setInterpolator(AnimInterpolators.getInstance().getEaseInOutQuartInterpolator());
        radiusEndAnimator.setStartDelay(650);
        radiusEndAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, firstPrepareAnimator, firstAnimator, radiusEndAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animListener.onFinished();
            }
        });
        animatorSet.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must be in the inflated layout; a missing one leaves the field null.
        animView = findViewById(R.id.view_minimize_anim);
        contentView = findViewById(R.id.content);
    }

    public void setAnimListener(AnimEndListener animListener) {
        this.animListener = animListener;
    }

    public void setContentBitmap(Bitmap bitmap) {
        this.contentBitmap = bitmap;
        animView.setImageBitmap(bitmap);
    }

    public void setEndRadius(float endRadius) {
        this.endRadius = endRadius;
    }

    /**
     * Single callback fired once each time an open or close animation set ends.
     */
    public interface AnimEndListener {
        void onFinished();
    }
}
