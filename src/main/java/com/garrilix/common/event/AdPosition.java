/*
 * Distinct integer constants from 1 to 16 that name where a request starts, passed along so
 * results can be told apart by origin. The 赢千元 positions in PositionConstant use 2005 and 2006,
 * outside this range.
 */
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
    public static final int ANSWER_RIGHT = 8;
    public static final int ANSWER_WRONG = 9;
    public static final int WALLET_AD = 10;
    public static final int WALLET_PAGE = 11;
    public static final int WALLET_WITHDRAW_AD = 12;
    public static final int CONTINUE_AD = 13;
    public static final int WECHAT_BIND = 14;
    public static final int AD_WALK_HOME_BINDWX = 15;
    public static final int ANSWER_LIFE = 16;
}
