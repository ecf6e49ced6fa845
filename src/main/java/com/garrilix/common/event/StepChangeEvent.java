/*
 * An immutable carrier of a step count. TotalStepEvent subclasses it so both go through the same
 * handlers.
 */
package com.garrilix.common.event;

/** The user's step total changed. */
public class StepChangeEvent {

    private final int stepCount;

    public StepChangeEvent(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getStepCount() {
        return stepCount;
    }
}
