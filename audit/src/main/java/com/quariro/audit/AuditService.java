/*
 * Declares lookups of processes by lot name and of steps by process id, plus recording a step.
 */
package com.quariro.audit;

import com.quariro.services.audit.model.Step;

import java.util.List;

public interface AuditService {
    List<Process> findProcessesForLotname(String lotname);

    List<Step> findStepsForProcess(String processid);

    void addStep(String processid, Step step);
}
