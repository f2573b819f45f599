/*
 * Stand-in for the ESB eventstore, a server this project cannot have: keeps the stored events in
 * memory and answers the finds from them, newest first.
 */
package com.quariro.esb.eventstore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InMemoryEventService implements EventService {
    private static final Comparator<Event> NEWEST_FIRST = new Comparator<Event>() {
        public int compare(Event a, Event b) {
            return b.getTimestamp().compareTo(a.getTimestamp());
        }
    };
    private final List<Event> events = new ArrayList<Event>();

    public synchronized void store(Event event) {
        events.add(event);
    }

    public List<Event> findEventsForLotNameAndSource(String lotname, String source, int max) {
        return find("LOTNAME", lotname, source, max);
    }

    public List<Event> findEventsForProcessIdAndSource(String processid, String source, int max) {
        return find("PROCESSID", processid, source, max);
    }

    private synchronized List<Event> find(String attribute, String value, String source, int max) {
        List<Event> found = new ArrayList<Event>();
        // From the last stored, so that events of one timestamp stay newest first after the sort.
        for (int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            if (source.equals(event.getSource()) && value.equals(event.getAttributes().get(attribute)))
                found.add(event);
        }
        Collections.sort(found, NEWEST_FIRST);
        return found.subList(0, Math.min(max, found.size()));
    }
}
