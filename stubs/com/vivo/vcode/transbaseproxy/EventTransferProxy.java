// Stand-in for the device maker's analytics SDK entry com.vivo.vcode.transbaseproxy.EventTransferProxy:
// records each event in memory (the last MAX_EVENTS of them); nothing is sent anywhere.
package com.vivo.vcode.transbaseproxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class EventTransferProxy {
    public static final int MAX_EVENTS = 100;

    /** One recorded event; startTime and duration stay 0 for a trace event. */
    public static final class Event {
        public final String moduleId;
        public final String eventId;
        public final long startTime;
        public final long duration;
        public final Map<String, String> params;
        public final Map<String, String> pierceParams;

        Event(String moduleId, String eventId, long startTime, long duration,
                Map<String, String> params, Map<String, String> pierceParams) {
            this.moduleId = moduleId;
            this.eventId = eventId;
            this.startTime = startTime;
            this.duration = duration;
            this.params = params == null ? null : new HashMap<>(params);
            this.pierceParams = pierceParams == null ? null : new HashMap<>(pierceParams);
        }
    }

    private static final LinkedList<Event> sEvents = new LinkedList<>();

    private EventTransferProxy() {
    }

    public static void singleEvent(String moduleId, String eventId, long startTime, long duration,
            Map<String, String> params) {
        record(new Event(moduleId, eventId, startTime, duration, params, null));
    }

    public static void traceEvent(String moduleId, String eventId,
            Map<String, String> pierceParams, Map<String, String> params) {
        record(new Event(moduleId, eventId, 0, 0, params, pierceParams));
    }

    /** The recorded events, oldest first. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private static synchronized void record(Event event) {
        sEvents.add(event);
        if (sEvents.size() > MAX_EVENTS) {
            sEvents.removeFirst();
        }
    }
}
