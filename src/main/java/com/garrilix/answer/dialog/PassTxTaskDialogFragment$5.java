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
class PassTxTaskDialogFragment$5 implements View.OnClickListener {
    final PassTxTaskDialogFragment fragment;
    final int action;
    final CommonDialog dialog;
    private static JoinPoint.StaticPart joinPoint;
    static {
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                PassTxTaskDialogFragment$5.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment$7",
                        "android.view.View",
                        "v", "", "void"), 764);
    }
    PassTxTaskDialogFragment$5(PassTxTaskDialogFragment fragment, int action, CommonDialog dialog) {
        this.fragment = fragment;
        this.action = action;
        this.dialog = dialog;
    }
    /**
     * Action 0 starts the WeChat bind, 4 exits the app, and 8 closes the task dialog with type 1.
     * For every type, the tip dialog itself is dismissed afterwards.
     */
    static final  void handleClick(PassTxTaskDialogFragment$5 $this, View view, JoinPoint jp) {
        if (0 == $this.action) {
            $this.fragment.requestWxBind();
        } else if (4 == $this.action) {
            AppManager.getInstance().exitApp($this.fragment.getActivity());
        } else if (8 == $this.action) {
            $this.fragment.dismissDialog(1);
        }
        $this.dialog.dismiss();
    }
    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        TraceContext.getInstance().around(new ActionClickClosure(new Object[]{this, view, jp})
                .proceed(69648));
    }
}
