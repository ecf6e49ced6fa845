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
class PassTxTaskDialogFragment$11 implements View.OnClickListener {
    final PassTxTaskDialogFragment fragment;
    final CommonDialog dialog;
    private static JoinPoint.StaticPart joinPoint;
    static {
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                PassTxTaskDialogFragment$11.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment$15",
                        "android.view.View",
                        "v", "", "void"), 1162);
    }
    PassTxTaskDialogFragment$11(PassTxTaskDialogFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    /**
     * The dialog is dismissed first, so the captcha does not open on top of it.
     */
    static final  void handleClick(PassTxTaskDialogFragment$11 $this, View view, JoinPoint jp) {
        if ($this.dialog != null) $this.dialog.dismiss();
        $this.fragment.startCaptcha();
    }
    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        TraceContext.getInstance().around(new ButtonClickClosure(new Object[]{this, view, jp})
                .proceed(69648));
    }
}
