/*
 * Holders for the quiz wallet's answer, read with Gson's field naming. Kotlin names starting with
 * is are paired with SerializedName, so the keys stay bind_wx, is_big and so on while Java gets
 * getters such as isBind_wx(). Non-null fields default to 0, 0.0 or false.
 */
package com.garrilix.common.bean.tx

import com.google.gson.annotations.SerializedName

/**
 * The quiz wallet: the balance, the normal withdrawals and the level withdrawals, the bound
 * accounts, the captcha limit, the 千元 goal; status 2 when withdrawing is closed for the user.
 */
class UserWalletBean {
    var money = 0.0
    var normal_withdraw: UserWalletItemBean? = null
    var level_withdraw: UserWalletItemBean? = null
    var zysm: String? = null
    var withdraw_rule_url: String? = null
    var status = 0
    @SerializedName("bind_wx")
    var isBind_wx = false
    @SerializedName("bind_zfb")
    var isBind_zfb = false
    @SerializedName("captcha_verify_out")
    var isCaptcha_verify_out = false
    var captcha_verify_out_text: String? = null
    var qianyuan_data: Qianyuan_data? = null
}

/** A kind of withdrawal: its title, its text and its amounts. */
class UserWalletItemBean {
    var title: String? = null
    var desc: String? = null
    /**
     * Mutable, so rows can be added, removed or reordered in place.
     */
    var rule_list: MutableList<UserWalletRuleListBean>? = null
}

/**
 * An amount of the wallet: 1 go to the quiz, 2 ready, 3 withdrawn, 4 failed, 5 transferring; the
 * level it needs and the user's, and what it asks before paying.
 */
class UserWalletRuleListBean {
    var withdraw_id = 0
    var money = 0.0
    var withdraw_status = 0
    var level = 0
    var user_level = 0
    var describe: String? = null
    var withdraw_error_msg: String? = null
    var captcha_id: String? = null
    var verify_mode: String? = null
    @SerializedName("is_verify_captcha")
    var isIs_verify_captcha = false
    /**
     * JvmName fixes the Java accessor names to getIs_verify_phone and setIs_verify_phone, whatever
     * Kotlin's is-prefix rule would otherwise pick.
     */
    @get:JvmName("getIs_verify_phone")
    @set:JvmName("setIs_verify_phone")
    var is_verify_phone = 0
    @SerializedName("is_big")
    var isIs_big = false
    var jlsp_num = 0
    var max_tx_money: String? = null
    /**
     * No SerializedName, so it binds only a key of its own name and otherwise stays false for code
     * to set.
     */
    var isSelect = false
    var isShowGuide = false
}

/** The 千元 goal: its text, the level it needs and the user's. */
class Qianyuan_data {
    var describe: String? = null
    var level = 0
    /**
     * Nullable, unlike level, so a missing user level reads null rather than 0.
     */
    var user_level: Int? = null
}

/** A wallet withdrawal's answer: a passed pre-check (prepay "1"), a risk stop, or the payment. */
class UserWithdrawResultBean {
    var prepay: String? = null
    var risk = 0
    var risk_tips: String? = null
    var contact_tips = 0
    var money: String? = null
    var withdraw_tips: String? = null
}
