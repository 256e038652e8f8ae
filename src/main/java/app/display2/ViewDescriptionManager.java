/*
 * Holds one instance of each layout description behind a lazily created singleton. The constructor
 * builds every description with the launcher instance as context; descriptions whose loadParams
 * checks for null keep their defaults when that instance is absent. initDescriptions creates only
 * the missing ones. refreshDescriptions reloads the existing ones in place, so callers holding
 * references see the new values.
 */
package app.display2;

import android.content.Context;

import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class ViewDescriptionManager {

    public DefaultDescription defaultDescription;
    public SafeAreaDescription safeAreaDescription;
    public ScreenLayoutDescription layoutDescription;
    public DockDescription dockDescription;
    public HotseatDescription hotseatDescription;
    public WorkspaceDescription workspaceDescription;
    public FolderDescription folderDescription;
    public ScreenDescription screenDescription;
    public IconLayoutDescription iconDescription;
    public AllWidgetDescription allWidgetDescription;
    public FolderIconDescription folderIconDescription;

    /**
     * Volatile lets the double-checked lock below publish a fully built manager to other threads.
     */
    public static volatile ViewDescriptionManager instance = null;

    /**
     * Returns the shared manager, building it on first use.
     */
    public static ViewDescriptionManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a manager.
            synchronized (ViewDescriptionManager.class) {
                if (instance == null) {
                    instance = new ViewDescriptionManager();
                    AppLogger.debug("Launcher.ViewDescriptionManager", "mViewDescriptionManager is " + instance.hashCode());
                }

            }
        }
        return instance;
    }

    public ViewDescriptionManager() {
        initDescriptions();
    }


    public FolderIconDescription getFolderIconDescription(){
        return folderIconDescription;
    }


    public WorkspaceDescription getWorkspaceDescription(){
        return workspaceDescription;
    }

    public FolderDescription getFolderDescription(){
        return folderDescription;
    }
    public HotseatDescription getHotseatDescription(){
        return hotseatDescription;
    }

    public DockDescription getDockDescription(){
        return dockDescription;
    }

    public SafeAreaDescription getSafeAreaDescription(){
        return safeAreaDescription;
    }

    public ScreenLayoutDescription getLayoutDescription(){
        return layoutDescription;
    }

    public void initDescriptions() {
        // If the launcher instance is null here, descriptions built now keep default values, and
        // later calls to this method will not rebuild them because they already exist; only
        // refreshDescriptions reloads them.
        Context context = VirtualSystemLauncher.getInstance();
        // Each field is created only when it is null, so repeated calls keep the existing objects.
        if (safeAreaDescription == null) {
            safeAreaDescription = new SafeAreaDescription(context);
        }
        if (layoutDescription == null) {
            // On phone pads its loadParams calls env.ensureScreenOrientation, and it runs before the later
            // descriptions read screen width and height.
            layoutDescription = new ScreenLayoutDescription(context);
        }
        if (hotseatDescription == null) {
            hotseatDescription = new HotseatDescription(context);
        }
        if (workspaceDescription == null) {
            workspaceDescription = new WorkspaceDescription(context);
        }
        if (folderDescription == null) {
            folderDescription = new FolderDescription(context);
        }
        if (dockDescription == null) {
            dockDescription = new DockDescription(context);
        }
        if (screenDescription == null) {
            screenDescription = new ScreenDescription(context);
        }

        if (defaultDescription == null) {
            // DefaultDescription takes no context and gets no loadParams call here or in
            // refreshDescriptions.
            defaultDescription = new DefaultDescription();
        }

        if (iconDescription == null) {
            iconDescription = new IconLayoutDescription(context);
        }

        if(allWidgetDescription == null){
            allWidgetDescription = new AllWidgetDescription(context);
        }

        if(folderIconDescription == null){
            folderIconDescription = new FolderIconDescription(context);

        }

    }

    public void refreshDescriptions() {
        // Reloads with the current launcher instance; a description that was never created is
        // skipped, not built.
        Context context = VirtualSystemLauncher.getInstance();

        if (safeAreaDescription != null) {
            safeAreaDescription.loadParams(context);
        }

        // layoutDescription reloads before the others for the same orientation reason as at
        // creation. Here, though, dock reloads before hotseat, the reverse of the creation order.
        if (layoutDescription != null) {
            layoutDescription.loadParams(context);
        }


        if (dockDescription != null) {
            dockDescription.loadParams(context);
        }

        if (hotseatDescription != null) {
            hotseatDescription.loadParams(context);
        }

        if (workspaceDescription != null) {
            workspaceDescription.loadParams(context);
        }


        if (folderDescription != null) {
            folderDescription.loadParams(context);
        }

        if (screenDescription != null) {
            screenDescription.loadParams(context);
        }

        if (iconDescription != null) {
            iconDescription.loadParams(context);
        }

        if(allWidgetDescription != null){
            allWidgetDescription.loadParams(context);
        }

        if(folderIconDescription!=null){
            folderIconDescription.loadParams(context);
        }
    }
}
