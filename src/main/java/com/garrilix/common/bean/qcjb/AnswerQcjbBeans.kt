/*
 * Holders for the level challenge's answers, each keeping its data in an inner class. Most fields
 * are nullable, so a missing value reads null; level, user_level, withdraw_status and p default to
 * 0 instead.
 */
package com.garrilix.common.bean.qcjb

/** The level wallet: balance, the level withdrawals, bound accounts, lives and the challenge's state. */
class AnswerWithdrawBean {
    class Result {
        var money: String? = null
        var level_withdraw: LevelWithdraw? = null
        var bind_wx: Boolean? = null
        var bind_zfb: Boolean? = null
        /**
         * camelCase, unlike its neighbours, so it binds a key of that exact name.
         */
        var bmCgStatus: Int? = null
        var lives: Int? = null
        var video_day_num: Int? = null
        /**
         * Spelled as it stands; renaming the field changes the key it binds.
         */
        var ctivity_rules_link: String? = null
        var yzsm: String? = null

        class LevelWithdraw {
            var title: String? = null
            var desc: String? = null
            var rule_list: List<Rule_list>? = null
        }

        /** A level withdrawal: 1 go to the quiz, 2 ready to exchange, 3 done; the level it needs. */
        class Rule_list {
            var withdraw_id: Int? = null
            /**
             * A Float here, while the wallet beans keep money as Double or String.
             */
            var money: Float? = null
            var title: String? = null
            /**
             * e.g. level 10 with user_level 7 leaves the user 3 levels short.
             */
            var level = 0
            var user_level = 0
            var withdraw_status = 0
            /**
             * An Int, unlike the Boolean is_verify_captcha beside it.
             */
            var is_verify_phone: Int? = null
            var is_verify_captcha: Boolean? = null
            var is_big: Boolean? = null
            var jlsp_num: Int? = null
            var captcha_id: String? = null
            var verify_mode: String? = null
        }
    }
}

/** A level withdrawal's answer: the money and the texts of its popup. */
class WithdrawResultBean {
    class Result {
        var money: String? = null
        var waiter_url: String? = null
        var withdraw_tips2: String? = null
        var is_big: Boolean? = null
        var detx_btn_text: String? = null
        var withdraw_tips_title: String? = null
        var withdraw_tips: String? = null
    }
}

/** Why the quiz asks the user to stay (p: what the stay button does) and its texts. */
class AnswerBackBean {
    class Outres {
        /**
         * Starts as an empty TipObj, so its two texts read null while the object itself does not.
         */
        var tip_obj = TipObj()
        var p = 0
    }

    class TipObj {
        var title_msg: String? = null
        var title_msg_sub: String? = null
    }
}

/** Lives taken by a video. */
class TakeLivesBean {
    class Result {
        var lives: Int? = null
    }
}
