/*
 * An immutable record of one charging-reward tick, like the traffic event but with no byte count.
 * The sender decides limitReached.
 */
package com.garrilix.common.event;

/** Gold gathered while charging: the total, what this tick added, the limit. */
public class PowerRewardEvent {

    private final double total;
    private final double added;
    private final double limit;
    private final boolean limitReached;

    public PowerRewardEvent(double total, double added, double limit, boolean limitReached) {
        this.total = total;
        this.added = added;
        this.limit = limit;
        this.limitReached = limitReached;
    }
}
