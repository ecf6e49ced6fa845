/*
 * Handles the action button of a speed-withdraw row. It reads the rule bean that
 * WalletSpeedAdapter stored in the button's tag and makes it the wallet view's selected rule. By
 * withdraw status it then starts a withdrawal with action 1 (status 2), shows the transfer error
 * text (status 4) or shows status dialog 3 (status 1); any other status changes only the
 * selection. Clicks pass through TraceContext's around advice like the other listeners.
 */
package com.garrilix.answer.view;

import android.view.View;

import com.garrilix.answer.R;
import com.garrilix.common.bean.tx.UserWalletRuleListBean;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

class SpeedItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart;

    final private WalletSpeedAdapter adapter;

    static {
        initStaticParts();
    }

    SpeedItemClickListener(WalletSpeedAdapter adapter) {
        this.adapter = adapter;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserWalletView.java", SpeedItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garrilix.answer.view.UserWalletView$2$1", "android.view.View", "v", "",
                        "void"), 309);
    }

    // Acts on the tapped rule by its withdraw status; run by the aspect through the closure.
    static final void onClickBody(SpeedItemClickListener listener, View v, JoinPoint joinPoint) {
        // WalletSpeedAdapter.onUpdate sets this tag under R.id.tagId before attaching this
        // listener, so the cast holds for buttons bound there.
        UserWalletRuleListBean rule = (UserWalletRuleListBean) v.getTag(R.id.tagId);
        // Set before submitWithdraw because checkWithdrawAllowed and the withdraw request both
        // read selectedRule.
        listener.adapter.walletView.selectedRule = rule;
        if (rule.getWithdraw_status() == 2) {
            listener.adapter.walletView.submitWithdraw(1);
        } else if (rule.getWithdraw_status() == 4) {
            listener.adapter.walletView.showTransferError(rule.getWithdraw_error_msg());
        } else if (rule.getWithdraw_status() == 1) {
            listener.adapter.walletView.showStatus(3);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        TraceContext.aspectOf().around(new SpeedItemClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

}
