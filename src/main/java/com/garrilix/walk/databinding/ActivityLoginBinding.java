/*
 * Declares the login layout's ten views as typed, non-null fields that a subclass fills through
 * the constructor. The class is abstract: its implementation looks the views up and passes them in
 * the order of the constructor's parameters. Screens then reach the views through these fields
 * instead of findViewById.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

/** Typed view holder for the activity_login layout. */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbAgreement;

    @NonNull
    public final TextView dctvAlipayLogin;

    @NonNull
    public final FrameLayout flStatusBar;

    @NonNull
    public final Group gpWechatLogin;

    @NonNull
    public final ImageView ivBadge;

    @NonNull
    public final ImageView ivBadgeTag;

    @NonNull
    public final ConstraintLayout sclWechatLogin;

    @NonNull
    public final TextView tvAgreement;

    @NonNull
    public final TextView tvBtnJump;

    @NonNull
    public final TextView tvNewMoney;

    /**
     * The parameter order must match the order the implementation passes the views in; swapping
     * two of the same type, such as two TextViews, would still compile but bind the wrong view.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbAgreement, TextView dctvAlipayLogin, FrameLayout flStatusBar, Group gpWechatLogin,
            ImageView ivBadge, ImageView ivBadgeTag, ConstraintLayout sclWechatLogin, TextView tvAgreement,
            TextView tvBtnJump, TextView tvNewMoney) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbAgreement = cbAgreement;
        this.dctvAlipayLogin = dctvAlipayLogin;
        this.flStatusBar = flStatusBar;
        this.gpWechatLogin = gpWechatLogin;
        this.ivBadge = ivBadge;
        this.ivBadgeTag = ivBadgeTag;
        this.sclWechatLogin = sclWechatLogin;
        this.tvAgreement = tvAgreement;
        this.tvBtnJump = tvBtnJump;
        this.tvNewMoney = tvNewMoney;
    }
}
