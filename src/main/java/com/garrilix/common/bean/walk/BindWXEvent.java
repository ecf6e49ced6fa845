/*
 * Immutable event pairing the code WeChat's sign-in returned with the position string of the
 * request, so each listener can tell which request the code belongs to.
 */
package com.garrilix.common.bean.walk;

/** The code WeChat's sign-in answered with, for the request made at position. */
public class BindWXEvent {

    private final String code;
    private final String position;

    public BindWXEvent(String code, String position) {
        this.code = code;
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public String getPosition() {
        return position;
    }
}
