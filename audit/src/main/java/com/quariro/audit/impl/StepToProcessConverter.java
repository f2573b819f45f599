/*
 * Maps each step to a Process carrying the step's process id, date-time and name.
 */
package com.quariro.audit.impl;

import com.google.common.base.Function;
import com.quariro.services.audit.model.Step;

public class StepToProcessConverter implements Function<Step,com.quariro.audit.Process> {
    public com.quariro.audit.Process apply(Step step) {
        return new com.quariro.audit.Process(step.getProcessId(), step.getDateTime(), step.getName());
    }
}
