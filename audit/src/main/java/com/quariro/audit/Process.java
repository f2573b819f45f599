package com.quariro.audit;

import org.joda.time.DateTime;

/**
 * A process run on a lot, with the date and name of one of its steps.
 */
public class Process {
    private final String id;
    private final DateTime date;
    private final String name;

    public Process(String id, DateTime date, String name) {
        this.id = id;
        this.date = date;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public DateTime getDate() {
        return date;
    }

    public String getName() {
        return name;
    }
}
