// Stand-in for the device maker's system search controller, which animates the system search
// view between its normal and search states. Here it only holds the view and its listener.
package systemsearch;

public class SystemSearchControl {
    /** Told when the search view starts and ends switching state. */
    public interface SystemAnimationListener {
    }

    public final SystemSearchView view;
    public SystemAnimationListener animationListener;

    public SystemSearchControl(SystemSearchView view) {
        this.view = view;
    }
}
