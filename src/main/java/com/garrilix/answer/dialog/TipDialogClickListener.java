/*
 * Handles the tip dialog's button. onClick builds a join point for the click and hands a
 * TipDialogClickClosure to the TraceContext aspect's around advice, which runs handleClick when it
 * proceeds. The join point's static part is made once, when the class loads, from a signature
 * describing onClick with a single View argument. handleClick acts on the fragment according to
 * action.
 */
package com.garrilix.answer.dialog;

import android.view.View;

import com.garrilix.common.app.AppManager;
import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

/**
 * Button of the tip dialog, holding the type it was created with.
 */
class TipDialogClickListener implements View.OnClickListener {
    final PassTxTaskDialogFragment fragment;
    final int action;
    final CommonDialog dialog;
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        // Runs once at class load, so every click reuses the same static part.
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                TipDialogClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment$7",
                        "android.view.View",
                        "v", "", "void"), 764);
    }
    /**
     * The fragment, the action and the dialog are fixed here, and handleClick reads all three.
     */
    TipDialogClickListener(PassTxTaskDialogFragment fragment, int action, CommonDialog dialog) {
        this.fragment = fragment;
        this.action = action;
        this.dialog = dialog;
    }
    /**
     * Action 0 starts the WeChat bind, 4 exits the app, and 8 closes the task dialog with type 1.
     * For every type, the tip dialog itself is dismissed afterwards.
     */
    static final void handleClick(TipDialogClickListener listener, View view, JoinPoint joinPoint) {
        if (0 == listener.action) {
            listener.fragment.requestWxBind();
        } else if (4 == listener.action) {
            AppManager.getInstance().exitApp(listener.fragment.getActivity());
        } else if (8 == listener.action) {
            listener.fragment.dismissDialog(1);
        }
        // Runs for any action value, so an action with no branch above only closes the tip.
        listener.dialog.dismiss();
    }
    @Override
    public void onClick(View view) {
        // This listener is both the join point's this and its target, and the view is its one
        // argument. The closure is given the same three values in the order handleClick expects.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TraceContext.aspectOf().around(new TipDialogClickClosure(new Object[]{this, view, joinPoint})
                .linkClosureAndJoinPoint(69648));
    }
}
