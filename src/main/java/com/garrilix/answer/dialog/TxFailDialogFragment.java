/*
 * Shows a popup that explains a failed transfer from a RuleBean. Its retry button closes the popup
 * and then tells the listener to retry. The rule has to come through the three-argument show, so
 * that it is set before onCreateView reads it; a null rule leaves the title and text empty.
 */
package com.garrilix.answer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrilix.common.R;
import com.garrilix.common.bean.ccy.RuleBean;

import unnamed.TxFailListener;

/** Why a transfer failed (the rule's title and text); its button tries the withdrawal again. */
public class TxFailDialogFragment extends DialogFragment {

    private RuleBean rule;
    private TxFailListener listener;

    public static TxFailDialogFragment newInstance() {
        return new TxFailDialogFragment();
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void show(FragmentManager manager, String tag, RuleBean rule) {
        this.rule = rule;
        show(manager, tag);
    }

    public void setListener(TxFailListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the window background transparent so that only the popup layout's own background
        // shows around it.
        if (getDialog() != null) getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_popup, container, false);
        ((TextView) view.findViewById(R.id.popup_title)).setText(rule == null ? null : rule.getTitle());
        ((TextView) view.findViewById(R.id.popup_text)).setText(rule == null ? null : rule.getContent());
        TextView retry = view.findViewById(R.id.popup_confirm);
        retry.setText("重新提现");
        // Dismissing with state loss avoids the exception a plain dismiss throws once the host's
        // state has been saved. The listener is told only after the dismiss, and with no listener
        // set the tap just closes.
        retry.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onRetry();
        });
        view.findViewById(R.id.popup_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
