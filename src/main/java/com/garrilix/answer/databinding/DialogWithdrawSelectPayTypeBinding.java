/*
 * Looks up the pay-type dialog's close and confirm buttons, its two option rows and their check
 * marks once under the root, and keeps them as fields. It holds no variables and sets no
 * listeners, so showing a choice and reacting to a click both go through these fields.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.R;
import com.garrilix.mvvm.base.PlainBinding;

/** Typed view holder for the dialog_withdraw_select_pay_type layout. */
public class DialogWithdrawSelectPayTypeBinding extends PlainBinding {
    @NonNull
    public final View closeButton;
    @NonNull
    public final View alipayOption;
    @NonNull
    public final View wechatOption;
    @NonNull
    public final View wechatCheck;
    @NonNull
    public final View alipayCheck;
    @NonNull
    public final View confirmButton;

    public DialogWithdrawSelectPayTypeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        closeButton = root.findViewById(R.id.close_button);
        alipayOption = root.findViewById(R.id.alipay_option);
        wechatOption = root.findViewById(R.id.wechat_option);
        wechatCheck = root.findViewById(R.id.wechat_check);
        alipayCheck = root.findViewById(R.id.alipay_check);
        confirmButton = root.findViewById(R.id.confirm_button);
        // Tags the root with this binding, so the binding can be recovered from that view.
        setRootTag(root);
    }
}
