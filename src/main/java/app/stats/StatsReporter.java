package app.stats;

import android.content.ContentValues;

import app.log2.AppLogger;

/**
 * Reports a performance record, such as dropped animation frames. The system's stats service that
 * takes these on a phone is not here, so each record goes to the log.
 */
public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(int eventId, long elapsedRealtime, ContentValues values) {
        AppLogger.debug("StatsReporter", "event " + eventId + " at " + elapsedRealtime + ": " + values);
    }
}
