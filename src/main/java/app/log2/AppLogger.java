/*
 * Static logging facade that sends messages to VLog at verbose, debug, info, warn and error
 * levels, and can also append lines to numbered text files in a fixed directory. Most methods
 * first check isLoggingDisabled, and the verbose and debug paths also check vlogEnabled. The
 * *AndPost methods log right away, then post a Runnable to HeavyWorkExecutor's handler that ends
 * in writeLogFile. writeLogFile creates a file on first use through createLogFile and moves to a
 * new one once the current file passes 4 MiB. createLogFile calls trimLogFiles so the directory
 * stays under a total size budget.
 */
package app.log2;

import app.launcher.util.Utilities2;
import app.services.SystemPropertyReader;
import app.thread.HeavyWorkExecutor;

import android.os.Build;
import android.os.Debug;
import android.os.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import vivo.util.VLog;

public final class AppLogger {
    /**
     * True only when the platform build type is exactly "eng"; evaluated once when the class
     * loads.
     */
    public static final boolean isEngBuild = Build.TYPE.equals("eng");
    /**
     * Read once when the class loads from a persistent system property. It is true only when the
     * value is "yes", and the default is "no". refreshLogControl reads the same property again but
     * never updates this field.
     */
    public static final boolean isLogControlOn = SystemPropertyReader.getProperty("persist.sys.log.ctrl", "no").equals("yes");

    /**
     * Returns false, so every guard that calls it falls through and logging always goes ahead.
     */
    public static boolean isLoggingDisabled() {
        return false;
    }

    /**
     * Gates the verbose, debug, debugAlways and infoIfEnabled output. It is public and mutable,
     * and refreshLogControl sets it back to true.
     */
    public static boolean vlogEnabled = true;

    public static void verbose(String tag, String msg) {
        if (isLoggingDisabled())
            return;

        if (vlogEnabled) {
            // Concatenating with "" turns a null msg into the text "null" before it reaches VLog.
            VLog.v(tag, ""+msg);
        }
    }

