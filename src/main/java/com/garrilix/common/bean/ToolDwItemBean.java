/*
 * One cup of the grid: an id fixed at creation and a drink flag that starts false and changes only
 * through setDrink.
 */
package com.garrilix.common.bean;

/** One cup of the water check-in grid. */
public class ToolDwItemBean {

    private final int id;
    private boolean drink;

    public ToolDwItemBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isDrink() {
        return drink;
    }

    public void setDrink(boolean drink) {
        this.drink = drink;
    }
}
