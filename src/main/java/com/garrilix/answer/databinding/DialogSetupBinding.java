/*
 * Declares the setup dialog binding's views and its two bindable variables, for a subclass to
 * fill. The constructor takes views that are already found and passes the root on. setVoiceEnabled
 * and setListener are abstract, so the subclass decides how each value reaches the views, while
 * the getters only read back the fields it stores.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garrilix.answer.mvvm.ui.dialog.SetupDialog;
import com.garrilix.common.widget.StrokeTextView;

/** Binding of dialog_setup: the rules and voice lines, the title, the voice flag and the click handler. */
public abstract class DialogSetupBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView tvRules;
    @NonNull
    public final AppCompatTextView tvVoice;
    @NonNull
    public final StrokeTextView tvTitle;

    /**
     * Boxed, so null is a state of its own alongside true and false.
     */
    @Bindable
    protected Boolean mVoiceEnabled;

    @Bindable
    protected SetupDialog.ClickHandler mListener;

    protected DialogSetupBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView tvRules,
                                 AppCompatTextView tvVoice, StrokeTextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.tvRules = tvRules;
        this.tvVoice = tvVoice;
        this.tvTitle = tvTitle;
    }

    public abstract void setVoiceEnabled(@Nullable Boolean voiceEnabled);

    @Nullable
    public Boolean getVoiceEnabled() {
        return mVoiceEnabled;
    }

    public abstract void setListener(@Nullable SetupDialog.ClickHandler listener);

    @Nullable
    public SetupDialog.ClickHandler getListener() {
        return mListener;
    }
}
