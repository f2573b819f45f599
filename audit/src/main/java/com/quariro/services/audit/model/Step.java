/*
 * Records when the step happened, its name and type, the process it belongs to, the lot it ran on,
 * and maps of headers and properties. Every field is final and fixed by the constructor except the
 * properties map. Step creates that map empty itself and returns it through getProperties, so
 * callers can add to it.
 */
package com.quariro.services.audit.model;

import com.quariro.dto.LotVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * One step of a process on a lot, as the audit log records it. Serializable, since it travels as
 * the body of a JMS ObjectMessage.
 */
public class Step implements Serializable {
    private static final long serialVersionUID = 1L;
    private final DateTime dateTime;
    private final String name;
    private final String type;
    private final LotVO lot;
    /**
     * Stored as passed, not copied. Its values must be Serializable for the step to serialize.
     */
    private final Map<String, Object> headers;
    /**
     * Created here rather than passed in, so each Step starts with its own empty HashMap that is
     * never null.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final String processId;

    public Step(DateTime dateTime, String name, String type, LotVO lot, Map<String, Object> headers, String processId) {
        this.dateTime = dateTime;
        this.name = name;
        this.type = type;
        this.lot = lot;
        this.headers = headers;
        this.processId = processId;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public LotVO getLot() {
        return lot;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getProcessId() {
        return processId;
    }

    @Override
    public String toString() {
        // Shows the lot through LotVO.toString, so only its name and item appear.
        return String.format("Step[%s, %s, %s, process %s, lot %s, headers %s, properties %s]",
                dateTime, name, type, processId, lot, headers, properties);
    }
}