    public static void verboseWithThrowable(String tag, String msg, Throwable e) {
        if (isLoggingDisabled())
            return;

        if (vlogEnabled) {
            VLog.v(tag, ""+msg, e);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggingDisabled())
            return;

        VLog.w(tag, ""+msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable e) {
        if (isLoggingDisabled())
            return;

        VLog.w(tag, ""+msg, e);
    }

    /**
     * Logs the warning and its throwable immediately. When write2File is set, only tag and msg are
     * written to the file later on the handler's thread; the stack trace is not.
     */
    public static void warnAndPostThrowable(final String tag, final String msg, final Throwable e, boolean write2File) {
        if (isLoggingDisabled())
            return;

        warnWithThrowable(tag, ""+msg, e);
        if (write2File) {
            // The disk write is queued on the handler instead of running on the caller's thread.
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logToFile("W", tag, msg);
                }
            });
        }
    }

    public static void warnAndPost(final String tag, final String msg, boolean write2File) {
        if (isLoggingDisabled())
            return;

        warn(tag, ""+msg);
        if (write2File) {
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logToFile("W", tag, msg);
                }
            });
        }
    }

    /**
     * The VLog tag is subTag, an underscore, then tag; for example tag "Load" and subTag "UI" give
     * "UI_Load".
     */
    public static void warnTagged(String tag, String subTag, String msg) {
        if (isLoggingDisabled())
            return;

        VLog.w(subTag+"_"+tag, ""+msg);
    }

    /**
     * Appends the chain of up to five calling frames from Debug.getCallers to the message before
     * warning.
     */
    public static void warnWithCallers(String tag, String msg) {
        warn(tag, msg + Debug.getCallers(5));
    }


    /**
     * Writes synchronously on the calling thread; the *AndPost variants reach it through the
     * handler instead.
     */
    public static void logToFile(String level, String tag, String msg) {
        writeLogFile(level, tag, msg);
    }

    /**
     * Returns at once when condition holds. Otherwise it logs an error with the caller chain, then
     * kills the current process by its own pid through Utilities2, so the trace is emitted before
     * the process ends.
     */
    public static void assertOrKill(boolean condition) {
        if (isLoggingDisabled())
            return;

        if (condition) {
            return;
        }
        errorWithCallers("PrivacyLauncher.Logit", "something is wrong , should kill launcher !");
        Utilities2.killLauncherProcess(Process.myPid(), "VSLogit.asserts");
    }

    /**
     * start must be a System.currentTimeMillis timestamp. For a start 2500 ms ago, wastedTime is
     * 2500, which exceeds the 2000 ms threshold and logs a warning naming where. Exactly 2000 ms
     * logs nothing.
     */
    public static void warnIfSlow(long start, String where) {
        if (isLoggingDisabled())
            return;

        final long ANR_TIME = 2000;
        long now = System.currentTimeMillis();
        long wastedTime = now - start;
        if (wastedTime > ANR_TIME)
            VLog.w("PrivacyLauncher.Logit ANR warning", "Slow operation: " + wastedTime + "ms so far,now at " + where);
    }

    /**
     * Reads the log-control property again; when it is not "yes" it queries VLog.isLoggable at
     * level 3 and does not keep the result. vlogEnabled ends up true in every case.
     */
    public static void refreshLogControl() {
        if (!SystemPropertyReader.getProperty("persist.sys.log.ctrl", "no").equals("yes")) {
            VLog.isLoggable("PrivacyLauncher", 3);
        }
        vlogEnabled=true;
    }

    /**
     * Holds the file name, not the full path, that writeLogFile appends to. Null means the next
     * write must create a new file, which happens on first use and after rotation.
     */
    public static String logFileName = null;
    public static boolean fileLoggingEnabled = false;

    /**
     * Returns a new name of the form "<n>_yyyyMMdd_HHmmss.txt", where n is one more than the
     * highest index found among files in basePath. Files whose text before the first underscore is
     * not an integer, or that have no underscore, are deleted. Returns null if any exception
     * escapes. basePath must end with a separator because the name is appended to it directly.
     */
    public static String createLogFile(String basePath) {
        String fileName;
        try {
            // Create log directory if not exists
            File logDir = new File(basePath);
            // Stays 0 when the directory is new or holds no indexed files, so the first file gets
            // index 1.
            int max = 0;
            if (!logDir.exists()) {
                logDir.mkdirs();
            } else {
                File[] logFiles = logDir.listFiles();
                int tempValue = 0;
                if (logFiles != null) {
                    for (int i = 0; i < logFiles.length; ++i) {
                        File f = logFiles[i];
                        if ((f != null) && (f.isFile())) {
                            try {
                                // For a file named "7_a.txt" the text before the first underscore
                                // is "7", which parses to 7. A name with no underscore makes
                                // indexOf return -1, and substring then throws
                                // StringIndexOutOfBoundsException.
                                tempValue = Integer.valueOf(f.getName().substring(0, f.getName().indexOf("_")));
                                if (max < tempValue) {
                                    max = tempValue;
                                }
                            } catch (NumberFormatException e) {
                                f.delete();
                                continue;
                            } catch (StringIndexOutOfBoundsException e) {
                                f.delete();
                            }
                        }
                    }
                }
            }
            // With existing files "3_…" and "7_…", max is 7 and the new file gets index 8.
            int i = max + 1;

            // Create log file
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timeStr = format.format(new Date(System.currentTimeMillis())).toString();
            String logFilePathName = basePath + (fileName = String.valueOf(i) + "_" + timeStr + ".txt");
            File logFile = new File(logFilePathName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Runs after the new file exists, so the oldest indexed files are pruned before any
            // line is written.
            trimLogFiles(basePath);
        } catch (Exception e) {
            errorWithThrowable("PrivacyLauncher.Logit", "createNewLocalLogFile exception:", e);
            fileName = null;
        }
        return fileName;
    }

    /**
     * Builds one line of millisecond timestamp, pid, uid, level, tag and message, separated by two
     * spaces and ending in a newline.
     */
    public static String formatLogLine(String msgLevel, String tag, String msg) {
        String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())).toString();
        String pidStr = String.valueOf(Process.myPid());
        String uidStr = String.valueOf(Process.myUid());
        return timeStr + "  " + pidStr + "  " + uidStr + "  " + msgLevel + "  " + tag + "  " + msg + "\n";
    }

    /**
     * Appends one formatted line to the current log file, creating the file on first use. If
     * creation fails, logFileName stays null, the line is dropped and the next call tries again.
     * Any exception during the write is ignored.
     */
    public static void writeLogFile(String msgLevel, String tag, String msg) {
        if (isLoggingDisabled())
            return;

        if (logFileName == null) {
            logFileName = createLogFile("/sdcard/cache/.BBKLauncher2/Log/Launcher_Log_File/");
        }
        if (logFileName == null) {
            return;
        }

        BufferedWriter out = null;
        FileWriter writer = null;
        try {
            // Recreates the file if it no longer exists, for example after trimLogFiles deleted it
            // as the lowest-indexed file.
            File logFile = new File("/sdcard/cache/.BBKLauncher2/Log/Launcher_Log_File/" + logFileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            writer = new FileWriter(logFile, true);
            out = new BufferedWriter(writer);
            String message = formatLogLine(msgLevel, tag, msg);
            out.write(message);
            out.flush();
            // Once the file exceeds 4 MiB (4194304 bytes), clearing the name makes the next write
            // create a fresh file with the next index. The line just written stays in the old
            // file.
            if (logFile.length() > (long) (1024*1024*4)) {
                logFileName = null;
            }
        } catch (Exception e) {
            // ignore Exception
        } finally {
            // Both streams are closed quietly whether or not the write succeeded.
            Utilities2.closeQuietly(out);
            Utilities2.closeQuietly(writer);
        }
    }

    /**
     * Adds up the sizes of files whose names start with an integer and an underscore, deletes any
     * that do not, and tracks the one with the lowest index. If the total exceeds 20 MiB (20971520
     * bytes), it deletes that file and calls itself again. Each pass removes one file until the
     * total fits or no indexed file is left.
     */
    public static void trimLogFiles(String basePath) {
        File[] logFiles = new File(basePath).listFiles();
        File oldestLogFile = null;
        int minLogIndex = Integer.MAX_VALUE;
        int currentLogIndex = 0;
        double totalSize = 0.0;
        if (logFiles != null) {
            for (int i = 0; i < logFiles.length; ++i) {
                File f = logFiles[i];
                if ((f == null) || (!f.isFile())) continue;
                try {
                    currentLogIndex = Integer.valueOf(logFiles[i].getName().substring(0, logFiles[i].getName().indexOf("_")));
                    totalSize += logFiles[i].length();
                    // Keeps the current candidate when its index is no larger, so on equal indexes
                    // the first file listed stays the one to delete.
                    if ((oldestLogFile != null) && (minLogIndex <= currentLogIndex)) continue;
                    oldestLogFile = logFiles[i];
                    minLogIndex = currentLogIndex;
                } catch (NumberFormatException e) {
                    logFiles[i].delete();
                } catch (StringIndexOutOfBoundsException e) {
                    logFiles[i].delete();
                }
            }
            if (totalSize > (1024 * 1024 * 10) * 2 && oldestLogFile != null) {
                oldestLogFile.delete();
                trimLogFiles(basePath);
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (isLoggingDisabled())
            return;
        if (vlogEnabled) {
            // Unlike the other debug methods, the VLog tag here is a fixed prefix with tag
            // appended directly, with no separator.
            VLog.d("PrivacyLauncher"+tag, ""+msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable e) {
        if (isLoggingDisabled())
            return;
        if (vlogEnabled) {
            VLog.d(tag, ""+msg, e);
        }
    }

    /**
     * The console line goes through debug, which prefixes the tag. The file line keeps tag as
     * passed and uses level "D".
     */
    public static void debugAndPost(final String tag, final String msg, boolean write2File) {
        if (isLoggingDisabled())
            return;
        debug(tag, ""+msg);
        if (write2File) {
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logToFile("D", tag, msg);
                }
            });
        }
    }

    /**
     * Accepts a debug message and discards it.
     */
    public static void ignoreDebug(final String tag, final String msg) {
    }

    public static void debugTagged(String tag, String subTag, String msg) {
        if (isLoggingDisabled())
            return;
        if (vlogEnabled) {
            VLog.d(subTag+"_"+tag, ""+msg);
        }
    }

    // The two-argument form the cell layout presenter uses: a debug line under tag.
    public static void debugTagged(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Collects extra entries into builder, each followed by a semicolon, and emits them together
     * as one debug line. If adding extra would bring the length to 4000 or more, the buffer is
     * logged and cleared first. For example, with 3990 characters buffered and a 15-character
     * extra, the 3990 are logged and the buffer then holds the extra plus ";". emitNow logs
     * whatever remains. An empty extra adds nothing and can be used just to flush. A null builder
     * does nothing.
     */
    public static void bufferedDebug(String tag, StringBuilder builder, String extra, boolean emitNow) {
        if (isLoggingDisabled())
            return;
        if (builder == null) {
            return;
        }

        if (builder.length() + extra.length() >= 4000) {
            debug(tag, builder.toString());
            builder.delete(0, builder.length());
            builder.setLength(0);
        }
        if (extra.length() > 0) {
            builder.append(extra + ";");
        }
        if (emitNow && builder.length() > 0) {
            debug(tag, builder.toString());
            builder.delete(0, builder.length());
            builder.setLength(0);
        }
    }

    /**
     * Skips the isLoggingDisabled check but still honours vlogEnabled, and passes tag through
     * unprefixed.
     */
    public static void debugAlways(String tag, String msg) {
        if (vlogEnabled) {
            VLog.d(tag, ""+msg);
        }
    }

    public static void debugWithCallers(String tag, String msg) {
        debug(tag, msg + Debug.getCallers(5));
    }

    public static void error(String tag, String msg) {
        if (isLoggingDisabled())
            return;
        VLog.e(tag, ""+msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        if (isLoggingDisabled())
            return;
        VLog.e(tag, ""+msg, e);
    }

    /**
     * Logs the error and its throwable now. The deferred file line holds only msg and is recorded
     * with level "W".
     */
    public static void errorAndPostThrowable(final String tag, final String msg, final Throwable e, boolean write2File) {
        if (isLoggingDisabled())
            return;
        errorWithThrowable(tag, ""+msg, e);
        if (write2File) {
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logToFile("W", tag, msg);
                }
            });
        }
    }

    public static void errorAndPost(final String tag, final String msg, boolean write2File) {
        if (isLoggingDisabled())
            return;
        error(tag, ""+msg);
        if (write2File) {
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the throwable variant, this file line is recorded with level "E".
                    logToFile("E", tag, msg);
                }
            });
        }
    }

    public static void errorTagged(String tag, String subTag, String msg) {
        if (isLoggingDisabled())
            return;
        VLog.e(subTag+"_"+tag, ""+msg);
    }

    public static void errorWithCallers(String tag, String msg) {
        error(tag, msg + Debug.getCallers(5));
    }

    public static void info(String tag, String msg) {
        if (isLoggingDisabled())
            return;
        VLog.i(tag, ""+msg);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable e) {
        if (isLoggingDisabled())
            return;
        VLog.i(tag, ""+msg, e);
    }

    public static void infoTagged(String tag, String subTag, String msg) {
        if (isLoggingDisabled())
            return;
        VLog.i(subTag+"_"+tag, ""+msg);
    }

    /**
     * Gated by vlogEnabled instead of isLoggingDisabled.
     */
    public static void infoIfEnabled(String tag, String msg) {
        if (vlogEnabled) {
            VLog.i(tag, ""+msg);
        }
    }

    public static final StringBuilder logBuffer = new StringBuilder();

    // Short names the callers use for the methods above.
    public static void d(String tag, String msg) {
        // d and logd go through debug, so their tags get the fixed prefix; e, i, w and v pass tags
        // through unchanged.
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void logd(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugWithLifeCycle(String tag, String subTag, String msg) {
        // Forwards to the three-argument form, so the VLog tag becomes subTag, an underscore, then
        // tag.
        debugTagged(tag, subTag, msg);
    }
}
