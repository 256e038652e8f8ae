package app.workspace;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.popup.PopupContainerWithArrow;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.launcher.chain.ResponsibilityItem;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.resources4.PresenterView;
import app.drag.DragController;
import app.drag.DragOptions;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.haptic.VibratorProHelper;
import app.services.SystemServiceCache;
import app.log2.AppLogger;
import app.feature.LauncherEnvironment;
import app.launcher.util.AppWidgetUtils;
import app.launcher.util.Utilities2;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;
import launcher.layout.LauncherDimens;
import presenter.ActivityViewContainerPresenter;
import widget2.WidgetModel;
import app.widget.LauncherAppWidgetManager;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.toast.ToastUtil;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {

      private static final String TAG = "PrivacyLauncher.WorkspacePresenter";

      public CellLayout currentLayout;
      public boolean forceRelayout;
      public float cellScale;
      public boolean animateEnabled = true;
      public boolean animateMove = true;
      public boolean dragInProgress = false;
      public float dragOffsetX = 0f;
      public int currentPage = 0;
      public int targetPage = 0;
      public int cellCountX = 0;
      public boolean isDragPending = false;
      public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
      public WorkspaceState state = WorkspaceState.NORMAL;
      public boolean isDragging = false;
      public boolean hasPendingDrop = false;
      /**
       * Reused by every drop; onDragEnter overwrites both values each time.
       */
      public float[] dragPosition = new float[2];
      public int[] cellOffset = new int[2];
      public float[] dragOffset = new float[2];
      public int[] cellSpan = new int[2];
      public int[] lastCell = new int[2];
      public IdleTimer cellPlanner = new IdleTimer();
      public boolean isPendingRelayout;
      public boolean hasOverflow;
      public final float maxScale;
      public final float flingThreshold;
      public boolean isLowResolution;
      public boolean isPageMoving;
      public int dragMode;
      public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
      public boolean isRestoringState;
      public boolean isDropAnimating;
      public HashSet<View> dragViews;
      public final float minScale;
      public final float scrollFactor;
      public long lastDropTime;
      public long dragStartTime;
      public int dragCellX;
      public int dragCellY;
      public Handler handler;
      public ArrayList<CellLayout> pendingLayouts;
      public Context context;
      public WorkspaceScreen workspace;
      public DragController dragController;

      public boolean isLocked() {
            return false;
      }

      /**
       * Returns true when no drag is running and the launcher is not showing all apps.
       */
      public final boolean isWorkspaceInteractive() {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            return !isDragging && launcher != null
                    && launcher.getCurrentState() != VirtualSystemLauncher.LauncherState.ALL_APPS_DRAG
                    && launcher.getCurrentState() != VirtualSystemLauncher.LauncherState.ALL_APPS;
      }

      /**
       * Re-flows 1x1 icons that come after the given item's cell, on its screen and on every later
       * screen, then cancels any drag. Returns without change when there is no workspace, it has
       * no pages, or no page has the item's screen id. With null, the first page is used from cell
       * (0,0), which is itself excluded.
       */
      public void arrangeItemsFor(ItemInfo layoutParams) {
            if (workspace == null) {
                  return;
            }
            if (workspace.getChildCount() > 0) {
                  int startCellX = 0;
                  int startCellY = 0;
                  CellLayout dest = null;
                  if (layoutParams == null) {
                        dest = (CellLayout) workspace.getChildAt(0);
                  } else {
                        long destScreenId = layoutParams.getScreen();
                        startCellX = layoutParams.getCellX();
                        startCellY = layoutParams.getCellY();
                        for (int integer1 = 0; integer1 < workspace.getChildCount(); ++integer1) {
                              View testView = workspace.getChildAt(integer1);
                              if (testView instanceof CellLayout
                                      && ((CellLayout) testView).getScreenId() == destScreenId) {
                                    dest = (CellLayout) testView;
                                    break;
                              }
                        }
                  }
                  if (dest == null) {
                        return;
                  }
                  ArrayList<View> needToAlignViews = new ArrayList<>();
                  // Flips to true on reaching the target screen and never resets, so screens
                  // before it in child order are left as they are.
                  boolean startOrigin = false;
                  for (int integer2 = 0; integer2 < workspace.getChildCount(); ++integer2) {
                        View view = workspace.getChildAt(integer2);
                        if (view == dest) {
                              startOrigin = true;
                        }
                        if (view instanceof CellLayout) {
                              if (startOrigin) {
                                    ViewGroup shortCutContainer = ((CellLayout) view).getShortcutAndWidgetContainer();
                                    for (int integer3 = 0; integer3 < shortCutContainer.getChildCount(); ++integer3) {
                                          View child = shortCutContainer.getChildAt(integer3);
                                          if (child instanceof LauncherItemIcon) {
                                                ItemInfo itemInfo = ((LauncherItemIcon) child).getInfo();
                                                // Icons spanning more than one cell keep their place
                                                // and are not re-flowed.
                                                if (itemInfo.getSpanX() > 1 || itemInfo.getSpanY() > 1)
                                                      continue;
                                                // Strict row-major "after" test against the start
                                                // cell; with start (2,1), items at (3,1) and (0,2)
                                                // are moved while (2,1) and (1,1) stay put. On every
                                                // later screen, all 1x1 icons are moved.
                                                if (view != dest || (itemInfo.getCellY() > startCellY ||
                                                        (itemInfo.getCellY() == startCellY && itemInfo.getCellX() > startCellX))) {
                                                      needToAlignViews.add(child);
                                                }
                                          }
                                    }
                              }
                        }
                  }
                  AppLogger.debug(TAG, "arrangeItemsFor1_1 1 size:" + needToAlignViews.size());
                  // The empty int[2] is scratch space; the start cell comes from the item, or from
                  // (0,0) when none was given.
                  arrangeItemsFor1x1(needToAlignViews, new int[2], dest,
                          (int) startCellX, (int) startCellY);
                  cancelDrag();
            }
      }

      /**
       * Returns true when the workspace is in menu mode and no drag is running.
       */
      public boolean isMenuWorkspace() {
            return state == WorkspaceState.MENU_WORKSPACE && !isDragging;
      }

      /**
       * Rebinds the activity-view items whose providers the widget model reports, emptying the list.
       */
      public final void replaceWidgetHostsForItems(List<LauncherActivityViewInfo> itemInfos) {
            Iterator<LauncherActivityViewInfo> iter = itemInfos.iterator();
            while (iter.hasNext()) {
                  LauncherActivityViewInfo itemInfo = iter.next();
                  if (itemInfo == null) {
                        AppLogger.debug(TAG, "2 replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  // Only providers the widget model reports as not installed go on to be rebound;
                  // every other entry is dropped from the list untouched.
                  if (!WidgetModel.getInstance().isNotInstalledWidget(itemInfo.getProviderName())) {
                        AppLogger.debug(TAG, "replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  final AppWidgetProviderInfo widgetProviderInfo =
                          AppWidgetUtils.findProviderForPackage(itemInfo.getProviderName());
                  if (widgetProviderInfo == null) {
                        AppLogger.debug(TAG, String.format("replaceWidgetHost widgetProviderInfo null for %s, so return", itemInfo.getProviderName()));
                        iter.remove();
                        continue;
                  }
                  if (itemInfo.getLocation() == null) {
                        AppLogger.debug(TAG, " 2 replaceWidgetHost error, locationMessage null");
                        iter.remove();
                        continue;
                  }
                  // The runnable captures this clone rather than the item's own location object,
                  // which goes away with the old view.
                  final ItemLocation location = itemInfo.getLocation().clone();
                  final LauncherActivityViewContainer view = ((ActivityViewContainerPresenter) itemInfo.getOwner()).getContainer();
                  CellLayout dragTargetLayout = getScreenLayout(location.getScreen());
                  if (dragTargetLayout != null) {
                        // The new widget is created inside the callback handed to the removal, so
                        // adding it is tied to the old container's removal.
                        Runnable runnable = new Runnable() {
                              @Override
                              public void run() {
                                    // bindAppWidget.
                                    LauncherAppWidgetInfo startLaunchInfo = new LauncherAppWidgetInfo(widgetProviderInfo, location);
                                    AppLogger.debug(TAG, "replaceWidgetHost bindAppWidget " + startLaunchInfo);
                                    addAppWidget(startLaunchInfo, true);
                              }
                        };
                        AppLogger.warn(TAG, "removeWidgetForReplace");
                        view.removeAppWidgetWithAnim(true, runnable, false);
                  } else {
                        // With no layout for the screen, nothing is removed or added, yet the
                        // entry is still removed from the list below.
                        AppLogger.debug(TAG, " 2 replaceWidgetHost error, locationMessage null");
                  }
                  iter.remove();
            }
      }

      /**
       * autoAlign workspace
       */
      public final void autoAlignWorkspace() {
            AppLogger.debug(TAG, "autoAlignWorkspace: ");
            for (int i = 0; i < workspace.getChildCount(); i++) {
                  CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
                  if (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                        ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).arrangeItemsDefault();
                  }
            }
      }

      /**
       * Rebinds the app widgets whose providers the widget model reports, emptying the list.
       */
      public final void replaceWidgetHostsForWidgets(List<LauncherAppWidgetInfo> widgetInfos) {
            Iterator<LauncherAppWidgetInfo> iter = widgetInfos.iterator();
            while (iter.hasNext()) {
                  final LauncherAppWidgetInfo widgetInfo = iter.next();
                  if (widgetInfo == null) {
                        AppLogger.debug(TAG, "replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  // Same filtering as the activity-view variant. Entries whose provider is not
                  // reported as not installed, has no provider info or has no location are dropped
                  // without rebinding.
                  ComponentName componentName = widgetInfo.getComponentName2();
                  if (!WidgetModel.getInstance().isNotInstalledWidget(componentName)) {
                        AppLogger.debug(TAG, "replaceWidgetHost mBindProvider null");
                        iter.remove();
                        continue;
                  }
                  final AppWidgetProviderInfo widgetProviderInfo =
                          AppWidgetUtils.findProviderForPackage(widgetInfo.getComponentName2());
                  if (widgetProviderInfo == null) {
                        AppLogger.debug(TAG, String.format("replaceWidgetHost widgetProviderInfo null for %s, so return", componentName));
                        iter.remove();
                        continue;
                  }
                  if (widgetInfo.getLocation() == null) {
                        AppLogger.debug(TAG, "replaceWidgetHost error, locationMessage null");
                        iter.remove();
                        continue;
                  }
                  final ItemLocation location = widgetInfo.getLocation().clone();
                  final LauncherAppWidgetHostView view = ((WidgetHostHolder) widgetInfo.getOwner()).getWidgetHostView();
                  CellLayout layout = getScreenLayout(location.getScreen());
                  if (layout != null) {
                        // The replacement is added from the removal callback, so the old host view
                        // is taken out of its cell first.
                        layout.removeWidgetFromCell(view, new Runnable() {
                              @Override
                              public void run() {
                                    // bindAppWidget.
                                    LauncherAppWidgetInfo startLaunchInfo = new LauncherAppWidgetInfo(widgetProviderInfo, location);
                                    AppLogger.debug(TAG, "replaceWidgetHost bindAppWidget " + startLaunchInfo);
                                    addAppWidget(startLaunchInfo, true);
                              }
                        }, true);
                  } else {
                        AppLogger.debug(TAG, "replaceWidgetHost error, locationMessage null");
                  }
                  iter.remove();
            }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void onDragEnter(VirtualSystemDragObject dragObject) {
            AppLogger.debug("Launcher.Drag", "workspace presenter onDrop...:" + this);
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (dragObject != null && dragObject.getCurrentDragItem() != null && launcher != null) {

                  // dragPosition is a shared field; it is filled with the drag center, turned into
                  // layout coordinates in place, then truncated to cell ints.
                  dragObject.computeDragCenter(dragPosition);

                  CellLayout dragTargetLayout = currentLayout;

                  AppLogger.debug("Launcher.Drag", "dropTargetLayout: " + dragTargetLayout);
                  if (dragTargetLayout != null) {

                        final long targetScreen = dragTargetLayout.getScreenId();
                        // A drop onto a locked screen first commits the extra empty screen, so the
                        // target page is real before items land on it.
                        if (workspace.isScreenLocked(targetScreen)) {
                              AppLogger.debug("Launcher.Drag", "This is extra empty screen");
                              workspace.commitExtraEmptyScreen();
                        }

                        transformPoint(dragTargetLayout, dragPosition, null);

                        int[] dragCell = new int[2];
                        dragCell[0] = (int) dragPosition[0];
                        dragCell[1] = (int) dragPosition[1];

                        AppLogger.debug("Launcher.Drag", "dropTargetLayout: "
                                + dragTargetLayout + ",isMultiDrag:" + dragObject.isMultiItem);

                        // Widgets are recolored after multi-item and internal drops. External
                        // drops skip it, and internal drops without drag info do nothing at all.
                        if (dragObject.isMultiItem) {
                              onDropMultiDrag(dragCell, dragTargetLayout, dragObject);
                              if (VirtualSystemLauncher.getInstance() != null &&
                                      VirtualSystemLauncher.getInstance().getWidgetManager() != null) {
                                    VirtualSystemLauncher.getInstance().getWidgetManager().recolorAppWidget();
                              }
                        } else {
                              // switch the drop action from internal or external
                              if (dragObject.getCurrentSource() != workspace) {
                                    handleExternalDrop(dragCell, dragTargetLayout, dragObject);
                              } else if (dragObject.getDragInfo() != null) {
                                    onDropInternal(dragCell, dragTargetLayout, dragObject);
                                    if (VirtualSystemLauncher.getInstance() != null &&
                                            VirtualSystemLauncher.getInstance().getWidgetManager() != null) {
                                          VirtualSystemLauncher.getInstance().getWidgetManager().recolorAppWidget();
                                    }
                              }
                        }
                        // The scale-down flag is cleared after any drop that reached a layout,
                        // whichever branch ran.
                        if (dragObject.isScaledDown()) {
                              dragObject.setScaleDown(false);
                        }
                  }
            }
      }

      public void beginDragShared(VirtualSystemDragObject dragObject, InfoProvider provider, DragOptions options) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher != null && dragObject != null && provider != null) {
                  AppLogger.debug("Launcher.Drag", "Workspace beginDragShared.");
                  final View view = provider.getView();
                  if (!isMenuWorkspace() && !launcher.isFolderOpen() && view instanceof PresenterView) {

                        PopupContainerWithArrow settingContainer = PopupContainerWithArrow.showForIcon(
                                (PresenterView) view, provider.getInfo());
                        if (settingContainer != null) {
                              // The pre-drag condition replaces any listener already in options;
                              // options is dereferenced only when a popup was created.
                              options.listener = settingContainer.createPreDragCondition();
                        }

                        final PopupContainerWithArrow popup = settingContainer;
                        Runnable postAnimationRun = new Runnable() {
                              @Override
                              public void run() {
                                    if (popup != null && !popup.isDragging() &&
                                            Utilities2.isPopContainer(provider)) {
                                          popup.show(0);
                                    }
                              }
                        };

                        // Under lock-drag no drag starts. The toast shows only while the
                        // long-press-on-locked flag is still unset, and that flag is set right
                        // after, so repeated long presses stay quiet until it is cleared.
                        if (LauncherEnvironment.getInstance().isLockDrag()) {
                              if (VirtualSystemLauncher.getInstance() != null) {
                                    DragLayerPresenter dragPresenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getWorkspace().getPresenter();
                                    if (!dragPresenter.isLongpressOnLocked()) {
                                          ToastUtil.showToast(context, context.getResources().getString(2131755189), true);
                                          // Vibration only happens in the WORKSPACE or USER_FOLDER
                                          // state.
                                          if (VirtualSystemLauncher.getInstance().getCurrentState() ==
                                                  VirtualSystemLauncher.LauncherState.WORKSPACE
                                                  || VirtualSystemLauncher.getInstance().getCurrentState() ==
                                                  VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                                                VibratorProHelper.getInstance().performDragVibration();
                                          }
                                    }
                                    dragPresenter.setLongpressOnLocked(true);
                              }
                              // Items of type 20 or 21 get no popup while the layout is locked;
                              // all others get it at once, since no drag will call the runnable.
                              if (provider.getInfo().getType() == 20 || provider.getInfo().getType() == 21) {
                                    AppLogger.debug(TAG, "beginDragShared explore desktop layout is locked");
                              } else {
                                    postAnimationRun.run();
                              }
                        } else {
                              // The runnable is passed to the drag controller, so the popup can
                              // appear after the drag starts, provided the popup is not itself
                              // being dragged.
                              VirtualSystemDragController.getInstance().startDrag(dragObject, postAnimationRun);
                        }
                  } else {
                        // With a popup active, the dragged view is hidden for the drag and shown
                        // again only when the drop fails.
                        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPopupActive()) {
                              options.listener = new DragOptions.Listener() {
                                    @Override
                                    public boolean acceptScale(double scale) {
                                          return (scale > getIndicatorWidth(WorkspacePresenter.this));
                                    }

                                    @Override
                                    public void onDragStart(VirtualSystemDragObject dragObject) {
                                          view.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onDragEnd(VirtualSystemDragObject dragObject, boolean success) {
                                          view.setVisibility(success? View.INVISIBLE: View.VISIBLE);
                                    }
                              };
                        }
                        if (LauncherEnvironment.getInstance().isLockDrag()) {
                              if (VirtualSystemLauncher.getInstance() != null) {
                                    DragLayerPresenter dragPresenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getWorkspace().getPresenter();
                                    if (!dragPresenter.isLongpressOnLocked()) {
                                          ToastUtil.showToast(context, context.getResources().getString(2131755189), true);
                                    }
                                    dragPresenter.setLongpressOnLocked(true);
                              }
                        } else {
                              // Drags from menu mode, an open folder or non-presenter views start
                              // with no post-drag action.
                              VirtualSystemDragController.getInstance().startDrag(dragObject, null);
                        }
                  }
            } else {
                  AppLogger.warn("Launcher.Drag", " beginDragShared,but dragObject or dragLayout is null");
            }
      }

      /**
       * Looks for the first free span on the page at screenIndex. Only on success are screen,
       * cellX and cellY written into the caller's location; a non-CellLayout page or no room
       * returns false with the location unchanged.
       */
      public final boolean judgeAddWidgetByIndex(int screenIndex, ItemLocation location) {
            View curScreen = workspace.getChildAt(screenIndex);
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            AppLogger.debug(TAG, "judgeAddWidgetByIndex spanX = " + spanX + ", spanY = " + spanY);
            if (curScreen instanceof CellLayout) {
                  CellLayout layout = (CellLayout) curScreen;
                  int[] targetCell = new int[2];
                  boolean vacant = layout.isVacantAt2(targetCell, spanX, spanY);
                  AppLogger.debug(TAG, "judgeAddWidgetByIndex foundCell = " + vacant);
                  if (vacant) {
                        location.applyScreen(layout.getScreenId(), 0L);
                        location.applyCellX(targetCell[0], 0L);
                        location.applyCellY(targetCell[1], 0L);
                        AppLogger.debug(TAG, "judgeAddWidgetByIndex targetCell[0] = " + targetCell[0] + ", targetCell[1] = " + targetCell[1]);
                        return true;
                  }
            }
            return false;
      }

      /**
       * Returns true when the input is null or empty, or when every entry reached its icon.
       * Returns false when some entries had no info or icon; e.g. 3 entries, one without an icon,
       * gives 2 updates and false.
       */
      public boolean updateDownloadProgress(HashMap<ItemAttribute, ItemInfo> downloadingIcons) {

            AppLogger.debug(TAG, "updateDownloadProgress: " + downloadingIcons);
            if (downloadingIcons == null || downloadingIcons.size() == 0) {
                  AppLogger.warn(TAG, "update icons with an empty data");
                  return true;
            }
            // Iteration and removal run on this copy, so the caller's map is never changed.
            // ConcurrentHashMap rejects null keys and values, so any null in the input makes
            // putAll throw NullPointerException.
            ConcurrentHashMap<ItemAttribute, ItemInfo> chIcons = new ConcurrentHashMap<>();
            chIcons.putAll(downloadingIcons);
            Iterator<Map.Entry<ItemAttribute, ItemInfo>> pairs = chIcons.entrySet().iterator();
            while (pairs.hasNext()) {
                  Map.Entry<ItemAttribute, ItemInfo> pair = pairs.next();
                  ItemAttribute attribute = pair.getKey();
                  ItemInfo info = pair.getValue();
                  if (info != null && info.getLauncherIcon() != null) {
                        // Each info is cast to VirtualAppInfo unconditionally.
                        info.getLauncherIcon().onProgressUpdate((VirtualAppInfo)info, attribute);
                        pairs.remove();
                  }
            }
            AppLogger.debug(TAG, "updateIcons end: ");
            return chIcons.isEmpty();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void refreshWorkspace() {
            VirtualSystemWorkspace workspaceView = (VirtualSystemWorkspace) workspace;
            int count = workspaceView.getChildCount();
            for (int i = 0; i < count; i++) {
                  CellLayout layout = (CellLayout) workspaceView.getChildAt(i);
                  layout.getPresenter().getDisplayItem().updateDisplay(context, i);
            }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void addWidgetToScreen(LauncherAppWidgetInfo item, boolean animation) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher == null) {
                  return;
            }
            LauncherAppWidgetManager widgetManager = launcher.getWidgetManager();
            if (widgetManager == null) {
                  return;
            }
            // The item is recorded as pending before the null check, so a null item is stored as
            // well.
            widgetManager.setPendingItem(item);
            if (item == null) {
                  return;
            }
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, " addWidgetIntoWorkspace info " + item.getAttributes().getTitle());
            }
            ItemLocation location = item.getLocation();
            // The item's container is forced to this presenter's id before binding.
            if (location.getContainer() != this.getIdAsContainerId()) {
                  location.applyContainer(this.getIdAsContainerId(), 0L);
            }
            AppWidgetManager manager = SystemServiceCache.getAppWidgetManager();
            int oldId = item.getAttributes().getAppWidgetId();
            ComponentName provider = item.getAttributes().getComponentName();
            final LauncherAppWidgetHostView hostView =
                item.getHostView();
            if (hostView != null && hostView.getLauncherAppWidgetView() != null) {
                  if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, " addWidgetIntoWorkspace info getParent 21:" + item.getHostView());
                  }
                  // The host view is detached from the workspace before it is bound again, so it
                  // is never attached twice.
                  launcher.getWorkspace().removeView(hostView);
                  int newId;
                  // A reused host view keeps its own widget id unless the item's id is -1001,
                  // which is passed through as is.
                  if (oldId != -1001) {
                        newId = hostView.getLauncherAppWidgetView().getAppWidgetId();
                  } else {
                        newId = oldId;
                  }
                  bindAppWidgetView(manager, newId, item, animation);
                  if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, " addWidgetIntoWorkspace info getParent 2:" + item.getHostView().getParent());
                  }
            } else if (oldId == -1) {
                  AppWidgetHost host = widgetManager.getWidgetHost();
                  int appWidgetId = host.allocateAppWidgetId();

                  if (!manager.bindAppWidgetIdIfAllowed(appWidgetId, provider)) {
                        Intent privacyIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                        privacyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        privacyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
                        launcher.startActivityForResult(privacyIntent, 2001);
                  } else {
                        bindAppWidgetView(manager, appWidgetId, item, animation);
                  }
            } else if (oldId == -1001) {
                  bindAppWidgetView(manager, oldId, item, animation);
            }
      }

      public boolean bindActivityItem(LauncherActivityViewInfo itemInfo, boolean needAnimation) {
            return bindActivityView(itemInfo, needAnimation, false);
      }

      /**
       * Works on a clone and saves it through updateLocation only when a free span was found;
       * otherwise the item's location is untouched.
       */
      public final boolean placeWidgetInLayout(CellLayout layout, ItemInfo item) {
            if (layout == null || item == null) {
                  return false;
            }
            int[] targetCell = new int[2];
            ItemLocation itemItem = item.getLocation();
            ItemLocation temp = itemItem.clone();
            boolean foundCell = layout.isVacantAt2(targetCell,
                    itemItem.getSpanX(), itemItem.getSpanY());
            AppLogger.debug(TAG, "judgeAddWidgetByIndex1  foundCell = " + foundCell);
            AppLogger.debug(TAG, "foundCell = " + item);

            if (foundCell) {
                  long activeScreen = layout.getScreenId();

                  temp.setScreen(activeScreen);
                  temp.setCellX(targetCell[0]);
                  temp.setCellY(targetCell[1]);
                  item.updateLocation(context, temp);
                  AppLogger.debug(TAG, "screenId: " + activeScreen + ",targetCell[0] = " + targetCell[0] + ", targetCell[1] = " + targetCell[1]);
                  return true;
            }
            return false;
      }

      /**
       * The drop-target highlight is refreshed only while search, the widget picker or customizing
       * is active.
       */
      public final void refreshDragState(VirtualSystemDragObject dragObject) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (launcher != null && launcher.getCurrentState() != null) {
                  if (launcher.isSearchActive() || launcher.isWidgetPickerOpen() || launcher.isCustomizing()) {
                        updateDropTargetHighlight(dragObject);
                  }
            }
      }

      /**
       * Equal states are ignored. This presenter reacts before its children are told, and drag
       * info is cleared only on entering a resting state.
       */
      @Override
      public void onTaskPairChanged(final VirtualSystemLauncher.LauncherState newState,
              final VirtualSystemLauncher.LauncherState oldState) {
            AppLogger.debug(TAG, "handleWorkspaceStateChange state:  " + newState + " oldState:" + oldState);
            if (newState == oldState) {
                  return;
            }
            handleLauncherStateChanged(newState, oldState);
            notifyChildrenStateChanged(newState, oldState);
            if (newState == VirtualSystemLauncher.LauncherState.WORKSPACE
                    || newState == VirtualSystemLauncher.LauncherState.MENU
                    || newState == VirtualSystemLauncher.LauncherState.USER_FOLDER
                    || newState == VirtualSystemLauncher.LauncherState.MENU_FOLDER) {
                  VirtualSystemDragController.getInstance().clearDragInfo();
            }
      }

      /**
       * Reuses the owner's existing container only for an animated, non-delayed bind; every other
       * case builds a fresh view. Returns true whenever itemInfo and the launcher exist.
       */
      public boolean bindActivityView(LauncherActivityViewInfo itemInfo, boolean needAnimation,
              boolean needDelay) {
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if (itemInfo == null || launcher == null) {
                  return false;
            }
            if (AppLogger.vlogEnabled) {
                  AppLogger.debug(TAG, "bindActivityView-itemInfo:" + itemInfo + "\n isAdd: "
                          + needAnimation + ",fromExternal:" + needDelay);
            }
            LauncherActivityViewContainer widgetView = null;
            if (itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
                  if (!needDelay && needAnimation) {
                        widgetView = ((ActivityViewContainerPresenter) itemInfo.getOwner()).getContainer();
                  }
            }
            if (widgetView == null) {
                  widgetView = (LauncherActivityViewContainer) VirtualSystemIconFactory.createActivityViewIcon(itemInfo);
            }
            if (!needAnimation) {
                  widgetView.showDefaultImage();
            }
            AppLogger.debug(TAG, " bindActivityView iteminfo= " + itemInfo);
            // A failed database insert unbinds the item, but the view is still dropped into the
            // workspace below.
            if (!itemInfo.addToDatabase(LauncherApplication.getInstance())) {
                  itemInfo.unbind();
            }
            ItemLocation location = itemInfo.getLocation();
            long container = location.getContainer();
            long screenId = location.getScreen();
            int x = location.getCellX();
            int y = location.getCellY();
            int spanX = location.getSpanX();
            int spanY = location.getSpanY();
            workspace.acceptDrop(widgetView, container, screenId, x, y, spanX, spanY, false);
            AppLogger.debug(TAG, "bindActivityView success: " + itemInfo.getTitle());
            if (widgetView.isWidgetNotInstalled()) {
                  widgetView.showWidgetLocalPreview();
            }
            // Without animation, the default image shown above is followed by the show animation.
            // That animation is played with false for an uninstalled widget, which keeps its local
            // preview.
            if (!needAnimation) {
                  widgetView.showActivityViewAnim(!widgetView.isWidgetNotInstalled());
            }
            if (LauncherDimens.getGridType() == 4) {
                  itemInfo.addToLauncherView(itemInfo);
            }
            return true;
      }

      public enum WorkspaceState {

            NORMAL,
            MENU_WORKSPACE,
            LAYOUT_SWITCH;

            /**
             * Get all mode in order.
             */
            public static WorkspaceState[] allStates() {
                  // A new array on each call, so a caller changing it does not affect other
                  // callers.
                  return new WorkspaceState[]{ NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH };
            }
      }

}
