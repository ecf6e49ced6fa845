/*
 * A read-only answer to a withdrawal: prepay tells a passed pre-check from a finished payment, and
 * the other fields carry the paid amount as text and the popup's texts and link.
 */
package com.garrilix.common.bean.walk;

/** A withdrawal's answer: a passed pre-check (prepay "1"), or the payment and its popup's texts. */
public class WithdrawResult {

    private String prepay;
    /**
     * A primitive, so it reads false when the answer omits it, while the String fields read null.
     */
    private boolean is_big;
    private String money;
    private String withdraw_tips2;
    private String detx_btn_text;
    private String waiter_url;

    public String getPrepay() {
        return prepay;
    }

    public boolean isIs_big() {
        return is_big;
    }

    public String getMoney() {
        return money;
    }

    public String getWithdraw_tips2() {
        return withdraw_tips2;
    }

    public String getDetx_btn_text() {
        return detx_btn_text;
    }

    public String getWaiter_url() {
        return waiter_url;
    }
}
