/*
 * One mutable counter, starting at 0, carried by QuestionIdiomBean as user_profile.
 */
package com.garrilix.common.bean

/** The quiz user's profile: right answers since the last red packets. */
class UserProfileBean {
    var close_red_num = 0
}
