/*
 * Read-only holder of the bound WeChat account's uid, token and nickname; the class has no
 * setters.
 */
package com.garrilix.common.bean.tx;

/** The WeChat account a login bound. */
public class WechatBean {

    private String uid;
    private String token;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }
}
