package startingwindow;

import android.os.IInterface;

/**
 * Stand-in for the system UI shell's starting-window binder interface (another program). The
 * launcher only holds the proxy that system UI hands over; no shell answers here.
 */
public interface StartingWindow extends IInterface {
}
