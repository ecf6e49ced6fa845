/*
 * List adapter for speed-withdraw rules. Each row shows the rule's description, a progress bar of
 * user level against the target level, an amount or failure tip, and an action button whose text,
 * stroke color and background follow the withdraw status. The row bean is stored in the button's
 * tag, and SpeedItemClickListener reads it and acts on the same statuses.
 */
package com.garrilix.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.garrilix.answer.R;
import com.garrilix.common.widget.TextProgressBar;
import com.garrilix.common.bean.tx.UserWalletRuleListBean;
import com.garrilix.common.utils.NumberUtil;
import com.garrilix.common.widget.StrokeTextView;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;

import java.util.List;

class WalletSpeedAdapter extends CommonRecyclerAdapter<UserWalletRuleListBean> {

    final UserWalletView walletView;

    WalletSpeedAdapter(UserWalletView walletView, Context context, int layoutId, List<UserWalletRuleListBean> data) {
        super(context, layoutId, data);
        this.walletView = walletView;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, UserWalletRuleListBean bean, int position) {
        TextView targetText = helper.getView(R.id.taskTargetTextTv);
        TextProgressBar targetProgress = helper.getView(R.id.taskTargetPb);
        TextView tipsText = helper.getView(R.id.taskTargetTipsTv);
        StrokeTextView withdrawText = helper.getView(R.id.txTargetTv);
        targetProgress.setMax(bean.getLevel());
        // Progress is capped at the target, e.g. user level 12 against level 10 shows 10 of 10.
        targetProgress.setProgress(Math.min(bean.getUser_level(), bean.getLevel()));
        targetText.setText(bean.getDescribe());
        // Statuses 3 and 5 disable the button; onWithdrawResult sets 5 on the selected rule after
        // a reply that is neither prepay nor risk 2, so that row cannot be tapped again until new
        // data rebinds it.
        withdrawText.setEnabled(!(bean.getWithdraw_status() == 3 || bean.getWithdraw_status() == 5));
        if (bean.getWithdraw_status() == 4) {
            tipsText.setText("提现失败");
        } else {
            tipsText.setText(NumberUtil.format(bean.getMoney()) + "元");
        }
        if (bean.getWithdraw_status() == 1) {
            withdrawText.setStrokeColor(Color.parseColor("#36A231"));
            withdrawText.setText("待提现");
            withdrawText.setBackgroundResource(R.mipmap.icon_wallet_btn_green);
        } else if (bean.getWithdraw_status() == 2) {
            withdrawText.setStrokeColor(Color.parseColor("#CD660A"));
            withdrawText.setText("立即提现");
            withdrawText.setBackgroundResource(R.mipmap.icon_wallet_btn_yellow);
        } else if (bean.getWithdraw_status() == 3) {
            withdrawText.setStrokeColor(Color.parseColor("#A2A2A2"));
            withdrawText.setText("已提现");
            withdrawText.setBackgroundResource(R.mipmap.icon_wallet_btn_gray);
        } else if (bean.getWithdraw_status() == 4) {
            withdrawText.setStrokeColor(Color.parseColor("#C01B21"));
            withdrawText.setText("查看原因");
            withdrawText.setBackgroundResource(R.mipmap.icon_wallet_btn_red);
        } else {
            withdrawText.setStrokeColor(Color.parseColor("#A2A2A2"));
            withdrawText.setText("正在转账");
            withdrawText.setBackgroundResource(R.mipmap.icon_wallet_btn_gray);
        }
        // The tag is set before the listener is attached, so a click always finds this row's
        // current bean.
        withdrawText.setTag(R.id.tagId, bean);
        withdrawText.setOnClickListener(new SpeedItemClickListener(this));
    }
}
