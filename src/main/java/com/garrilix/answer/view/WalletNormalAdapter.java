/*
 * Grid adapter for normal-withdraw amounts: each cell shows a rule's amount and its selected state
 * and gets a NormalItemClickListener tied to its position. Binding a selected cell also records
 * its bean as the wallet view's selectedRule.
 */
package com.garrilix.answer.view;

import android.content.Context;
import android.widget.TextView;

import com.garrilix.answer.R;
import com.garrilix.common.bean.tx.UserWalletRuleListBean;
import com.garrilix.common.utils.NumberUtil;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;

import java.util.List;

class WalletNormalAdapter extends CommonRecyclerAdapter<UserWalletRuleListBean> {

    final UserWalletView walletView;

    WalletNormalAdapter(UserWalletView walletView, Context context, int layoutId, List<UserWalletRuleListBean> data) {
        super(context, layoutId, data);
        this.walletView = walletView;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, UserWalletRuleListBean bean, int position) {
        final TextView goldText = helper.getView(R.id.goldTv);
        goldText.setSelected(bean.isSelect());
        // The amount is formatted by NumberUtil and given the 元 suffix.
        goldText.setText(NumberUtil.format(bean.getMoney()) + "元");

        if (bean.isSelect()) {
            // selectedRule follows the last selected bean that was bound; bindNormalAdapter
            // selects the first rule, so the first bind makes it the default.
            walletView.selectedRule = bean;
        }
        // A new listener on every bind keeps the captured position equal to the cell's current
        // position.
        goldText.setOnClickListener(new NormalItemClickListener(this, position));
    }
}
