/*
 * Binds the setup dialog layout to a nullable Boolean voice flag and a click handler. The setters
 * record a dirty bit and schedule a rebind. executeBindings takes and clears those bits under the
 * object lock. It rewrites the voice label and its top drawable when the flag or a full refresh is
 * pending, and attaches the three click listeners only on a full refresh. Each listener carries a
 * source id that _internalCallbackOnClick maps to a handler method, reading the handler at click
 * time.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;

import unnamed.GeneratedClickListener;

/**
 * Implements the generated click callback so one method serves several views, told apart by the id
 * each listener was built with.
 */
public class DialogSetupBindingImpl extends DialogSetupBinding implements GeneratedClickListener.Listener {

    /**
     * Null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only tv_title is located by resource id, into slot 4 of the bindings array; slots 0 to 3
        // are views found through their data binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public DialogSetupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a five-entry array that the private
        // constructor unpacks; the count must cover the highest slot, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogSetupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because no observable fields are watched, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.garrilix.common.widget.StrokeTextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag once mapping has used it; only the tag-located views, slots 0 to
        // 3, get this treatment.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvRules.setTag(null);
        this.tvVoice.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can return it later.
        setRootTag(root);
        // listeners
        mCallback3 = new GeneratedClickListener(this, 2);
        mCallback4 = new GeneratedClickListener(this, 3);
        mCallback2 = new GeneratedClickListener(this, 1);
        // Marks everything dirty so the first executeBindings pass sets the text, the drawable and
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough because every check in
                // executeBindings includes that bit.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, so this stays true from a setter call until the next
            // executeBindings clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids this layout does not declare; a value of the wrong class for a
        // known id fails the cast with ClassCastException.
        if (BR.voiceEnabled == variableId) {
            setVoiceEnabled((java.lang.Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.garrilix.answer.mvvm.ui.dialog.SetupDialog.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVoiceEnabled(@Nullable java.lang.Boolean VoiceEnabled) {
        this.mVoiceEnabled = VoiceEnabled;
        synchronized(this) {
            // Bit 0x1 marks the voice flag; a null value is allowed and later unboxes to false.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.voiceEnabled);
        // requestRebind schedules executeBindings rather than running it, so several setter calls
        // before the next frame fold into one pass.
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.garrilix.answer.mvvm.ui.dialog.SetupDialog.ClickHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // No check in executeBindings tests bit 0x2: the click callback reads mListener when a
            // click arrives, so a new handler takes effect without rebinding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits inside one lock means a setter racing this pass sets bits
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean voiceEnabled = mVoiceEnabled;
        boolean voiceEnalbeGet = false;
        java.lang.String voiceStateText = null;
        java.lang.String stringValueOfEnableGet = null;
        android.graphics.drawable.Drawable voiceGetVoiceValueOfVoiceValueOfVoiceisAndroidDrawableDrawableVoiceSwitchClose = null;

        // Mask 0x5 is the voice bit or the full-refresh bit. After only setVoiceEnabled(true) the
        // bits are 0x1, and 0x1 & 0x5 is nonzero, so label and icon are rebuilt. Meanwhile 0x1 &
        // 0x4 is zero, so the click listeners are left alone.
        if ((dirtyFlags & 0x5L) != 0) {

                // voiceEnabled
                voiceEnalbeGet = androidx.databinding.ViewDataBinding.safeUnbox(voiceEnabled);
            // The bits ORed in here change only the local copy, recording which branch of the flag
            // was taken; mDirtyFlags is not touched.
            if((dirtyFlags & 0x5L) != 0) {
                if(voiceEnalbeGet) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // "开" when the voice is on, "关" when it is off
                voiceStateText = ((voiceEnalbeGet) ? ("开") : ("关"));
                // Joins the fixed prefix with the state word to form the label applied to tvVoice
                // below.
                stringValueOfEnableGet = ("声音：").concat(voiceStateText);


                // switch icon shown above the voice text
                voiceGetVoiceValueOfVoiceValueOfVoiceisAndroidDrawableDrawableVoiceSwitchClose = ((voiceEnalbeGet) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(tvVoice.getContext(), R.drawable.voice_switch_open)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(tvVoice.getContext(), R.drawable.voice_switch_close)));
        }
        // Listeners are attached only on a full refresh, since the listener objects never change
        // after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback2);
            this.tvRules.setOnClickListener(mCallback4);
            this.tvVoice.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Both values stay null when the 0x5 check failed, which is why they are applied only
            // under the same mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVoice, stringValueOfEnableGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.tvVoice, voiceGetVoiceValueOfVoiceValueOfVoiceisAndroidDrawableDrawableVoiceSwitchClose);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        com.garrilix.answer.mvvm.ui.dialog.SetupDialog.ClickHandler listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        // Clicks arriving while no handler is set are dropped; an id other than 1, 2 or 3 also
        // does nothing.
        if (listenerJavaLangObjectNull) {
            switch(sourceId) {
                case 3: {
                    listener.onRulesClick();
                    break;
                }
                // Id 2 is the listener on tvVoice, so tapping the voice label reaches
                // onMusicToggleClick.
                case 2: {
                    listener.onMusicToggleClick();
                    break;
                }
                case 1: {
                    listener.onCloseClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;
}
