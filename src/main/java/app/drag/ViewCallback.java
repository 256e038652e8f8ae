/*
 * Single-method callback interface that receives one View to act on.
 */
package app.drag;

import android.view.View;

public interface ViewCallback {

    void apply(View v);
}
