/*
 * Inflates the shared popup layout and fills its title, text and button from the constructor
 * values. Confirm and close each dismiss first and then call an open hook that subclasses
 * override.
 */
package com.garrilix.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garrilix.common.R

/** A dialog fragment of a title, a text and a button; its subclasses say what the button does. */
open class MessageDialogFragment(private val title: String, private val text: String, private val button: String) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val view = inflater.inflate(R.layout.dialog_popup, container, false)
        view.findViewById<TextView>(R.id.popup_title).text = title
        view.findViewById<TextView>(R.id.popup_text).text = text
        view.findViewById<TextView>(R.id.popup_confirm).apply {
            text = button
            setOnClickListener {
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where plain dismiss would throw.
                dismissAllowingStateLoss()
                onConfirm()
            }
        }
        view.findViewById<View>(R.id.popup_close).setOnClickListener {
            dismissAllowingStateLoss()
            // This onCancel is the class's own no-argument hook, not DialogFragment's
            // onCancel(DialogInterface), so a back press does not reach it.
            onCancel()
        }
        return view
    }

    open fun onConfirm() {}

    open fun onCancel() {}
}
