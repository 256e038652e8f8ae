/*
 * Holds one analytics event: a module id, an event id, a start time, a duration and string
 * parameters, which VCodeFacade passes on to the event transfer proxy.
 */
package app.report;

import java.util.Map;

public class AnalyticsEvent {
    public String moduleId;
    public String eventId;
    public long startTime;
    public long duration;
    public Map<String, String> params;

    public AnalyticsEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params;
    }

    /**
     * Leaves startTime and duration at 0.
     */
    public AnalyticsEvent(String moduleId, String eventId, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.params = params;
    }

    @Override
    public String toString() {
        // params must be non-null here, since its toString is called directly; VCodeFacade builds
        // this string before each send.
        return "ModuleId: " + moduleId + " EventId: " + eventId + " startTime: "
                + startTime + " duration: " + duration + " Params: " + params.toString();
    }
}
