/*
 * Dismisses the tip dialog when its close icon is tapped, sending the click through TraceContext's
 * around advice rather than handling it directly. The static join-point part is built once when
 * the class loads. onClick wraps it with this listener and the view, then hands the advice a
 * closure holding (listener, view, join point), which is the order handleClick takes them.
 */
package com.garrilix.answer.dialog;

import android.view.View;

import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

/**
 * Close icon of the tip dialog. It only dismisses that dialog, and the task dialog stays open.
 */
class TipDialogCloseListener implements View.OnClickListener {
    /**
     * Kept on the listener so the static handleClick can reach the dialog through the listener
     * passed to it.
     */
    final CommonDialog dialog;
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                TipDialogCloseListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment$8",
                        "android.view.View",
                        "v", "", "void"), 779);
    }
    TipDialogCloseListener(PassTxTaskDialogFragment fragment, CommonDialog dialog) {
        this.dialog = dialog;
    }
    static final void handleClick(TipDialogCloseListener listener, View view, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TraceContext.aspectOf().around(new TipDialogCloseClosure(new Object[]{this, view, joinPoint})
                .linkClosureAndJoinPoint(69648));
    }
}
