/*
 * Declares the typed view holder for the music unlock dialog layout. It keeps the ad container and
 * close button views and a bindable click handler, and leaves the wiring to a subclass. Each
 * static factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.dialog_music_muse_unlock, so callers get a binding tied to that one layout. Set the
 * handler with setUnlockInfo after inflating.
 */
package com.garrilix.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.garrilix.walk.R;
import com.garrilix.walk.dialog.MusicMuseUnLockDialog;

public abstract class DialogMusicMuseUnlockBinding extends ViewDataBinding {
    @Bindable
    protected MusicMuseUnLockDialog.ClickHandler unlockInfo;


    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final AppCompatImageView closeButton;

    /**
     * Argument order must match the casts in the subclass constructor, which passes bindings[6] as
     * adContainer and bindings[1] as closeButton.
     */
    protected DialogMusicMuseUnlockBinding(Object _bindingComponent, View _root, int _localFieldCount,FrameLayout adContainer, AppCompatImageView closeButton, ImageView musicMuseDialogImg, ImageView musicMuseDialogTitle, ShapeConstraintLayout sclMain) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.closeButton = closeButton;

    }


    @NonNull
    public static DialogMusicMuseUnlockBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component to the overload that inflates with a null parent
        // and attachToParent false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setUnlockInfo(@Nullable MusicMuseUnLockDialog.ClickHandler data);


    @NonNull
    public static DialogMusicMuseUnlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // A non-null parent lets the root's layout params resolve against it. attachToParent true
        // also adds the root to that parent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogMusicMuseUnlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent, @Nullable Object component) {
        // The cast throws ClassCastException if the layout id yields a binding of another type.
        return (DialogMusicMuseUnlockBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_music_muse_unlock, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static DialogMusicMuseUnlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogMusicMuseUnlockBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_music_muse_unlock, null, false, component);
    }

    /**
     * Wraps a view already inflated from dialog_music_muse_unlock instead of inflating a new tree.
     */
    public static DialogMusicMuseUnlockBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogMusicMuseUnlockBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogMusicMuseUnlockBinding) ViewDataBinding.bind(component, view, R.layout.dialog_music_muse_unlock);
    }

}
