/*
 * Closes a CommonDialog when its view is clicked; showStatusDialog attaches it to the dialog's
 * close icon. Each click builds a join point from the class-wide static part and hands a closure
 * of this, v and that join point to TraceContext's around advice, while onClickBody holds the
 * dismiss itself.
 */
package com.garrilix.answer.view;

import android.view.View;

import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

class DismissClickListener implements View.OnClickListener {

    /**
     * Built once by initStaticParts from the static block and shared by every instance; each click
     * makes a join point from it.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    final private CommonDialog dialog;

    static {
        initStaticParts();
    }

    DismissClickListener(UserWalletView walletView, CommonDialog dialog) {
        this.dialog = dialog;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserWalletView.java", DismissClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garrilix.answer.view.UserWalletView$4", "android.view.View", "v", "",
                        "void"), 538);
    }

    // Dismisses the dialog; run by the aspect through the closure.
    static final void onClickBody(DismissClickListener listener, View v, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A fresh join point per click records this as both this and target, and v as the
        // argument.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        TraceContext.aspectOf().around(new DismissClickWrapper(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

}
