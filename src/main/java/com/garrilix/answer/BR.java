/*
 * Fixed ids of the answer bindings' variables. setVariable and notifyPropertyChanged compare
 * against them, so each must stay distinct; _all, at 0, stands for every property.
 */
package com.garrilix.answer;

/** The ids of the answer layouts' binding variables (no data-binding compiler runs here). */
public class BR {
    public static final int _all = 0;
    public static final int listener = 1;
    public static final int type = 2;
    public static final int voiceEnabled = 3;
    public static final int isOpenMusic = 4;
    public static final int withdrawWay = 5;
    public static final int walletResponse = 6;
    public static final int fragment = 7;
    public static final int homeNet = 8;
    public static final int item = 9;
}
