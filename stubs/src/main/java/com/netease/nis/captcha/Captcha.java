/*
 * Stand-in for the NetEase captcha SDK (com.netease.nis.captcha), a verification service that is
 * not rebuilt here: validate() plays a user who passes the captcha, answering on the main thread
 * with a fresh one-time validate token for the app's server to check.
 */
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {

    public enum CloseType {USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE}

    private static final Captcha INSTANCE = new Captcha();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) return;
        // Every call passes: onError is never called and the close is never USER_CLOSE or
        // TIP_CLOSE, whereas the SDK shows its verification view and can end either way.
        MAIN.post(() -> {
            config.listener.onReady();
            config.listener.onValidate("true", "captcha-" + config.captchaId + "-" + UUID.randomUUID(), "");
            config.listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
        });
    }

    public void destroy() {
        configuration = null;
    }
}
