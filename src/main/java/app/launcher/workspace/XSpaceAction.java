/*
 * Lists the two actions; getActions returns both, in declaration order, in a new array on each
 * call.
 */
package app.launcher.workspace;

public enum XSpaceAction {
    CLOSE_XSPACE,

    MINIMIZE_XSPACE;

    public static XSpaceAction[] getActions() {
        return new XSpaceAction[]{CLOSE_XSPACE, MINIMIZE_XSPACE};
    }
}
