/*
 * Holds the views of the withdraw success dialog layout plus a bindable click handler. The
 * subclass attaches listeners to closeImage and secondaryImage, and those listeners call into the
 * handler. Static factories inflate or bind R.layout.dialog_new_withdraw_success through
 * ViewDataBinding and cast the result to this type. The text and image fields are plain public
 * views, so callers reach them directly after inflating.
 */
package com.garrilix.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garrilix.walk.R;
import com.garrilix.walk.dialog.NewWithdrawSuccessDialog;

public abstract class DialogNewWithdrawSuccessBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final AppCompatImageView backgroundImage;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final AppCompatImageView secondaryImage;

    @Bindable
    protected NewWithdrawSuccessDialog.ClickHandler withdrawData;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView moneyText;

    @NonNull
    public final AppCompatTextView moneyTipText;

    @NonNull
    public final AppCompatTextView wayNameText;

    /**
     * Argument order must match the subclass casts. For example, closeImage is bindings[1],
     * secondaryImage is bindings[2] and backgroundImage is bindings[3].
     */
    protected DialogNewWithdrawSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout adContainer, AppCompatImageView backgroundImage, AppCompatImageView closeImage, AppCompatImageView secondaryImage, AppCompatImageView iconImage, AppCompatTextView moneyText, AppCompatTextView moneyTipText, AppCompatTextView moneyTipTwoText, AppCompatTextView wayNameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.backgroundImage = backgroundImage;
        this.closeImage = closeImage;
        this.secondaryImage = secondaryImage;
        this.iconImage = iconImage;
        this.moneyText = moneyText;
        this.moneyTipText = moneyTipText;
        this.wayNameText = wayNameText;
    }

    /**
     * The subclass implements this by storing the handler and flagging the change for the next
     * binding pass.
     */
    public abstract void setWithdrawData(@Nullable NewWithdrawSuccessDialog.ClickHandler data);

    @NonNull
    public static DialogNewWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no parent layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogNewWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing a parent lets the root's layout params resolve against it. attachToParent true
        // also adds the root to that parent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogNewWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent, @Nullable Object component) {
        // Every inflate path ends either here or in the next overload, which hardcodes a null
        // parent and false.
        return (DialogNewWithdrawSuccessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_new_withdraw_success, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static DialogNewWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogNewWithdrawSuccessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_new_withdraw_success, null, false, component);
    }

    public static DialogNewWithdrawSuccessBinding bind(@NonNull View view) {
        // Wraps an existing view from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogNewWithdrawSuccessBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast throws ClassCastException if the layout id resolves to a binding of another
        // type.
        return (DialogNewWithdrawSuccessBinding) ViewDataBinding.bind(component, view, R.layout.dialog_new_withdraw_success);
    }
}
