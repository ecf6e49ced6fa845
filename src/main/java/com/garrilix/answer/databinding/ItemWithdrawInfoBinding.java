/*
 * Binds one line of the 赢千元 ticker: it finds the text view under the root and writes an item's
 * text into it as soon as the item is set. inflate builds the layout with no parent and no binding
 * component, so the caller must attach the returned root itself.
 */
package com.garrilix.answer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;
import com.garrilix.common.bean.xyjb.WithdrawInfoBean;
import com.garrilix.mvvm.base.PlainBinding;

/** Binding of item_withdraw_info, a line of the 赢千元 ticker: its item's text. */
public class ItemWithdrawInfoBinding extends PlainBinding {
    @NonNull
    public final TextView tvInfo;

    public ItemWithdrawInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        tvInfo = root.findViewById(R.id.tv_info);
        setRootTag(root);
    }

    @NonNull
    public static ItemWithdrawInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return new ItemWithdrawInfoBinding(null, inflater.inflate(R.layout.item_withdraw_info, null, false));
    }

    public void setItem(@Nullable WithdrawInfoBean.Lb_list item) {
        // A null item clears the text. Otherwise the item's getText is shown as it is.
        tvInfo.setText(item == null ? null : item.getText());
        notifyPropertyChanged(BR.item);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id answers false, and a value of another type fails the cast.
        if (variableId != BR.item) return false;
        setItem((WithdrawInfoBean.Lb_list) variable);
        return true;
    }
}
