/*
 * Tracks connectivity and runs batched app-classification passes on a dedicated background handler
 * thread. A connectivity broadcast, or a resume after a deferred one, leads to a ClassifyTask of
 * type 2. Load completion leads to type 3 and an install to type 1, each task built over a
 * snapshot of QueuedApp entries. A task splits its list into batches and queries classifications.
 * applyClassifications then either posts updates to matching launcher items or, on failure,
 * re-queues entries and bumps their retry counts; entries past five retries are dropped.
 * Registered NetworkListener callbacks hear each state change on the launcher's own handler.
 */
package app.launcher3;

import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import launcher.collection.ItemList2;
import app.log2.AppLogger;
import app.feature.LauncherEnvironment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import launcher.collection.VirtualSystemLauncherModel;

public class NetworkStateListener extends BroadcastReceiver
{
  public static volatile NetworkStateListener instance = null;
  /**
   * Single named background thread, started in the static block. Every Runnable posted to handler
   * runs on it in posting order, so posted tasks never overlap one another.
   */
  public static final HandlerThread handlerThread = new HandlerThread("network-access");
  public static final Handler handler;
  /**
   * Set when a broadcast arrives that cannot be handled at that moment; onResumeCheck consumes it.
   */
  public boolean pending = false;
  public ArrayList<QueuedApp> queue = new ArrayList();
  /**
   * elapsedRealtime in ms when the last network-change pass started. It limits such passes to one
   * per 5 s.
   */
  public long lastCheckTime = 0L;
  public ArrayList<NetworkListener> listeners = new ArrayList();
  public NetworkType state = NetworkType.NETWORK_NONE;
  public boolean networkAvailable = false;
  public Context context = LauncherApplication.getInstance();

  static
  {
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
  }

  public static NetworkStateListener getInstance()
  {
    if (instance == null)
      synchronized (NetworkStateListener.class)
      {
        if (instance == null)
          instance = new NetworkStateListener();
      }
    return instance;
  }

  /**
   * Deduplicates by package name. If the package is already queued, the given object is dropped
   * and its retry count stays separate from the queued entry's.
   */
  public void addToQueue(QueuedApp app)
  {
    Iterator iterator = this.queue.iterator();
    while (iterator.hasNext())
      if (app.getPackageName().equals(((QueuedApp)iterator.next()).getPackageName()))
        return;
    this.queue.add(app);
  }

