/*
 * Holds one request's state for a screen as an immutable value. Each factory sets the status and
 * fills only the field that status uses, so a reader checks getStatus first and then reads data or
 * message.
 */
package com.garrilix.common.network;

/** What a screen knows of a request: loading, its data, or the error message. */
public class ResultState<T> {

    private final Status status;
    private final T data;
    private final String message;

    /**
     * Private, so that only the three factories build states: SUCCESS carries data, ERROR carries
     * a message, and LOADING carries neither.
     */
    private ResultState(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> ResultState<T> loading() {
        return new ResultState<>(Status.LOADING, null, null);
    }

    public static <T> ResultState<T> success(T data) {
        return new ResultState<>(Status.SUCCESS, data, null);
    }

    public static <T> ResultState<T> error(String message) {
        return new ResultState<>(Status.ERROR, null, message);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Null unless the state came from success; success(null) also gives null here.
     */
    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
