/*
 * Passes the summed steps to StepChangeEvent, so getStepCount returns the total for all days.
 */
package com.garrilix.common.event;

/** The steps of every recorded day together; the pages that show step totals take it as a StepChangeEvent. */
public class TotalStepEvent extends StepChangeEvent {

    public TotalStepEvent(int totalStep) {
        super(totalStep);
    }
}