  public void enqueueApp(final String packageName)
  {
    // Runs the duplicate check and the add on the handler thread rather than the caller's thread,
    // with the same rule as addToQueue.
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        Iterator iterator = NetworkStateListener.this.queue.iterator();
        while (iterator.hasNext())
          if (packageName.equals(((NetworkStateListener.QueuedApp)iterator.next()).getPackageName()))
            return;
        NetworkStateListener.this.queue.add(new NetworkStateListener.QueuedApp(packageName));
      }
    });
  }

  public void clearOutdatedItems()
  {
    // Walks backward, so removing an entry shifts no index not yet visited. An entry is dropped
    // once its retryCount reaches 6, that is, after six failed passes.
    for (int i = this.queue.size() - 1; i >= 0; i--)
    {
      QueuedApp item = (QueuedApp)this.queue.get(i);
      if (item.getRetryCount() > 5)
      {
        AppLogger.debug("Launcher.NetworkStateListener", "clearCountsOutItems, app " + item.getPackageName() + " counts out, remove it from queue!");
        this.queue.remove(item);
      }
    }
  }

  public ArrayList<QueuedApp> getQueueItems()
  {
    // Returns the live list, not a copy; callers in this class copy it before handing it to a
    // task.
    return this.queue;
  }

  public final void notifyNetworkChange()
  {
    AppLogger.debug("Launcher.NetworkStateListener", "notifyNetworkChange");
    // All of this runs on the background thread, because updateNetworkState can block while the
    // ping runs.
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        NetworkStateListener.this.updateNetworkState();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // Listeners are called on the launcher's handler, and only if a launcher instance exists;
        // without one they are not told of the change.
        if (launcher != null)
          launcher.getHandler().post(new Runnable()
          {
            @Override
            public void run()
            {
              Iterator iterator = NetworkStateListener.this.listeners.iterator();
              while (iterator.hasNext())
              {
                NetworkStateListener.NetworkListener l = (NetworkStateListener.NetworkListener)iterator.next();
                if (l != null)
                  l.onNetworkChanged(NetworkStateListener.this.state, NetworkStateListener.this.networkAvailable);
              }
            }
          });
        long now = SystemClock.elapsedRealtime();
        AppLogger.debug("Launcher.NetworkStateListener", "NetworkChange - > mState : " + NetworkStateListener.this.state + ", mNetworkAvailable = " + NetworkStateListener.this.networkAvailable);
        // Snapshot, so the task's list is not affected by later queue changes.
        ArrayList queueTemp = new ArrayList(NetworkStateListener.this.getQueueItems());
        AppLogger.debug("Launcher.NetworkStateListener", "NetworkChange - > queue size = " + queueTemp.size());
        // Starts a type-2 pass only if the network is usable, something is queued and more than
        // 5000 ms have passed since the last pass. For example, a last check at 100000 ms and now
        // 103000 ms gives 3000, so this change is skipped.
        if ((NetworkStateListener.this.networkAvailable) && (queueTemp.size() > 0) && (now - NetworkStateListener.this.lastCheckTime > 5000L))
        {
          NetworkStateListener.this.lastCheckTime = SystemClock.elapsedRealtime();
          // run() is called inline rather than posted, so the whole pass finishes on this thread
          // before any later posted work.
          new ClassifyTask(2, queueTemp).run();
        }
      }
    });
  }

  public void onResumeCheck(Context context)
  {
    // Replays a deferred broadcast once. Clearing pending means a second resume does not repeat
    // it.
    if (this.pending)
    {
      notifyNetworkChange();
      this.pending = false;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Overseas builds ignore these broadcasts entirely and leave pending unchanged.
    if (LauncherEnvironment.getInstance().isOverseas())
      return;
    String action = intent.getAction();
    VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
    AppLogger.debug("Launcher.NetworkStateListener", "onReceive action=" + action + ", launcher = " + launcher + ", isStop = " + ((launcher != null) && (launcher.isStopped())));
    // Any other action, a missing launcher or a stopped launcher sets pending instead, so the
    // check waits for onResumeCheck.
    if (("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) && (launcher != null) && (!launcher.isStopped()))
      notifyNetworkChange();
    else
      this.pending = true;
  }

  public void onLoadFinished()
  {
    if (LauncherEnvironment.getInstance().isOverseas())
      return;
    // Starts a type-3 pass over every queued app, posted to the background thread. An empty queue
    // starts nothing.
    ArrayList queueCopy = new ArrayList(getQueueItems());
    if (queueCopy.size() > 0)
    {
      AppLogger.debug("Launcher.NetworkStateListener", "onLoadFinished, size : " + queueCopy.size());
      ClassifyTask task = new ClassifyTask(3, queueCopy);
      handler.post(task);
    }
  }

  public void onStartInstall(String packageName)
  {
    if (LauncherEnvironment.getInstance().isOverseas())
      return;
    // Without a usable network, as last computed by updateNetworkState, the package is only queued
    // for a later pass.
    if (!this.networkAvailable)
    {
      enqueueApp(packageName);
      AppLogger.debug("Launcher.NetworkStateListener", "onStartInstall, network is unavailable. return! " + packageName);
      return;
    }
    AppLogger.debug("Launcher.NetworkStateListener", "onStartInstall, " + packageName);
    ArrayList installApp = new ArrayList();
    // A fresh entry with zero retries. On failure, applyClassifications adds it to the queue.
    installApp.add(new QueuedApp(packageName));
    ClassifyTask task = new ClassifyTask(1, installApp);
    handler.post(task);
  }

  /**
   * Removes only the first entry with that package. That is enough because both add paths
   * deduplicate by package.
   */
  public void removeFromQueue(String packageName)
  {
    Iterator iterator = this.queue.iterator();
    while (iterator.hasNext())
    {
      QueuedApp app = (QueuedApp)iterator.next();
      if (packageName.equals(app.getPackageName()))
      {
        iterator.remove();
        break;
      }
    }
  }

  public void unregister()
  {
    if (this.context == null)
      return;
    try
    {
      this.context.unregisterReceiver(this);
      AppLogger.debug("Launcher.NetworkStateListener", "unregisterReceiver success !");
    }
    catch (Exception e)
    {
      AppLogger.debugWithThrowable("Launcher.NetworkStateListener", "unregisterReceiver failed !", e);
    }
    // Listeners are cleared even if unregistering throws.
    this.listeners.clear();
  }

  public final void recordClassificationValue(String retryPackageName, String retryClassfication)
  {
  }

  public void updateNetworkState()
  {
    boolean available = false;
    NetworkType state = NetworkType.NETWORK_NONE;
    // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
    ConnectivityManager connManager = (ConnectivityManager)this.context.getSystemService("connectivity");
    NetworkInfo mInfo = connManager.getActiveNetworkInfo();
    if ((mInfo != null) && (mInfo.isConnected()))
    {
      // Types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. Any other connected type
      // leaves state at NETWORK_NONE, yet the network can still count as available.
      if (mInfo.getType() == 1)
        state = NetworkType.NETWORK_WIFI;
      else if (mInfo.getType() == 0)
        state = NetworkType.NETWORK_MOBILE;
      // A successful ping is required before the network counts as available
      Runtime runtime = Runtime.getRuntime();
      int result = -1;
      try
      {
        // waitFor blocks until the command exits. An exception leaves result at -1, so the network
        // then counts as unavailable.
        Process mProcess = runtime.exec("ping -c 3 www.baidu.com");
        result = mProcess.waitFor();
        AppLogger.info("Launcher.NetworkStateListener", "Process ret = " + result);
      }
      catch (Exception ex)
      {
        AppLogger.errorWithThrowable("Launcher.NetworkStateListener", "updateNetworkState exception=", ex);
      }
      boolean netAvailable = mInfo.isAvailable();
      if ((netAvailable) && (result == 0))
        available = true;
    }
    // Both fields are written at the end, so a disconnected network or a failed check resets them
    // to NETWORK_NONE and false.
    this.networkAvailable = available;
    this.state = state;
  }

  /**
   * One classification pass over a fixed list. type selects how results are applied: 0 for
   * download, 1 for install, 2 for a connectivity change and 3 for load finished.
   */
  public class ClassifyTask
    implements Runnable
  {
    public HashMap<String, String> resultMap = new HashMap();
    public int type;
    public ArrayList<NetworkStateListener.QueuedApp> items;

    public ClassifyTask(int type, ArrayList<NetworkStateListener.QueuedApp> items)
    {
      this.type = type;
      // Copies the list but shares the QueuedApp objects, so retry counts bumped later land on the
      // queued entries themselves.
      this.items = new ArrayList(items);
    }

    // Always reports that no classification could be queried.
    public final boolean queryClassifications(ArrayList<NetworkStateListener.QueuedApp> packages, HashMap<String, String> result)
    {
      return false;
    }

    public final void applyClassifications(final ArrayList<NetworkStateListener.QueuedApp> targets, final HashMap<String, String> results, final boolean success)
    {
      NetworkStateListener.this.context.getContentResolver();
      new ContentValues();
      AppLogger.debug("Launcher.NetworkStateListener", "updateAppClassfication, success : " + success + ", result size : " + results.size());
      String debugMessage;
      switch (this.type)
      {
      case 0:
        if (success)
        {
          // Success work is posted to the same handler. It runs only after the current task,
          // including its clearOutdatedItems call, has finished.
          NetworkStateListener.handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              Iterator iterator = targets.iterator();
              while (iterator.hasNext())
              {
                NetworkStateListener.QueuedApp obj = (NetworkStateListener.QueuedApp)iterator.next();
                if (obj == null)
                  AppLogger.error("Launcher.NetworkStateListener", "TYPE_DOWNLOAD obj is null ,return.");
                else
                {
                  String classify = (String)results.get(obj.getPackageName());
                  AppLogger.debug("Launcher.NetworkStateListener", "downloadInfo is null.");
                }
              }
            }
          });
          return;
        }
        // On failure the targets go back into the queue for a later connectivity or load pass.
        for (NetworkStateListener.QueuedApp app : targets)
          NetworkStateListener.this.addToQueue(app);
        debugMessage = "downloadInfo, query failed.";
        break;
      case 1:
        if (success)
        {
          NetworkStateListener.handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              Iterator iterator = targets.iterator();
              while (iterator.hasNext())
              {
                NetworkStateListener.QueuedApp obj = (NetworkStateListener.QueuedApp)iterator.next();
                if (obj == null)
                  AppLogger.error("Launcher.NetworkStateListener", "TYPE_INSTALL obj is null ,return.");
                else
                {
                  String packageName = obj.getPackageName();
                  String classify = (String)results.get(packageName);
                  ItemInfo findInfo = null;
                  ItemList2 allItem = VirtualSystemLauncherModel.getInstance(NetworkStateListener.this.context).getAllItems();
                  int i = 0;
                  // Stops at the first app or system-shortcut item with that package.
                  while (i < allItem.size())
                  {
                    ItemInfo item = (ItemInfo)allItem.get(i);
                    if (((item instanceof VirtualSystemShortcutInfo)) || ((item instanceof VirtualAppInfo)))
                    {
                      if ((packageName != null) && (packageName.equals(item.getPackageName2())))
                      {
                        findInfo = item;
                        break;
                      }
                    }
                    i++;
                  }
                  // Only an item still keyed "EX" is updated. A missing result becomes "NONE",
                  // which queryItemClassification no longer picks up, and the app leaves the
                  // queue.
                  if ((findInfo != null) && ("EX".equals(findInfo.getAttributeKey())))
                  {
                    if (classify == null)
                      classify = "NONE";
                    NetworkStateListener.this.recordClassificationValue(obj.getPackageName(), classify);
                    AppLogger.debug("Launcher.NetworkStateListener", "findInfo realValue = " + classify);
                    // Edits a clone and passes it to updateAttribute, so the item's current
                    // attribute object is not changed in place.
                    ItemAttribute attribute = findInfo.getAttributes().clone();
                    attribute.setAppClassification(classify);
                    AppLogger.debug("Launcher.NetworkStateListener", "Install, update appClassfication, app info : " + findInfo.toString());
                    NetworkStateListener.this.removeFromQueue(findInfo.getPackageName2());
                    findInfo.updateAttribute(NetworkStateListener.this.context, attribute);
                  }
                  else
                  {
                    AppLogger.debug("Launcher.NetworkStateListener", findInfo == null ? "findInfo is null." : "Install, findInfo appClassfication is " + findInfo.getAttributeKey());
                  }
                }
              }
            }
          });
          return;
        }
        for (NetworkStateListener.QueuedApp app : targets)
          NetworkStateListener.this.addToQueue(app);
        debugMessage = "Install, query failed.";
        break;
      case 2:
      case 3:
        if (success)
        {
          NetworkStateListener.handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              Iterator iterator = targets.iterator();
              while (iterator.hasNext())
              {
                NetworkStateListener.QueuedApp obj = (NetworkStateListener.QueuedApp)iterator.next();
                if (obj == null)
                  AppLogger.error("Launcher.NetworkStateListener", "TYPE_NETOWRK_CONNECT obj is null ,return.");
                else
                {
                  String packageName = obj.getPackageName();
                  String classify = (String)results.get(packageName);
                  ItemList2 allItem = VirtualSystemLauncherModel.getInstance(NetworkStateListener.this.context).getAllItems();
                  ItemInfo findInfo = null;
                  int i = 0;
                  // Unlike the install case there is no break. Every app or shortcut item with the
                  // package is checked, and findInfo is reset after each one so only matches are
                  // processed.
                  while (i < allItem.size())
                  {
                    ItemInfo item = (ItemInfo)allItem.get(i);
                    if (((item instanceof VirtualSystemShortcutInfo)) || ((item instanceof VirtualAppInfo)))
                    {
                      if ((packageName != null) && (packageName.equals(item.getPackageName2())))
                        findInfo = item;
                    }
                    if (findInfo != null)
                    {
                      String classification = findInfo.getAttributeKey();
                      String newClassification = "NONE";
                      // A key that is not empty, "NONE" or "EX" is treated as final and left
                      // alone.
                      if ((!TextUtils.isEmpty(classification)) && (!classification.equals("NONE")) && (!classification.equals("EX")))
                      {
                        AppLogger.debug("Launcher.NetworkStateListener", "has exact classify, no need to update.");
                        findInfo = null;
                        i++;
                        continue;
                      }
                      AppLogger.debug("Launcher.NetworkStateListener", "Connect, findInfo ->" + findInfo.toString());
                      // At this point the key is empty, "NONE" or "EX". This test holds only for a
                      // "NONE" key when there is no result or the result is "NONE", so nothing
                      // changes.
                      if ((!"EX".equals(classification)) && ((classify == null) || (classify.equals(classification))) && (classification != null) && (!TextUtils.isEmpty(classification)))
                      {
                        AppLogger.debug("Launcher.NetworkStateListener", "Connect, no need to update classfication.");
                      }
                      else
                      {
                        // Worked cases for an empty or "EX" key. A returned value is stored and
                        // the app leaves the queue. No result on type 2 stores "NONE" and also
                        // unqueues the app. No result on type 3 stores "EX" and keeps the app
                        // queued for another pass.
                        if (classify != null)
                        {
                          NetworkStateListener.this.removeFromQueue(findInfo.getPackageName2());
                          newClassification = classify;
                        }
                        else if (ClassifyTask.this.type == 2)
                        {
                          NetworkStateListener.this.removeFromQueue(findInfo.getPackageName2());
                        }
                        else
                        {
                          // result not used
                          if ((ClassifyTask.this.type == 3) && (findInfo.getAttributeKey() != null))
                            TextUtils.isEmpty(findInfo.getAttributeKey());
                          newClassification = "EX";
                        }
                        ItemAttribute attribute = findInfo.getAttributes().clone();
                        attribute.setAppClassification(newClassification);
                        findInfo.updateAttribute(NetworkStateListener.this.context, attribute);
                      }
                      findInfo = null;
                    }
                    i++;
                  }
                }
              }
            }
          });
          return;
        }
        // Type 2 and 3 targets are already queue entries, so a failure only bumps their retry
        // counts below.
        debugMessage = "Connect, query failed.";
        break;
      default:
        debugMessage = "updateAppClassfication - >unknown type.";
      }
      // Reached only on failure or an unknown type. Each failed target gains one retry, and at six
      // failures clearOutdatedItems drops it.
      if (!success)
        for (NetworkStateListener.QueuedApp app : targets)
          app.retryCount++;
      AppLogger.debug("Launcher.NetworkStateListener", debugMessage);
    }

    @Override
    public void run()
    {
      AppLogger.debug("Launcher.NetworkStateListener", "mType = " + this.type);
      int size = this.items.size();
      // Items are processed in batches of this size
      int divideSize = 30;
      if (size <= divideSize)
      {
        HashMap classifyResult = new HashMap();
        boolean udpateReady = queryClassifications(new ArrayList(this.items), classifyResult);
        applyClassifications(this.items, classifyResult, udpateReady);
      }
      else
      {
        int count = size / divideSize;
        int residue = size % divideSize;
        for (int i = 0; i < count; i++)
        {
          ArrayList divideItems = new ArrayList();
          HashMap classifyResult = new HashMap();
          for (int j = i * divideSize; j < divideSize * (i + 1); j++)
            divideItems.add(this.items.get(j));
          boolean udpateReady = queryClassifications(divideItems, classifyResult);
          applyClassifications(divideItems, classifyResult, udpateReady);
        }
        if (residue != 0)
        {
          ArrayList divideItems = new ArrayList();
          HashMap classifyResult = new HashMap();
          for (int i = count * divideSize; i < size; i++)
            divideItems.add(this.items.get(i));
          boolean udpateReady = queryClassifications(divideItems, classifyResult);
          applyClassifications(divideItems, classifyResult, udpateReady);
          divideItems.clear();
        }
      }
      // Runs after every batch, so entries that just reached their sixth failure are dropped in
      // the same pass.
      NetworkStateListener.this.clearOutdatedItems();
    }
  }

  public class QueuedApp
  {
    /**
     * Number of failed classification passes for this package; clearOutdatedItems reads it.
     */
    public int retryCount = 0;
    public String packageName;

    public QueuedApp(String packageName)
    {
      this.packageName = packageName;
    }

    public int getRetryCount()
    {
      return this.retryCount;
    }

    public String getPackageName()
    {
      return this.packageName;
    }
  }

  public static enum NetworkType
  {
    NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE;
  }

  /**
   * Called on the launcher's handler with the state and availability that updateNetworkState
   * computed.
   */
  public static abstract interface NetworkListener
  {
    public abstract void onNetworkChanged(NetworkStateListener.NetworkType type, boolean available);
  }
}
