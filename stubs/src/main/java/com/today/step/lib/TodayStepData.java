/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib), which no registry here
 * serves: one day's step count.
 */
package com.today.step.lib;

public class TodayStepData {

    /** The day, yyyy-MM-dd. */
    private String today;
    private long step;

    public TodayStepData(String today, long step) {
        this.today = today;
        this.step = step;
    }

    public String getToday() {
        return today;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }
}
