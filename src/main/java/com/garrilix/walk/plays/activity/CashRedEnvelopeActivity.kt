/*
 * Shows the cash red packet amount, taken from the header of the same home/data answer the walk
 * home uses.
 */
package com.garrilix.walk.plays.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.R
import com.google.gson.JsonObject
import unnamed.UserManager
import java.util.Locale

/** The cash red packet: what it holds now, as the walk home's data gives it. */
class CashRedEnvelopeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_red_envelope)
        // backIv is looked up as a TextView, and tapping it only closes the page.
        findViewById<TextView>(R.id.backIv).setOnClickListener { finish() }
        // Only the uid is sent, not the step count the home page adds.
        HttpHelper().post("home/data", hashMapOf<String, Any>("uid" to UserManager.getInstance().getUserId()), JsonObject::class.java, 0,
            object : HttpHelper.NetCallback<JsonObject> {
                override fun onNetResult(result: JsonObject?, requestCode: Int, msg: String?) {
                    // Gson returns null for a missing header, so a missing answer or header shows
                    // 0.00.
                    val header = com.google.gson.Gson().fromJson(result?.get("header"), NewHomeMainUserInfo::class.java)
                    findViewById<TextView>(R.id.cash_money).text = String.format(Locale.US, "%.2f", header?.data?.xjhb_money ?: 0.0)
                }

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                    // On failure the amount field shows the error message instead.
                    findViewById<TextView>(R.id.cash_money).text = msg
                }
            })
    }
}
