/*
 * A plain activity that posts the user's id to withdraw/records and lists what comes back. Both
 * the success and the error callback end in show, an error as an empty list, so the empty view
 * appears whenever nothing came back.
 */
package com.garrilix.walk.home.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.R
import unnamed.UserManager

/** The user's withdrawals, newest first, as the server recorded them (route /b_walk_feed/NewWithDrawDataActivity). */
class NewWithDrawDataActivity : Activity() {

    /** One withdrawal: its amount, where it went, when, and its state. */
    class Record(val money: String?, val way: String?, val time: String?, val status: String?)

    /**
     * The reply's shape: a list that may be null, read as empty when it is.
     */
    private class Records(val list: List<Record>?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_data)
        findViewById<View>(R.id.backIv).setOnClickListener { finish() }
        HttpHelper().post("withdraw/records", hashMapOf<String, Any>("uid" to UserManager.getInstance().getUserId()), Records::class.java, 0,
            object : HttpHelper.NetCallback<Records> {
                // A null reply or a null list shows the empty state, the same as an error.
                override fun onNetResult(result: Records?, requestCode: Int, msg: String?) = show(result?.list.orEmpty())

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) = show(emptyList())
            })
    }

    private fun show(records: List<Record>) {
        // The reply can arrive after the activity is gone; then nothing is drawn.
        if (isDestroyed) return
        val rows = findViewById<LinearLayout>(R.id.record_list)
        findViewById<View>(R.id.record_empty).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        // Each row is inflated against rows for its layout parameters but not attached; addView
        // then appends it, one row per record in the order received.
        records.forEach { record ->
            val row = layoutInflater.inflate(R.layout.item_withdraw_record, rows, false)
            row.findViewById<TextView>(R.id.record_money).text = getString(R.string.record_money, record.money)
            row.findViewById<TextView>(R.id.record_way).text = record.way
            row.findViewById<TextView>(R.id.record_time).text = record.time
            row.findViewById<TextView>(R.id.record_status).text = record.status
            rows.addView(row)
        }
    }
}
