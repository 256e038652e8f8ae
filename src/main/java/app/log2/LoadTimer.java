/*
 * Logs launch-phase timings as debug lines under one load tag. markStart records a shared
 * baseline, and logStart reports the time since that baseline and returns its own start time,
 * which logEnd turns into a duration. A null tag skips logging and makes logStart return 0.
 */
package app.log2;

public class LoadTimer {
    public static long startTime;

    public static void logElapsed(String tag) {
        if (tag != null) {
            AppLogger.debug("PrivacyLauncher.Load", tag + ":" + (System.currentTimeMillis() - startTime));
        }

    }

    public static void logEnd(String tag, long start) {
        if (tag != null) {
            AppLogger.debug("PrivacyLauncher.Load", tag + " end:" + (System.currentTimeMillis() - start));
        }

    }

    public static long logStart(String tag) {
        long start = 0;
        if (tag != null) {
            start = System.currentTimeMillis();
            AppLogger.debug("PrivacyLauncher.Load", tag + " start:" + (start - startTime));
        }
        return start;
    }

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }
}
