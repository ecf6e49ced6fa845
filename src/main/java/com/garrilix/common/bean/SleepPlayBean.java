/*
 * Mutable holder of one sleep record whose every value is already display text; the class parses
 * and checks nothing, so callers format each value before setting it.
 */
package com.garrilix.common.bean;

/** One sleep record of the health page: start and end ("M/d  H:mm"), the day it ended, its length and rating. */
public class SleepPlayBean {

    private String startDate;
    private String endDate;
    /**
     * The day the record ended, as text rather than a date type.
     */
    private String createDate;
    /**
     * The length as text; nothing here turns it into minutes or hours.
     */
    private String durationTime;
    /**
     * The rating as a string; remarksTip beside it is free text too.
     */
    private String intervalType;
    private String remarksTip;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    public String getRemarksTip() {
        return remarksTip;
    }

    public void setRemarksTip(String remarksTip) {
        this.remarksTip = remarksTip;
    }
}
