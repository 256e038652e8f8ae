/*
 * Binder interface for split-screen callbacks; it declares no methods.
 */
package splitscreen;

import android.os.IInterface;

public interface ISplitScreenListener extends IInterface {
}
