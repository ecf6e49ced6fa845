/*
 * Finds the withdraw-extra dialog's close icon, banner container and submit button under the root
 * once, so callers reach them as fields. It holds no variables, so nothing is set or notified
 * after construction. setRootTag runs after the lookups and ties the binding to its root view, so
 * the binding can be recovered from that view later.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.R;
import com.garrilix.mvvm.base.PlainBinding;

/** Typed view holder for the dialog_withdraw_extra layout (its list is found as `recycler`). */
public class DialogWithdrawExtraBinding extends PlainBinding {
    @NonNull
    public final View closeImg;
    @NonNull
    public final FrameLayout bannerContainer;
    @NonNull
    public final ImageView btnSubmit;

    public DialogWithdrawExtraBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        closeImg = root.findViewById(R.id.close_img);
        bannerContainer = root.findViewById(R.id.banner_container);
        btnSubmit = root.findViewById(R.id.btn_submit);
        setRootTag(root);
    }
}
