/*
 * Three loaders, each posting one request through a new HttpHelper and turning its NetCallback
 * into their own caller's callback, so they keep no state between requests. ToolSportsPresenter
 * and RankLoader treat a null parsed result like an error, passing its message or an empty text.
 * HomeMePresenter renders whatever arrived, even nothing, and reports only network errors.
 */
package unnamed

import com.garrilix.common.bean.ToolSortDataBean
import com.garrilix.common.bean.ToolSportsBean
import com.garrilix.common.bean.walk.HomeMeFeatures
import com.garrilix.common.bean.walk.HomeMeUserInfo
import com.garrilix.common.app.AppState
import com.garrilix.common.network.HttpHelper

/** Loads the sports list from url. */
class ToolSportsPresenter(private val callback: RequestCallback<ToolSportsBean>) {

    fun request(url: String) {
        // Sends an empty body with request code 0, which comes back in both callbacks.
        HttpHelper().post(url, HashMap(), ToolSportsBean::class.java, 0, object : HttpHelper.NetCallback<ToolSportsBean> {
            override fun onNetResult(result: ToolSportsBean?, requestCode: Int, msg: String?) {
                if (result != null) callback.onSuccess(result, requestCode) else callback.onFailure(msg ?: "", requestCode)
            }

            override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                callback.onFailure(msg ?: "", requestCode)
            }
        })
    }
}

/** Loads today's step rank. */
class RankLoader(private val callback: RankCallback<ToolSortDataBean>) {

    fun loadRank(uid: String) {
        // The uid is the only field sent.
        HttpHelper().post("tool/step_rank", hashMapOf<String, Any>("uid" to uid), ToolSortDataBean::class.java, 0,
            object : HttpHelper.NetCallback<ToolSortDataBean> {
                override fun onNetResult(result: ToolSortDataBean?, requestCode: Int, msg: String?) {
                    if (result != null) callback.onSuccess(result, requestCode) else callback.onFail(msg ?: "", requestCode)
                }

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                    callback.onFail(msg ?: "", requestCode)
                }
            })
    }
}

/**
 * Loads the rows of the "mine" page and the user shown above them. The view gets one list: the
 * rows (HomeMeFeatures.DataBean.ListBean), then the user (HomeMeUserInfo).
 */
class HomeMePresenter(private val view: HomeMeView) {

    /** What the server answers: the rows and the user. */
    private class Features(val features: HomeMeFeatures?, val user: HomeMeUserInfo?)

    fun loadFeatures(token: String, type: String) {
        /**
         * A non-numeric type falls back to 0, so "2" gives 2 and "mine" gives 0; the text itself
         * is still sent as the type field.
         */
        val requestType = type.toIntOrNull() ?: 0
        HttpHelper().post("user/features", hashMapOf<String, Any>("token" to token, "type" to type, "uid" to UserManager.getInstance().getUserId(), "version" to AppState.versionName()),
            Features::class.java, requestType, object : HttpHelper.NetCallback<Features> {
                override fun onNetResult(result: Features?, requestCode: Int, msg: String?) {
                    // Rows first, then the user, so the view finds the user as the last element
                    // when one came back.
                    val list = ArrayList<Any>()
                    result?.features?.data?.list?.let { list.addAll(it) }
                    result?.user?.let { list.add(it) }
                    // A null result, or one missing both parts, still renders, as an empty list.
                    view.renderFeatures(list, requestType)
                }

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                    view.showError(msg ?: "", requestType)
                }
            })
    }
}
