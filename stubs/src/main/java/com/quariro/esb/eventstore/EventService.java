/*
 * Stand-in for the ESB eventstore, a server this project cannot have: the calls the audit log
 * makes on it.
 */
package com.quariro.esb.eventstore;

import java.util.List;

public interface EventService {
    void store(Event event);

    List<Event> findEventsForLotNameAndSource(String lotname, String source, int max);

    List<Event> findEventsForProcessIdAndSource(String processid, String source, int max);
}
