/*
 * Subclasses the Material floating action button implementation to drive elevation through a
 * StateListAnimator. D builds per-state animators: pressed uses translationZ f4, hovered and
 * focused use f3, plain enabled settles back to 0, and the empty state set zeroes both values.
 * These are installed on v through setStateListAnimator. Several overrides are empty. S routes
 * ripple colour, and r fills a rect from j, v's size dimension, w.c() and Y().
 */
package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class FabElevationImpl extends FloatingActionButtonImpl {

    public FabElevationImpl(FloatingActionButton floatingActionButton, ShadowViewDelegate shadowDelegate) {
        super(floatingActionButton, shadowDelegate);
    }

    /**
     * Empty override, so the base behaviour for this call is suppressed.
     */
    @Override
    public void C(int[] iArr) {
    }

    @Override
    public void D(float f2, float f3, float f4) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        // Pressed gives elevation f2 plus translationZ f4. For example, f2=6 and f4=12 give a
        // total Z of 18 while pressed.
        stateListAnimator.addState(FloatingActionButtonImpl.PRESSED_ENABLED_STATE_SET, createElevationAnimator(f2, f4));
        // Hovered-and-focused, focused, and hovered all use f3 as translationZ.
        stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(f2, f3));
        stateListAnimator.addState(FloatingActionButtonImpl.FOCUSED_ENABLED_STATE_SET, createElevationAnimator(f2, f3));
        stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_ENABLED_STATE_SET, createElevationAnimator(f2, f3));
        AnimatorSet animatorSet = new AnimatorSet();
        // For ENABLED_STATE_SET, elevation snaps to f2 and then translationZ eases back to 0 over 100 ms, one
        // after the other rather than together.
        List arrayList = new ArrayList();
        arrayList.add(ObjectAnimator.ofFloat(v, "elevation", f2).setDuration(0L));
        arrayList.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_Z, 0.0f).setDuration(100L));
        animatorSet.playSequentially((Animator[]) arrayList.toArray(new Animator[0]));
        animatorSet.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        stateListAnimator.addState(FloatingActionButtonImpl.ENABLED_STATE_SET, animatorSet);
        // StateListAnimator picks the first matching state in the order added. The empty set
        // matches any state, so it must come last, where it catches disabled buttons with both
        // values at 0.
        stateListAnimator.addState(FloatingActionButtonImpl.EMPTY_STATE_SET, createElevationAnimator(0.0f, 0.0f));
        v.setStateListAnimator(stateListAnimator);
        if (W()) {
            c0();
        }
    }

    @Override
    public boolean I() {
        return false;
    }

    @Override
    public void S(ColorStateList colorStateList) {
        Drawable drawable = this.c;
        // A RippleDrawable takes the colour after RippleUtils.sanitizeRippleDrawableColor. Any other drawable
        // falls back to the base handling.
        if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setColor(RippleUtils.sanitizeRippleDrawableColor(colorStateList));
        } else {
            super.S(colorStateList);
        }
    }

    @Override
    public boolean W() {
        return w.c() || !Y();
    }

    @Override
    public void a0() {
    }

    @Override
    public void y() {
    }

    @Override
    public void A() {
        c0();
    }

    /**
     * Elevation is set instantly (0 ms) while translationZ animates over 100 ms, both using
     * interpolator ELEVATION_ANIM_INTERPOLATOR.
     */
    public final Animator createElevationAnimator(float f2, float f3) {
        AnimatorSet animatorSet = new AnimatorSet();
        // play(...).with(...) starts both animators together. For example, f2=6 and f3=2 jump
        // elevation to 6 at once and move translationZ to 2 over 100 ms.
        animatorSet.play(ObjectAnimator.ofFloat(v, "elevation", f2).setDuration(0L)).with(ObjectAnimator.ofFloat(v, View.TRANSLATION_Z, f3).setDuration(100L));
        animatorSet.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        return animatorSet;
    }

    @Override
    public float m() {
        // Returns v's elevation alone, without translationZ.
        return v.getElevation();
    }

    @Override
    public void r(Rect rect) {
        // When w.c() is true, the base computation is used unchanged.
        if (w.c()) {
            super.r(rect);
            return;
        }
        if (Y()) {
            // When Y() is true, the rect is all zeros.
            rect.set(0, 0, 0, 0);
        } else {
            // Puts half the gap between j and v's size dimension on each edge. For example, j=48
            // and size 40 give 4 on every side; integer division rounds toward zero.
            int sizeDimension = (j - v.getSizeDimension()) / 2;
            rect.set(sizeDimension, sizeDimension, sizeDimension, sizeDimension);
        }
    }
}
