/*
 * An immutable event whose flag, read through isRefresh, tells the receiver whether to reconnect.
 */
package com.garrilix.common.event;

/** Asks the step page to connect to the step service again. */
public class StepRefreshEvent {

    private final boolean refresh;

    public StepRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
