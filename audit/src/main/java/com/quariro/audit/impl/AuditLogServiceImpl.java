/*
 * Records audit steps as events in an event store and reads them back. addStep flattens a Step
 * into an Event with the shared StepToEventConverter. The two finders query events tagged with
 * EVENT_SOURCE, rebuild Steps with EventToStepConverter and sort them newest first.
 * findProcessesForLotname also maps the steps to processes and keeps one per process id.
 */
package com.quariro.audit.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.quariro.audit.AuditService;
import com.quariro.audit.Process;
import com.quariro.esb.eventstore.Event;
import com.quariro.esb.eventstore.EventService;
import com.quariro.services.audit.model.Step;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;

/**
 * Implementation of the Audit Log Service.
 * This service generates Process/Step logs to store the origin information of
 * lots created by this application.
 * All the logs are stored as events in the eventstore.
 */
public class AuditLogServiceImpl implements AuditService {
    /**
     * The converter keeps no per-call state, so one shared instance serves every addStep call.
     */
    public static final StepToEventConverter STEP_TO_EVENT_CONVERTER = new StepToEventConverter();
    /**
     * Sort key for processes; paired with a reversed natural ordering, the latest date comes
     * first.
     */
    public static final Function<com.quariro.audit.Process, Comparable> PROCESS_EXTRACT_DATE = new Function<com.quariro.audit.Process, Comparable>() {
        public Comparable apply(@Nullable com.quariro.audit.Process input) {
            return input.getDate();
        }
    };

    public static final Function<Step, Comparable> STEP_EXTRACT_DATE = new Function<Step, Comparable>() {
        public Comparable apply(@Nullable Step input) {
            return input.getDateTime();
        }
    };
    private final EventService eventstore;
    /**
     * Source tag stamped on each stored event; both finders filter on it so they see only audit
     * events.
     */
    public static final String EVENT_SOURCE = "_ewaf_auditlog";
    private static final Logger log = Logger.getLogger(AuditLogServiceImpl.class);

    public AuditLogServiceImpl(EventService eventstore) {
        this.eventstore = eventstore;
    }

    @Profiled(tag = "auditLogService#findProcessesForLotname")
    public List<Process> findProcessesForLotname(String lotname) {
        // At most 1000 events are read; Lists.transform builds lazy views, so each conversion runs
        // only when the view is iterated.
        List<Event> events = eventstore.findEventsForLotNameAndSource(lotname, EVENT_SOURCE, 1000);
        List<Step> steps = Lists.transform(events, new EventToStepConverter());
        List<Process> processes = Lists.transform(steps, new StepToProcessConverter());

        // Several steps of one process yield several processes, so grouping leaves one per id
        // before the newest-first sort.
        return Ordering.natural().reverse().onResultOf(PROCESS_EXTRACT_DATE).
                sortedCopy(groupProcessesPerProcessId(processes).values());
    }

    @Profiled(tag = "auditLogService#findStepsForProcess")
    public List<Step> findStepsForProcess(String processid) {
        // At most 5000 events are read for the process.
        List<Event> events = eventstore.findEventsForProcessIdAndSource(processid, EVENT_SOURCE, 5000);
        List<Step> steps = Lists.transform(events, new EventToStepConverter());

        return Ordering.natural().reverse().onResultOf(STEP_EXTRACT_DATE).sortedCopy(steps);
    }

    @Profiled(tag = "auditLogService#addStep", level = "DEBUG")
    public void addStep(String processid, Step step) {
        if (log.isDebugEnabled())
            log.debug(String.format("Adding a step %s to the eventstore", step));

        Event event = STEP_TO_EVENT_CONVERTER.apply(step);
        eventstore.store(event);
        if (log.isDebugEnabled())
            log.debug(String.format("Added the event %s to the eventstore", event));
    }

    /**
     * Keeps the most recent process for each id; on equal dates the first one seen stays, because
     * isAfter is strict. Example: processes for id A dated 10:00 and 11:00 leave only the 11:00
     * one.
     */
    private static Map<String, Process> groupProcessesPerProcessId(List<Process> processes) {
        Map<String, Process> processesPerId = new HashMap<String, Process>();
        for (Process p : processes) {
            Process process = processesPerId.get(p.getId());
            if (process == null) {
                processesPerId.put(p.getId(), p);
            } else {
                // put the process in the map with the latest date
                if (p.getDate().isAfter(process.getDate()))
                    processesPerId.put(p.getId(), p);
            }
        }
        return processesPerId;
    }
}
