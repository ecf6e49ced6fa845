/*
 * Handles the verify button of the dialog from UserWalletView.showVerifyDialog: it closes that
 * dialog and starts the captcha for the selected rule. Clicks pass through TraceContext's around
 * advice, with the join point built from a static part made once at class load.
 */
package com.garrilix.answer.view;

import android.view.View;

import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

class VerifyRetryClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart;

    final private UserWalletView walletView;
    final private CommonDialog dialog;

    static {
        initStaticParts();
    }

    VerifyRetryClickListener(UserWalletView walletView, CommonDialog dialog) {
        this.walletView = walletView;
        this.dialog = dialog;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserWalletView.java", VerifyRetryClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garrilix.answer.view.UserWalletView$6", "android.view.View", "v", "",
                        "void"), 719);
    }

    // Closes the dialog and starts the captcha; run by the aspect through the closure.
    static final void onClickBody(VerifyRetryClickListener listener, View v, JoinPoint joinPoint) {
        // A null dialog is skipped, and the captcha still starts.
        if (listener.dialog != null) {
            listener.dialog.dismiss();
        }
        // startCaptcha still sets the third-party auth flag but shows no captcha when the selected
        // rule is null or has no captcha id.
        listener.walletView.startCaptcha();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        TraceContext.aspectOf().around(new VerifyRetryClickWrapper(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

}
