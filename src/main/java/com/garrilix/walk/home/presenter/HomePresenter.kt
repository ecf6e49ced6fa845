/*
 * Turns the walk home's server answers into the page's data and actions. loadData reads one JSON
 * answer into the header plus typed list items and hands both to the view. sign and claimHeadTask
 * store the new gold total, tell the view, then call loadData so the header shows it. completeTask
 * lives in the companion so list binders can call it without a presenter, and every request goes
 * through the private post helper.
 */
package com.garrilix.walk.home.presenter

import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.GoldUpdateEvent
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.SignRewardBean
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.home.view.NewHomeStepView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import unnamed.HomeStepCallback
import unnamed.SpUtils
import unnamed.UserManager

/**
 * The walk home's requests: its data (the header, then the list, each item read as the class its
 * "type" names), the sign-in, the head tasks and the list's tasks. Answers go to the page.
 */
class HomePresenter {

    /**
     * Each answer reaches the page only while this is non-null.
     */
    var view: NewHomeStepView? = null

    /** The items of the last load, header first. */
    var items: List<Any> = emptyList()
        private set

    /** Gold a request gave, and the user's gold after it. */
    private class GoldResult(val gold: Long, val total: Long)

    fun loadData() {
        /**
         * The step count sent is the one last kept under KEY_XXL_STEP, or 0 when none has been
         * kept.
         */
        post("home/data", hashMapOf("steps" to SpUtils.getInt("KEY_XXL_STEP", 0)), JsonObject::class.java, { data ->
            val header = GSON.fromJson(data.get("header"), NewHomeMainUserInfo::class.java)
            // The header's gold is kept under the same key that keepGold writes.
            SpUtils.putString("KEY_USER_GOLD", header.data?.gold.toString())
            val items = mutableListOf<Any>(header)
            // Items keep the server's order after the header; an absent items array leaves only
            // the header.
            data.getAsJsonArray("items")?.forEach { element ->
                val item = element.asJsonObject
                // An entry whose type is not in TYPES is dropped; otherwise its item object is
                // parsed as that class, so type "video" gives a VideoTaskInfo.
                TYPES[item.get("type").asString]?.let { items.add(GSON.fromJson(item.get("item"), it)) }
            }
            this.items = items
            view?.updateItems(items)
            // Null head tasks are filtered out before the view sees them.
            view?.setHeadTasks(header.taskBeanList?.filterNotNull())
        }, { view?.onLoadFailed(it) })
    }

    /** Signs today in; the gold goes to the page's sign reward. */
    fun sign() {
        post("home/sign", HashMap(), GoldResult::class.java, { result ->
            keepGold(result.total)
            view?.onSignRewardReceived(SignRewardBean().apply { gold = result.gold })
            // loadData runs only after a successful sign-in; a refusal is only toasted.
            loadData()
        }, { ToastHelper.showToast(it) })
    }

    /** Takes the gold of a head task (steps, the floating red packet). */
    fun claimHeadTask(bean: MainHeaderTaskBean?) {
        // A null bean sends an empty type.
        post("home/head_task", hashMapOf("type" to (bean?.type ?: "")), GoldResult::class.java, { result ->
            keepGold(result.total)
            view?.onGoldReceived(GoldBean(result.gold), "")
            loadData()
        }, { ToastHelper.showToast(it) })
    }

    /** What can be withdrawn now, for the page's withdrawal. */
    fun loadWithdrawInfo() {
        post("home/withdraw_info", HashMap(), HomeWithdrawMoneyInfo::class.java, { view?.onWithdrawInfo(it) }, { ToastHelper.showToast(it) })
    }

    companion object {
        /**
         * One Gson instance is shared by every presenter for parsing.
         */
        private val GSON = Gson()

        /**
         * Keys are the values of an item's type field; a list item kind needs an entry here, or
         * loadData skips it.
         */
        private val TYPES = mapOf(
            "title" to HomeTaskCategoryTitle::class.java,
            "divider" to HomeMeDivider::class.java,
            "task" to HomeTask.DataBean.ListBean::class.java,
            "task_list" to HomeTask::class.java,
            "video" to VideoTaskInfo::class.java,
            "single" to NewHomeSingleTask::class.java,
            "double" to NewHomeDoubleTask::class.java,
            "image" to HomeImageTask::class.java,
            "single_image" to HomeSingleImageTask::class.java,
            "lottery" to HomeLotteryTask::class.java,
            "tool" to HomeToolImageTask::class.java,
            "atm" to ATMTaskInfo::class.java
        )

        /**
         * Does the list's task id on the server. Its gold goes to callback, which has the page
         * load again; without one the header's gold is brought up to date in place.
         */
        fun completeTask(id: Int, callback: HomeStepCallback?) {
            // A refusal goes to both the callback's onError and a toast. With no callback, the
            // toast is "+" and the gold followed by a fixed suffix (gold 20 gives "+20" and the
            // suffix), and a GoldUpdateEvent tells subscribers to refresh.
            post("task/complete", hashMapOf("id" to id), GoldResult::class.java, { result ->
                keepGold(result.total)
                if (callback != null) {
                    callback.onGoldReceived(GoldBean(result.gold), "")
                    callback.onTaskChanged()
                } else {
                    ToastHelper.showToast("+" + result.gold + "金币")
                    EventBus.getDefault().post(GoldUpdateEvent())
                }
            }, {
                callback?.onError(it)
                ToastHelper.showToast(it)
            })
        }

        private fun keepGold(total: Long) = SpUtils.putString("KEY_USER_GOLD", total.toString())

        private fun <T> post(path: String, params: HashMap<String, Any>, type: Class<T>, done: (T) -> Unit, failed: (String) -> Unit) {
            // Unlike atmPost, this overwrites any uid in params with the logged-in user's.
            params["uid"] = UserManager.getInstance().getUserId()
            HttpHelper().post(path, params, type, 0, object : HttpHelper.NetCallback<T> {
                override fun onNetResult(result: T?, requestCode: Int, msg: String?) {
                    // A null result is a failure, and only the message, empty when null, reaches
                    // failed.
                    if (result != null) done(result) else failed(msg ?: "")
                }

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) = failed(msg ?: "")
            })
        }
    }
}
