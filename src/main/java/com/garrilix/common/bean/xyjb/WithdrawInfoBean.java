/*
 * Maps the 赢千元 withdraw answer: list feeds the amount grid in list order, and lb_list feeds the
 * ticker lines. Each WithdrawList field is boxed, so absent values read null. jlsp_num and the two
 * verify flags have setters, so the client can change what an amount asks for after loading, while
 * the rest stays as received.
 */
package com.garrilix.common.bean.xyjb;

import java.util.List;

/** The 赢千元 withdraw grid (each amount and what it asks first) and the ticker of others' withdrawals. */
public class WithdrawInfoBean {

    /**
     * Null when absent; the grid shows amounts in this list's order.
     */
    private List<WithdrawList> list;
    private List<Lb_list> lb_list;

    /** An amount: its width in the grid, the channel (txfs 1 WeChat or Alipay, 2 Alipay only), the checks. */
    public static class WithdrawList {
        private Integer place;
        /**
         * Example: 2 limits the amount to Alipay, while 1 lets the user choose WeChat or Alipay.
         */
        private Integer txfs;
        private String money;
        private Integer jlsp_num;
        /**
         * A Boolean, while the phone check is an Integer flag, so the two are tested differently.
         */
        private Boolean is_verify_captcha;
        private Integer is_verify_phone;
        private Integer withdraw_id;
        private String captcha_id;
        private String verify_mode;

        public Integer getPlace() {
            return place;
        }

        public Integer getTxfs() {
            return txfs;
        }

        public String getMoney() {
            return money;
        }

        public Integer getJlsp_num() {
            return jlsp_num;
        }

        public void setJlsp_num(Integer jlsp_num) {
            this.jlsp_num = jlsp_num;
        }

        /**
         * The name follows the field rather than bean style, and it returns the boxed value, so
         * null means the answer had no such flag.
         */
        public Boolean is_verify_captcha() {
            return is_verify_captcha;
        }

        public void set_verify_captcha(Boolean verify) {
            this.is_verify_captcha = verify;
        }

        /**
         * Returns an Integer flag rather than a Boolean, so callers compare numbers and must allow
         * for null.
         */
        public Integer is_verify_phone() {
            return is_verify_phone;
        }

        public void set_verify_phone(Integer verify) {
            this.is_verify_phone = verify;
        }

        public Integer getWithdraw_id() {
            return withdraw_id;
        }

        public String getCaptcha_id() {
            return captcha_id;
        }

        public String getVerify_mode() {
            return verify_mode;
        }
    }

    /** A line of the ticker. */
    public static class Lb_list {
        private String text;

        public String getText() {
            return text;
        }
    }

    public List<WithdrawList> getList() {
        return list;
    }

    public List<Lb_list> getLb_list() {
        return lb_list;
    }
}
