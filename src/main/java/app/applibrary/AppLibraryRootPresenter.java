/*
 * Links the app library's root view, its model and the list presenter, and reacts to launcher
 * requests and swipes. As a chain handler it takes only items of the ALL or ALLAPPS types, and by
 * rank either reloads the library data or resets the root view. Swipes switch the launcher between
 * workspace and all-apps states, while view updates from other threads are posted to the launcher
 * activity's UI thread. The list presenter is attached after construction through
 * setLibraryPresenter.
 */
package app.applibrary;

import items.ItemBase;

import app.launcher.chain.ResponsibilityItem;
import app.title.sort.AppLibraryItem;
import app.title.sort.AppLibraryModel;

import android.app.Activity;

import com.android.quickstep.SysUINavigationMode;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRootView;

import java.util.ArrayList;
import java.util.List;

import gesture.BitmapLoader;
import gesture.GestureState;

public class AppLibraryRootPresenter extends ResponsibilityItem implements BitmapLoader {
    public final AppLibraryRootView rootView;
    public AppLibraryPresenter libraryPresenter;
    public final AppLibraryModel model;

    public AppLibraryRootPresenter(AppLibraryRootView rootView) {
        this.rootView = rootView;
        // The model gets this presenter so it can call back; this one final model serves
        // filterApps, getItemsForPage, getNames, getNameAt and getModel.
        this.model = new AppLibraryModel(this);
    }

    private void updateRootView(boolean first, boolean second) {
        this.rootView.updateBottomVisibility(first, second);
    }

    public final void refreshLauncherLibrary() {
        // The flag is set on this presenter's model even when no launcher or library is present,
        // since it comes before any check.
        this.model.setFirstLoadFlag(true);
        // Also refresh the library model held by the running launcher, if it shows one.
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.hasAppLibrary()) {
            AppLibraryRootPresenter launcherPresenter = launcher.getAppLibraryRootPresenter();
            if (launcherPresenter != null) {
                AppLibraryModel launcherModel = launcherPresenter.getModel();
                if (launcherModel != null) {
                    launcherModel.loadAppItems();
                }
            }
        }
    }

    public void refreshAdapter() {
        // Does nothing until setLibraryPresenter has run; the whole list is redrawn, not single
        // rows.
        if (this.libraryPresenter != null && this.libraryPresenter.getAdapter() != null) {
            this.libraryPresenter.getAdapter().notifyDataSetChanged();
        }
    }

    public final void resetRootView() {
        this.rootView.resetLibraryState();
    }

    public void updateRootViewOnUiThread(final boolean first, final boolean second) {
        Activity activity = VirtualSystemLauncher.getInstance();
        if (activity != null) {
            // Callers on any thread end up here; without a launcher activity the update is
            // dropped, not queued.
            activity.runOnUiThread(() -> AppLibraryRootPresenter.this.updateRootView(first, second));
        }
    }

    public void setLibraryPresenter(AppLibraryPresenter libraryPresenter) {
        this.libraryPresenter = libraryPresenter;
    }

    @Override
    public boolean handleRequest(ItemBase item) {
        // Every branch returns false; ranks 21, 23 and 59 reload the library, 47 resets the root
        // view, and other ranks do nothing.
        switch (item.getRank()) {
            case 21:
            case 23:
            case 59:
                this.refreshLauncherLibrary();
                return false;
            case 47:
                this.resetRootView();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean canHandle(ItemBase item) {
        return item.type == ItemBase.ItemType.ALL || item.type == ItemBase.ItemType.ALLAPPS;
    }

    /**
     * The drag layer's swipe: up on the workspace opens the library, down on its header closes it.
     * A swipe from the navigation bar's gesture area belongs to the system.
     */
    @Override
    public void onSwipe(GestureState state) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || SysUINavigationMode.INSTANCE.get(launcher).isInGestureNavigationArea(state)) {
            return;
        }
        // A zero ySpan matches neither branch, and opening works only from the workspace state, so
        // a swipe up while already in all-apps is ignored.
        if (state.ySpan < 0 && launcher.isWorkspaceState()) {
            launcher.setState(LauncherState.ALL_APPS, null);
        } else if (state.ySpan > 0 && launcher.getState() == LauncherState.ALL_APPS
                && rootView.isInHeaderArea(state.startPoint.y)) {
            launcher.setState(LauncherState.WORKSPACE, null);
        }
    }

    public void filterApps(String query) {
        this.model.search(query);
    }

    public ArrayList<AppLibraryItem> getItemsForPage(int page) {
        return this.model.getItemsAtPosition(page);
    }

    public AppLibraryModel getModel() {
        return this.model;
    }

    public List<String> getNames() {
        return this.model.getSectionList();
    }

    public String getNameAt(int index) {
        return this.model.getSectionLabel(index);
    }
}
