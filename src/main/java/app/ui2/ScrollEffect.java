/*
 * Base for a scroll indicator on a ViewGroup. create returns a ScrollEffectImpl, and the
 * constructor stores createEffect's result in effect. Every other method here throws
 * NullPointerException via throw null.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.ViewGroup;

// Base stubs; ScrollEffectImpl supplies the behaviour.
public class ScrollEffect {
	public Object effect=null;
    public static ScrollEffect create(ViewGroup viewGroup) {
    	return new ScrollEffectImpl(viewGroup);
    }

    public ScrollEffect(ViewGroup viewGroup) {
    	// Runs before any subclass field initializer, so createEffect must not rely on subclass
    	// fields.
    	effect = createEffect(viewGroup);
    }

    public Object getEffect() {
    	throw null;
    }

    public int getScrollRange() {
    	throw null;
    }

    public Object createEffect(ViewGroup viewGroup) {
    	throw null;
    }
    

    public void reset() {
    	throw null;
    }

    public void setOffset(float offset) {
    	throw null;
    }

	public boolean onTouchEvent(MotionEvent event) {
    	throw null;
    }

	public void setBounds(int left, int top, int right, int bottom) {
    	throw null;
    }

	public void setEnabled(boolean enabled) {
    	throw null;
    }


}
