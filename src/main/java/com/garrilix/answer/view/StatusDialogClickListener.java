/*
 * Handles the main button of the dialog built in UserWalletView.showStatusDialog. The dialog's
 * position picks the action: 0 asks the presenter to bind WeChat, 4 exits the app, 8 goes back in
 * the activity, and any other position only closes the dialog. The dialog is dismissed after the
 * action in every case. Clicks pass through TraceContext's around advice with a join point from a
 * static part made at class load.
 */
package com.garrilix.answer.view;

import android.view.View;

import com.garrilix.common.app.AppManager;
import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

class StatusDialogClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart;

    final private UserWalletView walletView;
    /**
     * Same code showStatusDialog used to choose the dialog's text, so the action always matches
     * what the user read.
     */
    final private int position;
    final private CommonDialog dialog;

    static {
        initStaticParts();
    }

    StatusDialogClickListener(UserWalletView walletView, int position, CommonDialog dialog) {
        this.walletView = walletView;
        this.position = position;
        this.dialog = dialog;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserWalletView.java", StatusDialogClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garrilix.answer.view.UserWalletView$3", "android.view.View", "v", "",
                        "void"), 519);
    }

    // Runs the action of the status dialog's button, then dismisses it; run by the aspect through the closure.
    static final void onClickBody(StatusDialogClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.position == 0) {
            if (listener.walletView.presenter != null) {
                listener.walletView.presenter.bindWechat();
            }
        } else if (listener.position == 4) {
            // Position 4 dialogs cannot be cancelled by back or an outside touch, so this button
            // and the close icon are the only ways out.
            AppManager.getInstance().exitApp(listener.walletView.activity);
        } else if (listener.position == 8) {
            if (listener.walletView.activity != null) {
                listener.walletView.activity.onBackPressed();
            }
        }
        // Runs after the branch, so for position 0 the dialog closes only once bindWechat has been
        // called.
        listener.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        TraceContext.aspectOf().around(new StatusDialogClickWrapper(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

}
