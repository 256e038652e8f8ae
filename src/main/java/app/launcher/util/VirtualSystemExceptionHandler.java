package app.launcher.util;

import android.os.Process;

import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class VirtualSystemExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLogger.infoWithThrowable("VirtualSystemExceptionHandler", "uncaughtException VirtualSystemLauncher.getLauncher(): "
                + VirtualSystemLauncher.getLauncher(), ex);

        // The default home is restored only while a launcher instance exists, and it must happen
        // before the kill because nothing runs after it. restoreOriginalLauncher only schedules
        // the status reset, so the status is also written here on this thread.
        if (VirtualSystemLauncher.getLauncher() != null) {
            VirtualSystemUtil.restoreOriginalLauncher();
            Utilities2.setXspaceStatus(false);
        }

        Process.killProcess(Process.myPid());
    }

}
