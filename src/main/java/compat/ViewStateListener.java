/*
 * Callback reporting that a view's boolean state has changed.
 */
package compat;

import android.view.View;

public interface ViewStateListener {
    void onViewStateChanged(View v, boolean state);
}
