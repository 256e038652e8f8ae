package transitions;

import android.os.IInterface;

/**
 * Stand-in for the system UI shell's transitions binder interface (another program). The launcher
 * only holds the proxy that system UI hands over; no shell answers here.
 */
public interface ShellTransitions extends IInterface {
}
