package com.garrilix.common.event;

/** Where in the app a sign-in or ad request comes from. */
public class AdPosition {

    public static final int WECHAT_LOGIN = 1;
    public static final int HOME_TASK = 2;
}
