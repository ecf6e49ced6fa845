/*
 * A generic envelope that Gson fills from the server's JSON. getStatus gives SUCCESS only for code
 * 0, so any other code, including HttpHelper's -1 and -2, counts as an error.
 */
package com.garrilix.common.network;

/** The server's answer: code 0 with data on success, another code with msg otherwise. */
public class ApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public Status getStatus() {
        return code == 0 ? Status.SUCCESS : Status.ERROR;
    }
}
