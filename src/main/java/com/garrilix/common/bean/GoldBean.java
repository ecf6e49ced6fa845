/*
 * Immutable holder of one gold amount, a long fixed by the constructor.
 */
package com.garrilix.common.bean;

/** Gold a task has given. */
public class GoldBean {

    private final long gold;

    public GoldBean(long gold) {
        this.gold = gold;
    }

    public long getGold() {
        return gold;
    }
}
