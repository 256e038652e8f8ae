package presenter;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Talks to the process that runs the activity widgets (another program): hands it commands
 * (freeze or unfreeze widgets, make one active) and touch events, and asks it for a widget's deep
 * shortcuts. That process's connection registers as the WidgetServer; with none connected, nothing
 * is delivered and a widget has no shortcuts. sendWidgetCommand delivers at once,
 * pushWidgetCommand in order on the main thread.
 */
public final class WidgetServerManager {
    public static final int COMMAND_ACTIVE = 1;
    public static final int COMMAND_FROZEN = 2;

    private static final WidgetServerManager INSTANCE = new WidgetServerManager();

    /** One command: its type, its arguments and the widget ids it is for, by provider. */
    public static class WidgetCommand {
        public int commandType;
        public Bundle arguments;
        public HashMap<ComponentName, ArrayList<Integer>> componentWidgets;

        @Override
        public String toString() {
            return "WidgetCommand{type=" + commandType + ", arguments=" + arguments
                    + ", widgets=" + componentWidgets + "}";
        }
    }

    /** The widget process's side of the connection. */
    public interface WidgetServer {
        void onWidgetCommand(WidgetCommand command);

        void onTouchEvent(ComponentName componentName, int filterPointer, MotionEvent event);

        List<String> getDeepShortcutData(ComponentName componentName, int appWidgetId,
                ComponentName provider);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile WidgetServer mServer;

    public static WidgetServerManager getInstance() {
        return INSTANCE;
    }

    /** The connection to the widget process, or null when it has gone. */
    public void setWidgetServer(WidgetServer server) {
        mServer = server;
    }

    /** Hands the command on from the main thread, after the commands pushed before it. */
    public void pushWidgetCommand(WidgetCommand command) {
        mMainHandler.post(() -> sendWidgetCommand(command));
    }

    public void sendWidgetCommand(WidgetCommand command) {
        WidgetServer server = mServer;
        if (server != null) {
            server.onWidgetCommand(command);
        }
    }

    public void sendTouchEvent(ComponentName componentName, int filterPointer, MotionEvent event) {
        WidgetServer server = mServer;
        if (server != null) {
            server.onTouchEvent(componentName, filterPointer, event);
        }
    }

    public List<String> getDeepShortcutData(ComponentName componentName, int appWidgetId,
            ComponentName provider) {
        WidgetServer server = mServer;
        List<String> data = server == null ? null
                : server.getDeepShortcutData(componentName, appWidgetId, provider);
        return data == null ? Collections.emptyList() : data;
    }
}
