/*
 * Read-only holder for the sports list; neither it nor its rows have setters, and getList returns
 * the stored list itself.
 */
package com.garrilix.common.bean;

import java.util.List;

/** The sports the tool app offers. */
public class ToolSportsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One sport: its name, a url and a count that defaults to 0.
     */
    public static class ListBean {
        private String name;
        private String url;
        /** How many people take part. */
        private int renshu;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getRenshu() {
            return renshu;
        }
    }
}
