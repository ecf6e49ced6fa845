/*
 * Binds the select-withdraw-way dialog by finding its views under the root and routing clicks by
 * position. Each id in CLICKABLE gets a GeneratedClickListener carrying its index, and
 * _internalCallbackOnClick maps that index back to a listener method. setWithdrawWay marks the
 * selected row directly on the views. setVariable lets the runtime set either variable by its BR
 * id.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.SelectWithdrawWayDialog;

import unnamed.GeneratedClickListener;
import com.garrilix.mvvm.base.PlainBinding;

/**
 * Binding of dialog_select_withdraw_way: the WeChat and Alipay rows (withdrawWay 0 or 1 marks one
 * selected, -1 none), close and confirm; clicks go to the listener.
 */
public class DialogSelectWithdrawWayBinding extends PlainBinding implements GeneratedClickListener.Listener {
    /**
     * The array order is the click index: 0 is close, 1 confirm, 2 Alipay and 3 WeChat. Reordering
     * the array changes which handler method each view calls.
     */
    private static final int[] CLICKABLE = {R.id.close_button, R.id.confirm_button, R.id.alipay_option, R.id.wechat_option};

    @NonNull
    public final View wechatOption;
    @NonNull
    public final View alipayOption;
    @Nullable
    private SelectWithdrawWayDialog.WithdrawWayListener listener;

    public DialogSelectWithdrawWayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        wechatOption = root.findViewById(R.id.wechat_option);
        alipayOption = root.findViewById(R.id.alipay_option);
        // Every id must be present under the root, because the found view is used directly.
        for (int i = 0; i < CLICKABLE.length; i++) root.findViewById(CLICKABLE[i]).setOnClickListener(new GeneratedClickListener(this, i));
        setRootTag(root);
    }

    @Nullable
    public SelectWithdrawWayDialog.WithdrawWayListener getListener() {
        return listener;
    }

    public void setListener(@Nullable SelectWithdrawWayDialog.WithdrawWayListener listener) {
        this.listener = listener;
        notifyPropertyChanged(BR.listener);
    }

    /**
     * Example: 1 selects Alipay and deselects WeChat, 0 does the reverse, and -1 or any other
     * value deselects both.
     */
    public void setWithdrawWay(int way) {
        wechatOption.setSelected(way == 0);
        alipayOption.setSelected(way == 1);
        notifyPropertyChanged(BR.withdrawWay);
    }

    @Override
    public void _internalCallbackOnClick(int sourceId, View view) {
        SelectWithdrawWayDialog.WithdrawWayListener handler = listener;
        // Clicks that arrive before setListener, or after the listener is set to null, are
        // ignored.
        if (handler == null) return;
        switch (sourceId) {
            case 0:
                handler.onCloseClick();
                break;
            case 1:
                handler.onConfirmClick();
                break;
            case 2:
                handler.onAliClick();
                break;
            // Index 3, and any other index, lands on the WeChat handler.
            default:
                handler.onWxClick();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // withdrawWay must be a non-null Integer, because it is unboxed for setWithdrawWay, and
        // listener must be a WithdrawWayListener or null. Any other id answers false.
        if (variableId == BR.listener) setListener((SelectWithdrawWayDialog.WithdrawWayListener) variable);
        else if (variableId == BR.withdrawWay) setWithdrawWay((Integer) variable);
        else return false;
        return true;
    }
}
