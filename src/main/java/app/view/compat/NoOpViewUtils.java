/*
 * Transition start and end hooks that do nothing; all else comes from ViewUtilsImpl.
 */
package app.view.compat;

import android.view.View;

public class NoOpViewUtils extends ViewUtilsImpl
{
    public NoOpViewUtils() {
    }
    @Override
    public void startTransition(View view) {
    }

    @Override
    public void endTransition(View view) {
    }
}
