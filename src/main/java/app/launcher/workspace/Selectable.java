/*
 * Declares callbacks for focus and selection changes, each carrying the new boolean state.
 */
package app.launcher.workspace;

public interface Selectable {
    void onFocusStateChanged(boolean focused);

    void onSelectionChanged(boolean selected);
}
