/*
 * Constant ids for the binding variables: 0 for all, then viewModel and clickProxy.
 */
package com.weldeza.home;

/** The ids of the home layouts' binding variables (no data-binding compiler runs here). */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
    public static final int clickProxy = 2;
}
