/*
 * Plain holder for the config the server sends at start; fields keep their snake_case names, and
 * the getters are named after them. Most fields are read-only, while a few setters let code change
 * this shared object in place, as AppState.resetProtocolUrls does with the two protocol addresses.
 */
package com.garrilix.common.bean;

/** The app config the server hands out at start. */
public class AppConfigBean {

    /** Interstitial cooldown in seconds; 0 or less turns interstitials off. */
    private int app_cp_cd_time;
    /** 1 shows the tip over ad videos. */
    private int videoTextTipsSwitch;
    /**
     * Null unless the config carried user data.
     */
    private UserDataBean userData;
    /**
     * With conceal_url, set to null by AppState.resetProtocolUrls so the fixed addresses are used
     * instead.
     */
    private String protocol_url;
    private String conceal_url;
    /**
     * These four flags default to false when the config leaves them out.
     */
    private boolean is_rta_target;
    private boolean rta_is_tx;
    private boolean zfb_rta_switch;
    private boolean is_show_zfb_sign_in;
    /** True turns the reward side on: login, then the walk home instead of the tool home. */
    private boolean reward_switch;
    /** True lets popups show a banner ad at their bottom. */
    private boolean dialog_bottom_ad_switch;
    /** Which guides are on, by number (e.g. "3" the 闯关提现 guide). */
    private String is_guide;
    /** How many watch-videos withdrawals the user has left; 0 turns that dialog off. */
    private int sytxcs;
    /** True locks playing the sleep recordings behind a reward video. */
    private boolean kspjssmsy_switch;

    /**
     * Returned as sent, and callers apply the 0-or-less rule; e.g. 30 means 30 seconds between
     * interstitials.
     */
    public int getApp_cp_cd_time() {
        return app_cp_cd_time;
    }

    public int getVideoTextTipsSwitch() {
        return videoTextTipsSwitch;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public String getProtocol_url() {
        return protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    public String getConceal_url() {
        return conceal_url;
    }

    public void setConceal_url(String conceal_url) {
        this.conceal_url = conceal_url;
    }

    public boolean isIs_rta_target() {
        return is_rta_target;
    }

    public boolean isRta_is_tx() {
        return rta_is_tx;
    }

    public void setRta_is_tx(boolean rta_is_tx) {
        this.rta_is_tx = rta_is_tx;
    }

    public boolean isZfb_rta_switch() {
        return zfb_rta_switch;
    }

    public void setIs_show_zfb_sign_in(boolean is_show_zfb_sign_in) {
        this.is_show_zfb_sign_in = is_show_zfb_sign_in;
    }

    public boolean isReward_switch() {
        return reward_switch;
    }

    public int getSytxcs() {
        return sytxcs;
    }

    /**
     * Changes the count on this object only; setting 0 turns the dialog off.
     */
    public void setSytxcs(int sytxcs) {
        this.sytxcs = sytxcs;
    }

    public boolean isDialog_bottom_ad_switch() {
        return dialog_bottom_ad_switch;
    }

    public boolean isKspjssmsy_switch() {
        return kspjssmsy_switch;
    }

    public String getIs_guide() {
        return is_guide;
    }

    /** What the config says about the user. */
    public static class UserDataBean {

        private String new_money_text;
        /** True for a user who had the app before. */
        private boolean isOld;

        public String getNew_money_text() {
            return new_money_text;
        }

        /**
         * The field is itself named isOld, so the getter keeps that name rather than adding
         * another is.
         */
        public boolean isOld() {
            return isOld;
        }
    }
}
