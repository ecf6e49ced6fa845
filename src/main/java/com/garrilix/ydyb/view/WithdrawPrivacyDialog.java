/*
 * A centred XPopup dialog whose layout comes from getImplLayoutId. Cancel just closes it; confirm
 * closes it and then calls onConfirm with true, so the callback never receives false.
 */
package com.garrilix.ydyb.view;

import android.content.Context;

import com.garrilix.ydyb.R;
import com.lxj.xpopup.core.CenterPopupView;

import kotlin.Unit;
import unnamed.InvokeCallback;

/** Asks before withdrawing the privacy consent; confirming calls onConfirm with true. */
public class WithdrawPrivacyDialog extends CenterPopupView {

    private final InvokeCallback<Boolean, Unit> onConfirm;

    public WithdrawPrivacyDialog(Context context, InvokeCallback<Boolean, Unit> onConfirm) {
        super(context);
        this.onConfirm = onConfirm;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_withdraw_privacy;
    }

    @Override
    protected void onCreate() {
        // XPopup calls onCreate once the layout is inflated, so the buttons can be found here.
        findViewById(R.id.cancelTv).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirmTv).setOnClickListener(v -> {
            dismiss();
            onConfirm.invoke(true);
        });
    }
}
