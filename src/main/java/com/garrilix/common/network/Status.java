/*
 * The three states a ResultState can hold, one for each of its factories.
 */
package com.garrilix.common.network;

/** Outcome of a request. */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
