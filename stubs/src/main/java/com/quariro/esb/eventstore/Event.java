/*
 * Stand-in for the ESB eventstore, a server this project cannot have: an event as the audit log
 * stores and reads it.
 */
package com.quariro.esb.eventstore;

import java.util.Map;

import org.joda.time.DateTime;

public class Event {
    private final DateTime timestamp;
    private final String source;
    private final Map<String, String> attributes;

    public Event(DateTime timestamp, String source, Map<String, String> attributes) {
        this.timestamp = timestamp;
        this.source = source;
        this.attributes = attributes;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "Event[" + timestamp + ", " + source + ", " + attributes + "]";
    }
}
