/*
 * Every value lives in SpUtils, so it survives restarts. Getters return an empty text for anything
 * missing, except the id, which is made and saved on first read.
 */
package unnamed

import com.garrilix.common.app.appState
import kotlin.random.Random

/**
 * The user of this device. Until a login binds an account the user is a guest with an id made on
 * first use; everything is kept in SpUtils.
 */
class UserManager private constructor() {

    /**
     * A guest id is a random number from 10000000 to 99999999, saved at once so later calls return
     * the same one.
     */
    fun getUserId(): String = SpUtils.getString(KEY_UID, null)
        ?: Random.nextInt(10_000_000, 100_000_000).toString().also { SpUtils.putString(KEY_UID, it) }

    fun getToken(): String = SpUtils.getString(KEY_TOKEN, null) ?: ""

    fun getNickName(): String = SpUtils.getString(KEY_NICK, null) ?: ""

    fun getAvatar(): String = SpUtils.getString(KEY_AVATAR, null) ?: ""

    /**
     * A null avatar removes the key, after which getAvatar gives an empty text.
     */
    fun setAvatar(avatar: String?) = SpUtils.putString(KEY_AVATAR, avatar)

    /** The account a login bound becomes this device's user, kept across starts; the app counts as logged in. */
    fun login(uid: String, token: String, nickname: String?) {
        // The uid written next replaces the guest id, and a null nickname removes the stored one.
        appState.loginLiveData.value = true
        SpUtils.putString(KEY_UID, uid)
        SpUtils.putString(KEY_TOKEN, token)
        SpUtils.putString(KEY_NICK, nickname)
    }

    companion object {
        private const val KEY_UID = "KEY_USER_ID"
        private const val KEY_TOKEN = "KEY_USER_TOKEN"
        private const val KEY_NICK = "KEY_USER_NICK"
        private const val KEY_AVATAR = "KEY_USER_AVATAR"
        private val INSTANCE = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = INSTANCE
    }
}
