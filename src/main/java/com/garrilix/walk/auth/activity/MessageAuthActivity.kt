/*
 * Runs an SMS check: the send button posts sms/send and the submit button posts sms/verify, both
 * with the user id and the phone and code fields as typed. A passed check posts
 * UserVerityEvent(true, position) and closes, so the screen that asked must be registered with
 * EventBus to hear it. A failed call only shows the server's message, and no failure event is
 * posted.
 */
package com.garrilix.walk.auth.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus
import unnamed.UserManager

/**
 * The SMS check of the user's phone: the server sends a code to the number; the right code passes.
 * The outcome goes out as UserVerityEvent with the "position" extra of who asked.
 */
class MessageAuthActivity : Activity() {

    /**
     * Read lazily on first use, once the intent is there; the extra is turned into text whatever
     * its type.
     */
    private val position by lazy { intent.extras?.get("position")?.toString() ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_auth)
        findViewById<View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<View>(R.id.auth_send).setOnClickListener {
            // Both fields are sent every time, so the send request also carries whatever is in the
            // code field.
            post("sms/send") { ToastHelper.showToast(getString(R.string.auth_code_sent)) }
        }
        findViewById<View>(R.id.auth_submit).setOnClickListener {
            post("sms/verify") {
                ToastHelper.showToast(getString(R.string.auth_passed))
                // Posted before finish, and only while the screen is alive.
                EventBus.getDefault().post(UserVerityEvent(true, position))
                finish()
            }
        }
    }

    private fun post(path: String, done: () -> Unit) {
        // The fields are read when each request is made, so edits after a send count for the
        // verify.
        val params = hashMapOf<String, Any>(
            "uid" to UserManager.getInstance().getUserId(),
            "phone" to findViewById<EditText>(R.id.auth_phone).text.toString().trim(),
            "code" to findViewById<EditText>(R.id.auth_code).text.toString().trim()
        )
        HttpHelper().post(path, params, Any::class.java, 0, object : HttpHelper.NetCallback<Any> {
            override fun onNetResult(result: Any?, requestCode: Int, msg: String?) {
                // Any reply that isn't an error counts as success; it is dropped when the screen
                // is already destroyed, so no event goes out then.
                if (!isDestroyed) done()
            }

            override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) = ToastHelper.showToast(msg ?: "")
        })
    }
}
