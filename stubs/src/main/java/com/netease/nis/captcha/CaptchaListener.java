/*
 * Stand-in for the NetEase captcha SDK (com.netease.nis.captcha), a verification service that is
 * not rebuilt here: what a captcha tells its caller.
 */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onReady();

    /** result "true" when passed; validate is the token the app's server checks. */
    void onValidate(String result, String validate, String msg);

    /**
     * This stub's Captcha never calls onError; the SDK calls it when verification cannot be done.
     */
    void onError(int code, String msg);

    void onClose(Captcha.CloseType closeType);
}
