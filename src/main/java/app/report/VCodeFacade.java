/*
 * Passes AnalyticsEvent objects to the EventTransferProxy library as single or trace events,
 * logging each event first. Any exception, including one from building the log text, is caught and
 * logged. Exceptions therefore never reach callers, and the event is dropped.
 */
package app.report;

import app.log2.AppLogger;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;

/***********************************************************************************
 * Description: Unified interface for VCode
 ************************************************************************************/
public class VCodeFacade {

    public static void reportSingleEvent(AnalyticsEvent event) {
        try {
            AppLogger.debug("VCodeFacade", "onSingleEvent: " + event.toString());
            EventTransferProxy.singleEvent(event.moduleId, event.eventId,
                    event.startTime, event.duration, event.params);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VCodeFacade", "onSingleEvent e: ", e);
        }
    }

    public static void reportTraceEvent(AnalyticsEvent event) {
        try {
            AppLogger.debug("VCodeFacade", "onTraceEvent: " + event.toString());
            // Trace events pass null as the third argument and do not forward startTime or
            // duration.
            EventTransferProxy.traceEvent(event.moduleId, event.eventId, null, event.params);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VCodeFacade", "onTraceEvent e: ", e);
        }
    }
}
