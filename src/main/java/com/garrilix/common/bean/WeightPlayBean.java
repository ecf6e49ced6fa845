/*
 * Mutable holder of one weight record kept as display strings; nothing here computes BMI or body
 * fat, so those values arrive already worked out and formatted.
 */
package com.garrilix.common.bean;

/** One weight record of the health page: weight, BMI, body-fat ratio, the day and the BMI band. */
public class WeightPlayBean {

    private String weightStr;
    /**
     * Not checked against weightStr; the class stores whatever text it is given.
     */
    private String bmiStr;
    /**
     * The ratio as text, so whether it carries a percent sign depends on the caller.
     */
    private String bodyFatRatio;
    private String createDate;
    /**
     * The BMI band as a string; remarksTip is free text beside it.
     */
    private String intervalType;
    private String remarksTip;

    public String getWeightStr() {
        return weightStr;
    }

    public void setWeightStr(String weightStr) {
        this.weightStr = weightStr;
    }

    public String getBmiStr() {
        return bmiStr;
    }

    public void setBmiStr(String bmiStr) {
        this.bmiStr = bmiStr;
    }

    public String getBodyFatRatio() {
        return bodyFatRatio;
    }

    public void setBodyFatRatio(String bodyFatRatio) {
        this.bodyFatRatio = bodyFatRatio;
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
