/*
 * Holders for the withdraw sheet's answer; almost every field is nullable, so a missing value
 * reads null and each reader must choose its own default. Each WithdrawNoteRuleBean carries what
 * its amount asks before paying, and EwjlBean holds the video progress toward one withdrawal.
 */
package com.garrilix.common.bean.tx

/** The withdraw sheet's data: the balance, the amounts (rules), the bound accounts, the video task. */
class WithdrawUserInfo {
    var money: Double? = null
    /**
     * Mutable, so the sheet's amounts can be changed in place.
     */
    var withdrawNoteRules: MutableList<WithdrawNoteRuleBean>? = null
    /** What asked for this load: "userInfo", or "random" after the random amount was unlocked. */
    var refreshType: String? = null
    var bindZfb: Boolean? = null
    var bindWx: Boolean? = null
    var uname: String? = null
    /** "2" when withdrawing is closed for this user. */
    var status: String? = null
    var txguizeUrl: String? = null
    var captchaVerifyOut: Boolean? = null
    var captchaVerifyOutText: String? = null
    /** The safety check's explanation (HTML). */
    var yzsm: String? = null
    var yundong_red_remain: Int? = null
    var tasks: List<Task>? = null

    /** The video task that unlocks more balance. */
    class Task {
        var finishNum: Int? = null
        /**
         * e.g. finishNum 2 with needNum 5 leaves three videos to watch.
         */
        var needNum: Int? = null
        var icon: String? = null
        var money: String? = null
    }
}

/** An amount of the withdraw sheet and what it asks before paying. */
class WithdrawNoteRuleBean {
    var withdrawId: Int? = null
    var money: Double? = null
    /** "normal", or "random" for the amount a video unlocks. */
    var type: String? = null
    /**
     * The only non-null field here; it starts false.
     */
    var select = false
    var needVideo: Int? = null
    var dayVideo: Int? = null
    var payType: Int? = null
    var isVerifyCaptcha: Boolean? = null
    /**
     * An Int here, while EwjlBean keeps isVerifyPhone as a Boolean.
     */
    var isVerifyPhone: Int? = null
    var isBig: Boolean? = null
    var captchaId: String? = null
    /** The random amount is locked until a video is watched. */
    var jhjiesuo: Boolean? = null
    /** The random amount also wants the day's sign-in. */
    var qdjiesuo: Boolean? = null
}

/** The watch-videos-to-withdraw progress and the withdrawal it leads to. */
class EwjlBean {
    /**
     * e.g. needNum 3 with finishNum 1 means two more videos.
     */
    var needNum: Int? = null
    var finishNum: Int? = null
    /**
     * A String here, while WithdrawNoteRuleBean keeps withdrawId as an Int.
     */
    var withdrawId: String? = null
    var captchaId: String? = null
    var isVerifyCaptcha: Boolean? = null
    var isVerifyPhone: Boolean? = null
    var money: String? = null
    var type: String? = null
    var verifyMode: String? = null
    var bind_zfb: Boolean? = null
    var bind_wx: Boolean? = null
}
