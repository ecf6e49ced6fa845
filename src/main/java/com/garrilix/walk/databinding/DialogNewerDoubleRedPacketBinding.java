/*
 * Declares the view holder for the newer double red packet dialog layout. It exposes the root, the
 * content area, the ad container, the close image, three text views and the action button. It
 * carries two bindable values, a click handler and an Integer count, whose abstract setters a
 * subclass implements to decide how they reach the views. The static factories inflate or bind
 * R.layout.dialog_newer_double_red_packet through ViewDataBinding and cast the result to this
 * type.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.view.ShapeTextView;
import com.garrilix.jxjb.ui.dialog.NewerDoubleRedPacketDialog;
import com.garrilix.walk.R;

public abstract class DialogNewerDoubleRedPacketBinding extends ViewDataBinding {

    @Bindable
    protected NewerDoubleRedPacketDialog.ClickHandler doubleRedPacketData;

    @Bindable
    protected Integer countValue;

    @NonNull
    public final ConstraintLayout rootLayout;


    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView amountText;

    @NonNull
    public final AppCompatTextView tipText;

    @NonNull
    public final ShapeTextView actionButton;

    /**
     * Fifteen views arrive in a fixed order, and the fields take rootLayout, contentLayout,
     * adContainer, closeImage, titleText, amountText, tipText and actionButton by position. A
     * subclass must therefore pass every view in exactly this order.
     */
    protected DialogNewerDoubleRedPacketBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout, ConstraintLayout contentLayout, FrameLayout adContainer, AppCompatImageView backgroundImage, AppCompatImageView closeImage, LottieAnimationView giftLottie, AppCompatTextView titleText, AppCompatTextView amountText, AppCompatTextView tipText, AppCompatTextView dialogTitle, ShapeTextView actionButton, AppCompatTextView secondaryButton, View closeButtonBackground, View privacyTopLine, View privacyBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.adContainer = adContainer;
        this.closeImage = closeImage;
        this.titleText = titleText;
        this.amountText = amountText;
        this.tipText = tipText;
        this.actionButton = actionButton;
    }

    /**
     * The subclass stores the handler and schedules whatever rebinding it needs.
     */
    public abstract void setDoubleRedPacketData(@Nullable NewerDoubleRedPacketDialog.ClickHandler data);

    /**
     * Accepts null, so the subclass decides how a missing count appears.
     */
    public abstract void setCountValue(@Nullable Integer data);

    @NonNull
    public static DialogNewerDoubleRedPacketBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component to the overload that inflates with a null parent
        // and no attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogNewerDoubleRedPacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // A non-null parent supplies layout params. attachToParent true also adds the root to that
        // parent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogNewerDoubleRedPacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent, @Nullable Object component) {
        // The cast fails with ClassCastException if this layout id maps to a different binding
        // type.
        return (DialogNewerDoubleRedPacketBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_newer_double_red_packet, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static DialogNewerDoubleRedPacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogNewerDoubleRedPacketBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_newer_double_red_packet, null, false, component);
    }

    public static DialogNewerDoubleRedPacketBinding bind(@NonNull View view) {
        // Binds an already inflated root view of this layout rather than inflating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogNewerDoubleRedPacketBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id ties the lookup to dialog_newer_double_red_packet before the result is
        // cast.
        return (DialogNewerDoubleRedPacketBinding) ViewDataBinding.bind(component, view, R.layout.dialog_newer_double_red_packet);
    }
}
