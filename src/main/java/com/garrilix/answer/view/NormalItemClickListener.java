/*
 * Handles a click on one cell of the normal-withdraw grid. The rule at the captured position is
 * marked selected and every other rule unselected, then the grid adapter is told to redraw. Clicks
 * go through TraceContext's around advice with a join point built from a static part made once
 * when the class loads.
 */
package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

class NormalItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart;

    final private WalletNormalAdapter adapter;
    /**
     * Position captured when the cell was bound; it is compared with list indexes, so a position
     * at or past the list size leaves every rule unselected.
     */
    final int position;

    static {
        initStaticParts();
    }

    NormalItemClickListener(WalletNormalAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserWalletView.java", NormalItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garrilix.answer.view.UserWalletView$1$1", "android.view.View", "v", "",
                        "void"), 241);
    }

    // Marks only the clicked item as selected; run by the aspect through the closure.
    static final void onClickBody(NormalItemClickListener listener, View v, JoinPoint joinPoint) {
        int size = listener.adapter.walletView.normalRuleList.size();
        for (int i = 0; i < size; i++) {
            if (listener.position == i) {
                listener.adapter.walletView.normalRuleList.get(i).setSelect(true);
            } else {
                listener.adapter.walletView.normalRuleList.get(i).setSelect(false);
            }
        }
        // The redraw runs WalletNormalAdapter.onUpdate again, which copies the newly selected bean
        // into walletView.selectedRule.
        listener.adapter.walletView.normalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        TraceContext.aspectOf().around(new NormalItemClickWrapper(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
