package com.garrilix.common.bean.tx;

/** The WeChat account a login bound. */
public class WechatBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
