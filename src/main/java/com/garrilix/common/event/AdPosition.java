package com.garrilix.common.event;

/** Where in the app a sign-in or ad request comes from. */
public class AdPosition {

    public static final int WECHAT_LOGIN = 1;
    public static final int HOME_TASK = 2;
    public static final int WITHDRAW_TASK = 3;
    public static final int EXTRA_GOLD = 4;
    public static final int BIND_WECHAT = 5;
    public static final int WITHDRAW_GOLD = 6;
    public static final int WITHDRAW_EXTRA = 7;
}
