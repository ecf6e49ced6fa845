/*
 * Maps the server's answer for the user header of the "mine" page: data holds the avatar reference
 * in userhead and the nickname, both read-only and null when the answer leaves them out.
 */
package com.garrilix.common.bean.walk;

/** The user shown at the top of the "mine" page. */
public class HomeMeUserInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userhead;
        private String nickname;

        public String getUserhead() {
            return userhead;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
