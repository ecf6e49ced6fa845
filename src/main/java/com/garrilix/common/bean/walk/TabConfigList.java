/*
 * Wraps the tabs as a list that Gson fills in JSON order; it is null when the answer omits it.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** The bottom bar's tabs, in order. */
public class TabConfigList {

    private List<TabBean> list;

    public List<TabBean> getList() {
        return list;
    }

    public void setList(List<TabBean> list) {
        this.list = list;
    }
}
