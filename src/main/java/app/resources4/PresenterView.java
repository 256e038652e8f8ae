/*
 * Abstracts the view-group calls a presenter needs, together with a getter and setter for a
 * presenter of type T.
 */
package app.resources4;

import android.view.View;

public interface PresenterView<T> {
    View getChildAt(int i);

    int getChildCount();

    int getPaddingLeft();

    int getPaddingTop();

    T getPresenter();

    void invalidate();

    void requestLayout();

    void setPresenter(T t);
}
