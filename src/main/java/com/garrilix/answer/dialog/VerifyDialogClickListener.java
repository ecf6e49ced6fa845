/*
 * Handles the button of the large-amount verify dialog by closing that dialog and calling the
 * fragment's startCaptcha. The static join-point part is made once at class load. onClick passes
 * TraceContext's around advice a closure holding (listener, view, join point), and handleClick
 * takes the same three values in that order.
 */
package com.garrilix.answer.dialog;

import android.view.View;

import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

/**
 * Button of the big-amount verify dialog: closes that dialog and then starts the captcha for the
 * current selectedRule.
 */
class VerifyDialogClickListener implements View.OnClickListener {
    /**
     * Kept so that the static handleClick can call startCaptcha on it.
     */
    final PassTxTaskDialogFragment fragment;
    final CommonDialog dialog;
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                VerifyDialogClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment$15",
                        "android.view.View",
                        "v", "", "void"), 1162);
    }
    VerifyDialogClickListener(PassTxTaskDialogFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    /**
     * The dialog is dismissed first, so the captcha does not open on top of it.
     */
    static final void handleClick(VerifyDialogClickListener listener, View view, JoinPoint joinPoint) {
        // The dialog may be null; the null check skips only the dismiss, and the captcha starts
        // either way.
        if (listener.dialog != null) listener.dialog.dismiss();
        listener.fragment.startCaptcha();
    }
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TraceContext.aspectOf().around(new VerifyDialogClickClosure(new Object[]{this, view, joinPoint})
                .linkClosureAndJoinPoint(69648));
    }
}
