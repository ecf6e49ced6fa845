/*
 * Wires the double red-packet dialog's views to a ClickHandler. The constructor looks up fifteen
 * views by id, then gives the close image, the action button and the secondary text one
 * GeneratedClickListener each, with source ids 1, 2 and 3. Clicks go through
 * _internalCallbackOnClick to whatever handler setDoubleRedPacketData stored last. setCountValue
 * writes the title right away, because executeBindings and the other rebind hooks do nothing here.
 */
package com.garrilix.walk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.jxjb.ui.dialog.NewerDoubleRedPacketDialog;
import com.garrilix.walk.BR;
import com.garrilix.walk.R;

import unnamed.GeneratedClickListener;

/** Binds dialog_newer_double_red_packet: the close (1) and the two buttons (2, 3) report to its handler. */
public class DialogNewerDoubleRedPacketBindingImpl extends DialogNewerDoubleRedPacketBinding implements GeneratedClickListener.Listener {

    public DialogNewerDoubleRedPacketBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The views are passed in the order of the base class's constructor; an id absent from the
        // layout gives null for its field.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.root_layout), root.findViewById(R.id.content_layout), root.findViewById(R.id.fl_ad_container),
                root.findViewById(R.id.iv_bg), root.findViewById(R.id.iv_close), root.findViewById(R.id.lottie_gift),
                root.findViewById(R.id.tv_title), root.findViewById(R.id.tv_amount), root.findViewById(R.id.tv_tip),
                root.findViewById(R.id.tv_dialog_title), root.findViewById(R.id.btn_action), root.findViewById(R.id.tv_secondary),
                root.findViewById(R.id.v_close_bg), root.findViewById(R.id.v_privacy_top), root.findViewById(R.id.v_privacy_bottom));
        // Source id 1 is the only one that closes.
        closeImage.setOnClickListener(new GeneratedClickListener(this, 1));
        actionButton.setOnClickListener(new GeneratedClickListener(this, 2));
        root.findViewById(R.id.tv_secondary).setOnClickListener(new GeneratedClickListener(this, 3));
        setRootTag(root);
    }

    @Override
    public void setDoubleRedPacketData(@Nullable NewerDoubleRedPacketDialog.ClickHandler data) {
        doubleRedPacketData = data;
        // The BR id lets callbacks added to this binding hear which property changed.
        notifyPropertyChanged(BR.doubleRedPacketData);
    }

    @Override
    public void setCountValue(@Nullable Integer data) {
        countValue = data;
        // A null count shows as 1: a count of 3 fills the string with 3, and null fills it with 1.
        titleText.setText(titleText.getContext().getString(R.string.newer_red_packet_times, data == null ? 1 : data));
        notifyPropertyChanged(BR.countValue);
    }

    @Override
    public void _internalCallbackOnClick(int sourceId, View view) {
        NewerDoubleRedPacketDialog.ClickHandler handler = doubleRedPacketData;
        // Clicks before a handler is set are dropped.
        if (handler == null) return;
        // Ids 2 and 3 both go to onWithdraw, so the action button and the secondary text do the
        // same thing.
        if (sourceId == 1) handler.onClose();
        else handler.onWithdraw();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the two known ids are taken; a value of the wrong type for one of them makes the
        // cast throw, and any other id returns false.
        if (variableId == BR.doubleRedPacketData) setDoubleRedPacketData((NewerDoubleRedPacketDialog.ClickHandler) variable);
        else if (variableId == BR.countValue) setCountValue((Integer) variable);
        else return false;
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing to run: the setters have already updated the views.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
