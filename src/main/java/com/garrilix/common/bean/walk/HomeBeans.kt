/*
 * Holders the walk home's answer is read into, with no logic; non-null fields start at 0, false or
 * an empty inner object, so a missing value reads as that default. Several kinds reuse
 * HomeTask.DataBean.ListBean for their task rows, and the picture kinds extend HomeImageTask only
 * to get classes of their own. The last classes are events and small gold holders.
 */
package com.garrilix.common.bean.walk

/*
 * What the walk home shows, as the server sends it: the header (user, gold, money, head tasks)
 * and the items of its list, each shown by the binder registered for its class.
 */

/** The header: the user's gold and money, today's steps and the head tasks (sign-in, step reward). */
class NewHomeMainUserInfo {
    var data: NewHomeMainUserInfoDataBean? = null
    /**
     * Both the list and its elements may be null.
     */
    var taskBeanList: List<MainHeaderTaskBean?>? = null
    var headTaskLoaded = false
    var stepSum = 0

    class NewHomeMainUserInfoDataBean {
        var nickname: String? = null
        /**
         * A Long, while task gold is an Int.
         */
        var gold = 0L
        /** The withdrawable balance, in yuan. */
        var money = 0.0
        /** The cash red packet, in yuan. */
        var xjhb_money = 0.0
        /**
         * Nullable, unlike lockGoldText, so a missing value reads null rather than false.
         */
        var lockMoneyText: Boolean? = null
        var lockGoldText = false
        /** Seconds until the step red packet can be opened. */
        var yundong_red_time: Int? = null
        var kf_url: String? = null
        var pfhb_icon: String? = null
        var cgpfrk_icon: String? = null
        var isBaiyuan_guide = false
    }
}

/** A head task of the header: "signed" (daily sign-in, with sign_data) or "step" (steps for gold). */
class MainHeaderTaskBean {
    var type: String? = null
    var title: String? = null
    var gold = 0
    /** Seconds until the task can be done again. */
    var times: Int? = null
    var sign_data: SignData? = null

    class SignData {
        var today_finish: Boolean? = null
        /** Days signed in a row, today's included once signed. */
        var days = 0
        var today_gold = 0
        var tomorrow_gold = 0
        var rule_url: String? = null
    }
}

/** A task of the list: done once a day for its gold, or again after its countdown. */
class HomeTask {
    /**
     * Starts as an empty DataBean, so data itself is not null at creation while its title and list
     * are.
     */
    var data = DataBean()

    class DataBean {
        var title: String? = null
        var list: List<ListBean>? = null

        class ListBean {
            var id = 0
            var title: String? = null
            var desc: String? = null
            var gold = 0
            /** Seconds until the task can be done again. */
            var countdown = 0
            var finished = false
        }
    }
}

/** The watch-a-video task: its gold, and seconds until the next video. */
class VideoTaskInfo {
    var data = Data()

    class Data {
        var id = 0
        var title: String? = null
        var gold = 0
        // Seconds; e.g. 60 means the next video comes in a minute.
        var remain_time = 0
    }
}

/** The single tasks row (idiom, video), each a task of the list. */
class NewHomeSingleTask {
    var data = Data()

    class Data {
        // Reuses the list task row, so these tasks carry the same id, gold, countdown and finished
        // fields.
        var list: List<HomeTask.DataBean.ListBean>? = null
    }
}

/** Two tasks side by side. */
class NewHomeDoubleTask {
    /**
     * Either side may be null.
     */
    var left: HomeTask.DataBean.ListBean? = null
    var right: HomeTask.DataBean.ListBean? = null
}

/** A picture task (a banner that leads to a route). */
open class HomeImageTask {
    var title: String? = null
    var img: String? = null
    var url: String? = null
}

/**
 * Adds nothing to HomeImageTask; having its own class lets it get its own binder.
 */
class HomeSingleImageTask : HomeImageTask()

/** The lucky draw entry. */
class HomeLotteryTask : HomeImageTask()

/** The tool entry (the sleep recorder). */
class HomeToolImageTask : HomeImageTask()

/** A gap between groups of the list. */
class HomeMeDivider

/** The title over a group of tasks. */
class HomeTaskCategoryTitle {
    var title: String? = null
}

/** The ATM withdraw entry: how much can be taken out. */
class ATMTaskInfo {
    var title: String? = null
    /**
     * Text, while HomeWithdrawMoneyInfo keeps money as a Double.
     */
    var money: String? = null
}

/** The sign-in task of the list. */
class HomeSignTask {
    var sign_data: MainHeaderTaskBean.SignData? = null
}

/** What can be withdrawn now. */
class HomeWithdrawMoneyInfo {
    var money = 0.0
}

/** Gold the traffic used has earned. */
class FlowRewardBean {
    /**
     * A Long, like the header's gold.
     */
    var gold = 0L
}

/** Gold today's sign-in has earned. */
class SignRewardBean {
    var gold = 0L
}

/** The user's gold changed (kept under KEY_USER_GOLD). */
class GoldUpdateEvent

/** Whether the list shows the single tasks' title. */
class HomeShowListTitleEvent(val show: Boolean)

/** Asks the home at position to load again. */
class RefreshHomeEvent(val refresh: Boolean, val position: Int) {
    companion object {
        /**
         * The position of the main home, the value RefreshHomeEvent takes to reach it.
         */
        const val POSITION_HOME_MAIN = 0
    }
}
