package com.garrilix.answer.dialog;

import android.view.View;

import com.garrilix.common.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

/**
 * Close icon of the tip dialog. It only dismisses that dialog, and the task dialog stays open.
 */
class PassTxTaskDialogFragment$12 implements View.OnClickListener {
    final CommonDialog dialog;
    private static JoinPoint.StaticPart joinPoint;
    static {
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                PassTxTaskDialogFragment$12.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment$8",
                        "android.view.View",
                        "v", "", "void"), 779);
    }
    PassTxTaskDialogFragment$12(PassTxTaskDialogFragment fragment, CommonDialog dialog) {
        this.dialog = dialog;
    }
    static final  void handleClick(PassTxTaskDialogFragment$12 $this, View view, JoinPoint jp) {
        $this.dialog.dismiss();
    }
    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        TraceContext.getInstance().around(new VerifyInfo(new Object[]{this, view, jp})
                .proceed(69648));
    }
}
