/*
 * Declares the view references and bindable variables for the withdraw-success dialog layout, plus
 * static factories that inflate or bind that layout and return the generated subclass. A caller
 * inflates or binds, then sets the dismiss listener and an Integer type through the abstract
 * setters. The subclass stores them in the protected fields below and refreshes the views.
 */
package com.garrilix.answer.databinding;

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

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.TaskWithdrawSuccessDialog;

public abstract class DialogTaskWithdrawSuccessBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final AppCompatTextView tvMoney;

  @NonNull
  public final AppCompatTextView tvWithdraw;

  @NonNull
  public final AppCompatTextView tvTip;

  /**
   * Written by the subclass setter; protected so the implementation can read it when a click
   * arrives.
   */
  @Bindable
  protected TaskWithdrawSuccessDialog.DismissListener listener;

  /**
   * Nullable; the implementation unboxes null to 0 before comparing it with 1.
   */
  @Bindable
  protected Integer type;

  /**
   * ivBg is accepted but not kept as a field. The argument order must match the bindings indices
   * the subclass passes.
   */
  protected DialogTaskWithdrawSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, AppCompatImageView ivBg, AppCompatImageView ivClose,
      AppCompatTextView tvAction, AppCompatTextView tvMoney, AppCompatTextView tvTip,
      AppCompatTextView tvWithdraw) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.ivClose = ivClose;
    this.tvAction = tvAction;
    this.tvMoney = tvMoney;
    this.tvWithdraw = tvWithdraw;
    this.tvTip = tvTip;
  }

  public abstract void setListener(@Nullable TaskWithdrawSuccessDialog.DismissListener listener);

  public abstract void setType(@Nullable Integer type);

  @Nullable
  public Integer getType() {
    return type;
  }

  @NonNull
  public static DialogTaskWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil; with attachToRoot true the new view is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTaskWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTaskWithdrawSuccessBinding>inflateInternal(inflater, R.layout.dialog_task_withdraw_success, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTaskWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller adds the root view wherever it is
    // needed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTaskWithdrawSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogTaskWithdrawSuccessBinding>inflateInternal(inflater, R.layout.dialog_task_withdraw_success, null, false, component);
  }

  /**
   * view is expected to be the root of a tree inflated from dialog_task_withdraw_success.
   */
  public static DialogTaskWithdrawSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTaskWithdrawSuccessBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates the lookup by layout id to the data binding library and casts the result to this
    // type.
    return (DialogTaskWithdrawSuccessBinding)bind(component, view, R.layout.dialog_task_withdraw_success);
  }
}
