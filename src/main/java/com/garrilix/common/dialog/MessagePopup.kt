/*
 * Two popups on the shared popup layout. MessagePopup fills the title, HTML text and button, and
 * wires confirm and close to open hooks that dismiss by default. ADTransitionDialog reuses it with
 * no buttons and closes itself after 800 ms, then runs the given callback. Callers start it
 * through ADTransitionDialog.show, which does nothing when the activity is null.
 */
package com.garrilix.common.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.R
import com.garrilix.common.bean.qcjb.BottomADParam

/**
 * A popup of a title, a text (HTML), a button and a close icon, with a banner at its bottom when
 * adPosition is given. Its subclasses say what the button and the close do.
 */
open class MessagePopup(
    activity: Activity?,
    private val title: String,
    private val text: String,
    private val button: String,
    private val adPosition: String = ""
) : BaseCenterPopup(activity) {

    override fun getImplLayoutId() = R.layout.dialog_popup

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.popup_title).text = title
        findViewById<TextView>(R.id.popup_text).apply {
            // The text is parsed as HTML so tags style the message. The view is hidden when the
            // text is empty, so no blank gap is left.
            text = Html.fromHtml(this@MessagePopup.text, Html.FROM_HTML_MODE_COMPACT)
            visibility = if (this@MessagePopup.text.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.popup_confirm).apply {
            text = button
            setOnClickListener { onConfirm(it) }
        }
        findViewById<View>(R.id.popup_close).setOnClickListener { onClose(it) }
        // The banner loads only when an adPosition is given; the empty default leaves the ad frame
        // untouched.
        if (adPosition.isNotEmpty()) loadBottomAd(findViewById<FrameLayout>(R.id.popup_ad), BottomADParam(true, adPosition, ""))
    }

    open fun onConfirm(view: View) = dismiss()

    open fun onClose(view: View) = dismiss()
}

/** The short "sending your reward" step before a reward video; then it closes and the video goes. */
class ADTransitionDialog(activity: Activity, text: String?, private val onFinish: () -> Unit) :
    MessagePopup(activity, text ?: activity.getString(R.string.sending_award_for_you), "", "") {

    constructor(activity: Activity, onFinish: () -> Unit) : this(activity, null, onFinish)

    override fun onCreate() {
        super.onCreate()
        // With both controls hidden, the user cannot end this step, and only the timer below
        // closes it.
        findViewById<View>(R.id.popup_confirm).visibility = View.GONE
        findViewById<View>(R.id.popup_close).visibility = View.GONE
        // dismiss runs before onFinish, so the popup is gone before whatever the callback starts.
        postDelayed({
            dismiss()
            onFinish()
        }, 800)
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity?, onFinish: () -> Unit) {
            activity ?: return
            ADTransitionDialog(activity, onFinish).show()
        }
    }
}
