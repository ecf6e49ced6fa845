/*
 * An immutable record of one traffic-reward tick, with every value fixed in the constructor.
 * limitReached is passed in beside the limit rather than worked out here, so the sender decides
 * when the cap is hit.
 */
package com.garrilix.common.event;

/** Gold gathered from the traffic used: the total, the bytes counted, what this tick added, the limit. */
public class FlowRewardEvent {

    private final double total;
    private final long flowCount;
    private final double added;
    private final double limit;
    private final boolean limitReached;

    public FlowRewardEvent(double total, long flowCount, double added, double limit, boolean limitReached) {
        this.total = total;
        this.flowCount = flowCount;
        this.added = added;
        this.limit = limit;
        this.limitReached = limitReached;
    }
}
