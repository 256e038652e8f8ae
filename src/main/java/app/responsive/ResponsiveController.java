/*
 * Tracks the responsive state of one callback's activity, so attachCallback must be called before
 * anything else. It stores the callback, computes the state and reports it through
 * onBindResponsive. On each configuration change, the old state is saved into lastState, the state
 * is recomputed, and the new state is passed on with a flag telling whether the compared fields
 * are unchanged.
 */
package app.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public class ResponsiveController {

    public ResponsiveState currentState;
    public ResponsiveCallback callback;
    public final ResponsiveState lastState = new ResponsiveState();

    public void onConfigurationChanged(Configuration newConfig) {
        this.lastState.copyFrom(this.currentState);
        this.currentState = ResponsiveCalculator.calculateStateOrNull(getActivity());

        notifyLayout(newConfig, currentState);
    }

    public void attachCallback(ResponsiveCallback callback) {
        this.callback = callback;
        this.currentState = ResponsiveCalculator.calculateStateOrNull(getActivity());
        this.lastState.copyFrom(this.currentState);

        if (this.callback != null) {
            this.callback.onBindResponsive(this.currentState);
        }
    }

    public Activity getActivity() {
        return (this.callback != null) ? this.callback.getResponsiveSubject(): null;
    }

    /**
     * A null state counts as different. The calculator never sets rom, category or model, so in
     * practice only window mode and device decide the result.
     */
    public boolean isSameState(ResponsiveState state1, ResponsiveState state2) {
        return state1 != null
            && state2 != null 
            && state1.getWindowMode() == state2.getWindowMode()
            && state1.getDevice() == state2.getDevice()
            && state1.getRom() == state2.getRom()
            && state1.getCategory() == state2.getCategory()
            && state1.getModel() == state2.getModel();
    }

    public void notifyLayout(Configuration newConfig, ResponsiveState currentState) {
        if (this.callback != null) {
            final boolean isSameWindowMode = isSameState(this.currentState, this.lastState);
            this.callback.onResponsiveLayout(newConfig, currentState, isSameWindowMode);
        }
    }
}
