/*
 * Implemented by the screen that supplies the activity to measure and receives the first state and
 * every later re-layout.
 */
package app.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public interface ResponsiveCallback {

    Activity getResponsiveSubject();

    void onBindResponsive(ResponsiveState state);

    void onResponsiveLayout(Configuration newConfig, ResponsiveState state, boolean sameState);

}
