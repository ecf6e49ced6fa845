/*
 * Mutable holders for the idiom quiz's answers; non-null fields default to 0 or false and the rest
 * to null, so a value the answer leaves out reads as that default. Gson binds each field by its
 * own name unless SerializedName says otherwise.
 */
package com.garrilix.common.bean.ccy

import com.garrilix.common.bean.UserProfileBean
import com.google.gson.annotations.SerializedName

/** A quiz question: its number (the level), the idiom with a blank, the four choices, the explanation. */
class QuestionsBean {
    var id = 0
    var question_num = 0
    var question: String? = null
    var options: List<String>? = null
    var analysis: String? = null
}

/**
 * The quiz page's data: the question, the lives, the red packets left today, what the next
 * withdrawal needs, the user's profile and the page that gives lives.
 */
class QuestionIdiomBean {
    var questions: QuestionsBean? = null
    var live: LiveBean? = null
    var remove_red_num = 0
    var withdrawal_limit: String? = null
    var user_profile: UserProfileBean? = null
    var ti_li_url: String? = null
}

/** The lives and the seconds until the next one comes (negative: full). */
class LiveBean {
    var lives = 0
    /**
     * Seconds; e.g. 90 means the next life comes in a minute and a half, and a negative value
     * means the lives are full.
     */
    var next_live_time = 0
}

/** An answer judged: right or not, the withdraw rule's message, the lives after it, the money it gave. */
class AnswerResultBean {
    /**
     * Reads the key right; the Kotlin name gives Java the getter isRight() and the setter
     * setRight().
     */
    @SerializedName("right")
    var isRight = false
    var withdraw_rule_msg: String? = null
    var user_live: LiveBean? = null
    var money: String? = null
    var red_list: List<AnswerRedBean>? = null
}

/** What the quiz page shows besides the question. */
class AnswerPageBean {
    var remove_red_num = 0
    /**
     * camelCase here, unlike withdrawal_limit in QuestionIdiomBean, so the two bind different
     * keys.
     */
    var withdrawalLimit: String? = null
    var live: LiveBean? = null
}

/** A red packet of the grid: its place and whether it can still be opened (1) or not (0). */
class AnswerRedBean {
    var index = 0
    var status = 0
}

/** An opened red packet: the money it gave, the balance now, its message and gold. */
class RedPackageBean {
    var red: String? = null
    var balance: String? = null
    var red_msg: String? = null
    /**
     * An Int here, while the home's gold amounts are Long.
     */
    var gold = 0
}

/** A rule or reason to show: title and text. */
class RuleBean {
    var title: String? = null
    var content: String? = null
}
