/*
 * Backs the app library's recycler list: the constructor builds the adapter from the recycler
 * view's context and hands it this presenter, and the list's items are read live from the root
 * presenter's model.
 */
package app.applibrary;

import com.vivo.privacylauncher.applibrary.presenter.AppLibraryRecyclerAdapter;
import com.vivo.privacylauncher.applibrary.view.AppLibraryRecyclerView;

import app.title.sort.AppLibraryItem;

import java.util.ArrayList;
import java.util.List;

public class AppLibraryPresenter {
    public final AppLibraryRecyclerView recyclerView;
    public final AppLibraryRootPresenter rootPresenter;
    public AppLibraryRecyclerAdapter adapter;
    public List<String> recentNames = new ArrayList<>(30);
    public List<String> filteredNames = new ArrayList<>(30);

    public AppLibraryPresenter(AppLibraryRecyclerView recyclerView, AppLibraryRootPresenter rootPresenter) {
        this.recyclerView = recyclerView;
        this.rootPresenter = rootPresenter;
        this.adapter = new AppLibraryRecyclerAdapter(recyclerView.getContext());
        this.adapter.setPresenter(this);
    }

    /**
     * Nothing is cached here; each call goes back to the root presenter's model, so results follow
     * its latest filtered list.
     */
    public List<AppLibraryItem> getItems() { return this.rootPresenter.getModel().getFilteredItems(); }

    public AppLibraryRecyclerAdapter getAdapter() { return this.adapter; }
}
