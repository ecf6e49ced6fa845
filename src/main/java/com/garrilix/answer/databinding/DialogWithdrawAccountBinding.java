/*
 * Declares the view references and two bindable variables, an Integer type and an action handler,
 * for the withdraw-account dialog layout. Static factories inflate or bind dialog_withdraw_account
 * and return the generated subclass. The setters are abstract, so storing the values and
 * refreshing the views falls to that subclass.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.view.ShapeTextView;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog;

public abstract class DialogWithdrawAccountBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group changes visibility for all the views it references at once.
   */
  @NonNull
  public final Group groupAccount;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final ShapeTextView btnConfirm;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final AppCompatTextView tvAccountLabel;

  @NonNull
  public final AppCompatTextView tvAccountValue;

  @NonNull
  public final AppCompatTextView tvTipTitle;

  @NonNull
  public final AppCompatTextView tvTip;

  @NonNull
  public final AppCompatTextView tvHint;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  /**
   * Written through the subclass setter; this class offers no getter for it.
   */
  @Bindable
  protected Integer type;

  /**
   * Written through the subclass setter and, like type, not readable through a getter here.
   */
  @Bindable
  protected WithdrawAccountDialog.ActionHandler listener;

  /**
   * rootLayout and ivIcon are accepted but not stored, so twelve views come in and ten are kept.
   * The argument order must match what the subclass passes from its bindings array.
   */
  protected DialogWithdrawAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, Group groupAccount, AppCompatImageView ivIcon,
      AppCompatImageView ivClose, ShapeTextView btnConfirm, FrameLayout flAdContainer,
      AppCompatTextView tvAccountLabel, AppCompatTextView tvAccountValue,
      AppCompatTextView tvTipTitle, AppCompatTextView tvTip, AppCompatTextView tvHint,
      AppCompatTextView tvSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupAccount = groupAccount;
    this.ivClose = ivClose;
    this.btnConfirm = btnConfirm;
    this.flAdContainer = flAdContainer;
    this.tvAccountLabel = tvAccountLabel;
    this.tvAccountValue = tvAccountValue;
    this.tvTipTitle = tvTipTitle;
    this.tvTip = tvTip;
    this.tvHint = tvHint;
    this.tvSubtitle = tvSubtitle;
  }

  public abstract void setType(@Nullable Integer type);

  public abstract void setListener(@Nullable WithdrawAccountDialog.ActionHandler listener);

  @NonNull
  public static DialogWithdrawAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component held by DataBindingUtil, so inflation uses whatever component
    // was set there globally.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWithdrawAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<DialogWithdrawAccountBinding>inflateInternal(inflater, R.layout.dialog_withdraw_account, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWithdrawAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWithdrawAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogWithdrawAccountBinding>inflateInternal(inflater, R.layout.dialog_withdraw_account, null, false, component);
  }

  /**
   * view is expected to be the root of a tree inflated from dialog_withdraw_account.
   */
  public static DialogWithdrawAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogWithdrawAccountBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates the lookup by layout id to the data binding library and casts the result to this
    // type.
    return (DialogWithdrawAccountBinding)bind(component, view, R.layout.dialog_withdraw_account);
  }
}
