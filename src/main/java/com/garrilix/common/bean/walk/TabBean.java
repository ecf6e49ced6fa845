/*
 * A tab's numeric id and display name. The no-argument constructor serves JSON mapping and the
 * two-argument one builds tabs in code, and SwitchTabEvent carries two of these to move between
 * tabs by id.
 */
package com.garrilix.common.bean.walk;

/** One tab of the bottom bar, as the tab config names it. */
public class TabBean {

    private int id;
    private String name;

    public TabBean() {
    }

    public TabBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
