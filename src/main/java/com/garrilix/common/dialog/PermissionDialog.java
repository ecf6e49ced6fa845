/*
 * Shows a permission explanation in its own layout. The caller sets the title, content and
 * listener before show, because onCreate copies the texts into the views only once. Each button
 * dismisses the dialog and then tells the listener, if one is set.
 */
package com.garrilix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.garrilix.common.R;

import unnamed.PermissionDialogListener;

/** Explains a permission before it is asked for; confirm and cancel go to the listener. */
public class PermissionDialog extends Dialog {

    private PermissionDialogListener listener;
    /**
     * Read once in onCreate, so setting it after the dialog has been created does not change the
     * shown text.
     */
    private String titleText;
    private String contentText;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        if (getWindow() != null) {
            // A transparent window lets the layout's own background shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) findViewById(R.id.titleTv)).setText(titleText);
        ((TextView) findViewById(R.id.contentTv)).setText(contentText);
        findViewById(R.id.confirmTv).setOnClickListener(v -> {
            dismiss();
            // The listener is optional; with none set, either button only closes the dialog.
            if (listener != null) listener.onConfirm();
        });
        findViewById(R.id.cancelTv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        this.titleText = text;
    }

    public void setContentText(String text) {
        this.contentText = text;
    }
}
