/*
 * Combines a workspace screen with desired-size paging under a DragWorkspace presenter.
 * WorkspaceScreen and DesiredSizeLayout both declare isInitialized and getPageAt(int) with
 * matching signatures, so one implementation serves both.
 */
package app.launcher.workspace;

import app.resources4.PresenterView;

public interface PageContainer extends WorkspaceScreen, DesiredSizeLayout, PresenterView<DragWorkspace> {
}
