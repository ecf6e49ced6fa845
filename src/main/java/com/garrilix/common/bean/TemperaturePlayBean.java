/*
 * Mutable holder of one temperature reading, kept as display strings; the class does no parsing or
 * range checks.
 */
package com.garrilix.common.bean;

/** One temperature reading of the health page: the reading, the day and its band. */
public class TemperaturePlayBean {

    /**
     * Text, so its unit and decimals are whatever the caller formatted.
     */
    private String temperatureStr;
    private String createDate;
    /**
     * The band as a string, not an enum, so any value passes.
     */
    private String intervalType;
    private String remarksTip;

    public String getTemperatureStr() {
        return temperatureStr;
    }

    public void setTemperatureStr(String temperatureStr) {
        this.temperatureStr = temperatureStr;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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
