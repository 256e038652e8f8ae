/*
 * Holds attached and ready flags for a titled preview and tells the listener to redraw when the
 * preview is reset. attached starts true at construction, and onAttached and onDetach switch it.
 * Nothing here ever sets ready to true. Click and release do no work beyond logging.
 */
package app.workspace;

import app.launcher.workspace.Lifecycle;
import app.launcher.workspace.PresenterListener;
import app.log2.AppLogger;

public class ProgressImagePresenter implements Lifecycle {
    private static final String TAG = "ProgressImageViewPresenter";

    public String title;
    public PresenterListener callback;

    public boolean attached = false;
    /**
     * Only reset writes this field, and it always writes false.
     */
    public boolean ready = false;

    public ProgressImagePresenter(String title, PresenterListener callback) {
        this.title = title;
        this.callback = callback;
        attached = true;
    }

    public void onAttached() {
        AppLogger.debug(TAG, "onAttached:" + attached);
        if (!attached) {
            attached = true;
        }
    }

    public void onDetach() {
        AppLogger.debug(TAG, "onDetach:" + attached);
        if (attached) {
            attached = false;
        }
    }

    @Override
    public void onViewClicked() {
        // Only logs the click; it changes no state.
        AppLogger.debug(TAG, "onViewClicked:" + title + ", ready:" + ready);
    }

    /**
     * The preview is shown again from its start, so it is not ready and its view redraws.
     */
    @Override
    public void reset() {
        ready = false;
        // A null callback is allowed; the ready flag is still cleared.
        if (callback != null) {
            callback.invalidate();
        }
    }

    @Override
    public void release() {

    }

}
