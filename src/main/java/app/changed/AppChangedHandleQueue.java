/*
 * Queues change requests and hands each one to every registered handler whose type matches,
 * working on a background HandlerThread. handleChangedRequest adds a request to pendingRequests
 * under queueLock and calls flushChangedQueue. flushChangedQueue posts message 0, rebuilding the
 * worker thread first if it is dead or has no usable looper. handleTaskMessage copies the requests
 * and handlers under the lock, calls the matching handlers outside it, then deletes the delivered
 * requests from the live list. Enable and disable are posted at the front of the worker queue, so
 * they run before any waiting dispatch message.
 */
package app.changed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.log2.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppChangedHandleQueue {
    /**
     * Static, so every instance shares one worker thread; flushChangedQueue replaces it when the
     * current one is no longer alive.
     */
    public static HandlerThread workThread;

    /**
     * Numbers the replacement threads, so the first rebuild is named "HandlerChanged1", the next
     * "HandlerChanged2".
     */
    public static AtomicInteger threadCounter = new AtomicInteger(0);

    static {
        workThread = new HandlerThread("HandlerChanged");
        // Priority 10 is the highest Java thread priority.
        workThread.setPriority(10);
        // Started in the static block so that getLooper() in the constructor gets a ready looper
        // instead of null.
        workThread.start();
    }

    /**
     * Starts true; inside this class it is written only by the two runnables, which run on the
     * worker thread.
     */
    public boolean queueEnabled;

    /**
     * Guards both lists; registration, enqueueing, snapshotting and removal all synchronize on it.
     */
    public final Object queueLock;

    public final ArrayList<ChangedHandler> changedHandlers;
    /**
     * Requests stay here until a handler of the same type has received them, so a request with no
     * matching handler is offered again on every later dispatch.
     */
    public final ArrayList<ChangedRequest> pendingRequests;

    public Runnable disableQueueRunnable;
    public Runnable enableQueueRunnable;

    public Handler queueHandler;

    public AppChangedHandleQueue(Context context) {
        this.queueEnabled = true;
        this.queueLock = new Object();
        this.changedHandlers = new ArrayList<>();
        this.pendingRequests = new ArrayList<>();
        /**
         * 禁用队列
         */
        this.disableQueueRunnable = new Runnable() {
            public void run() {
                AppLogger.debug("Launcher.AppChangedHandleQueue", "disable queue.");
                // A repeated disable is a no-op.
                if (!AppChangedHandleQueue.this.queueEnabled) {
                    return;
                }
                AppChangedHandleQueue.this.queueEnabled = false;
                // Drops dispatch messages that have not yet run; the requests themselves stay in
                // pendingRequests for the flush that enabling performs.
                AppChangedHandleQueue.this.queueHandler.removeMessages(0);
            }
        };
        /**
         * 启动处理过程
         */
        this.enableQueueRunnable = new Runnable() {
            public void run() {
                // Holding the lock makes the flag change and the flush one step relative to
                // handleChangedRequest, which uses the same lock.
                synchronized (AppChangedHandleQueue.this.queueLock) {
                    AppLogger.debug("Launcher.AppChangedHandleQueue", "enable queue.");
                    if (AppChangedHandleQueue.this.queueEnabled) {
                        return;
                    }
                    AppChangedHandleQueue.this.queueEnabled = true;
                    // Dispatches everything that built up while the queue was disabled.
                    AppChangedHandleQueue.this.flushChangedQueue();
                }
            }
        };

        // Every message comes to handleTaskMessage, but only what == 0 does any work there.
        this.queueHandler = new Handler(workThread.getLooper()) {

            @Override
            public void handleMessage(final Message msg) {
                handleTaskMessage(msg);
            }

        };
    }


    /**
     * Cancels an enable or disable that has not run yet, so only the latest call counts; for
     * example, disable followed quickly by enable removes the waiting disable and the queue stays
     * enabled.
     */
    public final void removeQueuedCallbacks() {
        queueHandler.removeCallbacks(enableQueueRunnable);
        queueHandler.removeCallbacks(disableQueueRunnable);
    }

    public void disableChangedQueue() {
        removeQueuedCallbacks();
        // Front of queue so the switch runs ahead of dispatch messages already waiting; the result
        // is false when the looper is exiting.
        boolean success = queueHandler.postAtFrontOfQueue(disableQueueRunnable);
        AppLogger.debug("Launcher.AppChangedHandleQueue", "disableChangedQueue:" + success);
    }

    public void enableChangedQueue() {
        removeQueuedCallbacks();
        boolean success = queueHandler.postAtFrontOfQueue(enableQueueRunnable);
        AppLogger.debug("Launcher.AppChangedHandleQueue", "enableChangedQueue:" + success);
    }

    /**
     * Callers in this class (handleChangedRequest and the enable runnable) hold queueLock. It
     * posts a dispatch even while disabled, and the dispatch loop then stops at its first check.
     */
    public final void flushChangedQueue() {

        AppLogger.debug("Launcher.AppChangedHandleQueue", "flushChangedQueue threadName: " + workThread.getName() + ", "
                + this.queueEnabled);

        boolean fNeedRecreateThread = false;

        String info;
        // An ended or interrupted thread cannot run the handler's messages, so a new thread is
        // built.
        if (!workThread.isAlive() || workThread.isInterrupted()) {
            info = "flushChangedQueue thread is not alive or interrupted."
                    + "isAlive : " + workThread.isAlive()
                    + ", interrupt:" + workThread.isInterrupted();
            AppLogger.info("Launcher.AppChangedHandleQueue", info);
            fNeedRecreateThread = true;
        } else {
            if (queueHandler.getLooper() == null) {
                info = "flushChangedQueue looper is null.";
                AppLogger.info("Launcher.AppChangedHandleQueue", info);
                fNeedRecreateThread = true;
            } else {
                if (queueHandler.getLooper() != null && queueHandler.getLooper().getQueue() == null) {
                    info = "flushChangedQueue queue is null.";
                    AppLogger.info("Launcher.AppChangedHandleQueue", info);
                    fNeedRecreateThread = true;
                }
            }
        }

        if (fNeedRecreateThread) {
            // The name comes from the shared counter, e.g. "HandlerChanged1" on the first rebuild.
            String threadName = "HandlerChanged" + threadCounter.incrementAndGet();
            workThread = new HandlerThread(threadName);
            workThread.setPriority(10);
            workThread.start();
            // The new handler takes the place of the old one, so later enable, disable and flush
            // calls use the new looper.
            queueHandler = new Handler(workThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String strTag = "Launcher.AppChangedHandleQueue";
                    AppLogger.debug(strTag, "Current thread is "
                            + workThread.getName());
                    handleTaskMessage(msg);
                }
            };
            queueHandler.removeMessages(0);
            // On a fresh thread the dispatch is sent 600 ms later rather than at once.
            queueHandler.sendEmptyMessageDelayed(0, 600L);
        } else {
            // Removing first collapses repeated flushes into one waiting message; one dispatch
            // handles the whole pending list anyway.
            queueHandler.removeMessages(0);
            queueHandler.sendEmptyMessage(0);
        }
    }

    public void handleChangedRequest(ChangedRequest request) {
        // Null requests never reach the list, so the dispatch loop only meets them if code
        // elsewhere adds them.
        if (request == null) {
            AppLogger.debug("Launcher.AppChangedHandleQueue", "handleChangedRequest request is null.");
            return;
        }
        synchronized (this.queueLock) {
            // While disabled and with requests already waiting, the new request is given the live
            // pending list under the lock; the boolean it returns is ignored, and the request is
            // added either way.
            if (!this.queueEnabled) {
                if (pendingRequests.size() > 0) {
                    request.process(pendingRequests);
                }
            }
            AppLogger.debug("Launcher.AppChangedHandleQueue", "handleChangedRequest add requst.");
            this.pendingRequests.add(request);
            flushChangedQueue();
        }
    }

    /**
     * Runs on the worker thread for every message sent to queueHandler.
     */
    public final void handleTaskMessage(Message msg) {

        String strTag = "Launcher.AppChangedHandleQueue";
        AppLogger.debug(strTag, "handleTaskMessage msg");
        if (msg.what == 0) {
            ArrayList<ChangedRequest> copyRequests = new ArrayList<>();
            ArrayList<ChangedHandler> copyHandlers = new ArrayList<>();
            // Works on copies so handlers run without the lock and new requests can be enqueued
            // during dispatch.
            synchronized (this.queueLock) {
                if (pendingRequests != null && pendingRequests.size() > 0) {
                    copyRequests.addAll(pendingRequests);
                }
                copyHandlers.addAll(changedHandlers);
            }
            AppLogger.debug(strTag, "Request queue is enable : " + queueEnabled
                    + ", request size :" + pendingRequests.size()
                    + ", mHandlers size : " + changedHandlers.size());

            ArrayList<ChangedRequest> result = new ArrayList<>();
            ArrayList<ChangedRequest> requests = new ArrayList<>();
            for (int i = 0; i < copyRequests.size(); i++) {
                // When the queue is disabled the loop stops, and every request not yet handled
                // stays in pendingRequests.
                if (!this.queueEnabled) {
                    AppLogger.error(strTag, "handleTaskMessage isChangedCanQueue is false.");
                    break;
                }
                ChangedRequest request = copyRequests.get(i);
                if (request != null) {
                    int requestType = request.getRequestType();
                    // One request can match several handlers. With handler types 1, 2, 2 and a
                    // type-2 request, both type-2 handlers get it and it is added to result and
                    // requests twice.
                    for (ChangedHandler handler : copyHandlers) {
                        AppLogger.debug(strTag, "handleMessage handler type : "
                                + handler.getHandlerType()
                                + " , handleMessage requestType : " + requestType);
                        if (handler.getHandlerType() == requestType) {
                            result.add(request);
                            requests.add(request);
                            handler.handleRequest(request);
                        }
                    }
                }
            }

            try {
                for (int i = 0; i < result.size(); i++) {
                    ChangedRequest request = result.get(i);
                    // Afterwards copyRequests holds only the requests no handler took, which the
                    // loop below logs.
                    if (copyRequests.contains(request)) {
                        copyRequests.remove(request);
                    }
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable(strTag, "result remove exception e : ", e);
            }

            try {
                synchronized (this.queueLock) {
                    // remove(Object) removes the first equal entry; the contains check makes a
                    // duplicate entry in requests a no-op once the item is gone. Requests added
                    // after the copy was taken are left alone.
                    for (int i = 0; i < requests.size(); i++) {
                        ChangedRequest request = requests.get(i);
                        if (pendingRequests.contains(request)) {
                            pendingRequests.remove(request);
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable(strTag, "request remove exception e : ", e);
            }

            for (int j = 0; j < copyRequests.size(); j++) {
                if (copyRequests.get(j) != null) {
                    String info = "result getChangedRequestType : "
                            + copyRequests.get(j).getRequestType();
                    AppLogger.debug(strTag, info);
                } else {
                    String info = "result get request is null.";
                    AppLogger.debug(strTag, info);
                }
            }
        }
    }

    /**
     * Null is ignored, and a handler equal to one already registered is not added twice; handlers
     * are called in registration order.
     */
    public void registerHandler(ChangedHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (this.queueLock) {
            if (changedHandlers.contains(handler)) {
                return;
            }
            changedHandlers.add(handler);
        }
    }

    /**
     * process() receives the pending list when the request is enqueued while the queue is
     * disabled; getRequestType() is compared with ChangedHandler.getHandlerType() by equality.
     */
    public interface ChangedRequest {
        boolean process(ArrayList<ChangedRequest> requests);

        int getRequestType();
    }

    public interface ChangedHandler {
        /**
         * Called on the worker thread without queueLock held.
         */
        void handleRequest(ChangedRequest request);

        int getHandlerType();
    }
}
