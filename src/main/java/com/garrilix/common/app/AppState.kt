/*
 * Holds shared flags of two kinds: plain fields that last only as long as the process, and
 * SpUtils-backed ones (privacy agreement, ad-free) that are read and written on every call, so
 * they survive restarts. The one instance is reached as INSTANCE or instance, and the companion's
 * helpers read the application context that AppKT.onCreate sets.
 */
package com.garrilix.common.app

import android.content.Context
import androidx.lifecycle.MutableLiveData
import unnamed.AppConfigStore
import unnamed.SpUtils

/** The app's shared state; flags that must outlive the process are kept in SpUtils. */
class AppState {

    /** Holds true while the user counts as logged in (App sets it at start). */
    val loginLiveData = MutableLiveData<Boolean>()

    /** Activities of the app now started, as App counts them (the click listeners ignore clicks while one is). */
    val foregroundCount: Int
        get() = (appContext as? AppKT)?.activityCount ?: 0

    private var innerJump = false

    private var loginInProgress = false

    /**
     * False until setPrivacyAgreed(true) stores it; AppKT.onCreate reads it to decide whether to
     * run initSdk.
     */
    fun isPrivacyAgreed(): Boolean = SpUtils.getBoolean(KEY_PRIVACY_AGREED, false)

    fun setPrivacyAgreed(agreed: Boolean) {
        SpUtils.putBoolean(KEY_PRIVACY_AGREED, agreed)
    }

    /** Marks that the next screen is opened from inside the app. */
    fun setInnerJump(inner: Boolean) {
        innerJump = inner
    }

    /** Login needs the agreement box ticked. */
    fun isAgreementRequired(): Boolean = true

    fun setLoginInProgress(inProgress: Boolean) {
        loginInProgress = inProgress
    }

    /** Drops the protocol addresses of the app config, so the fixed ones are used. */
    fun resetProtocolUrls() {
        // With no config loaded the call does nothing; otherwise both addresses become null on the
        // shared config object.
        AppConfigStore.appConfig?.let {
            it.protocol_url = null
            it.conceal_url = null
        }
    }

    companion object {
        private const val KEY_PRIVACY_AGREED = "KEY_PRIVACY_AGREED"

        @JvmField
        val INSTANCE = AppState()

        val instance: AppState
            get() = INSTANCE

        /**
         * Set in AppKT.onCreate; being lateinit, any read before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context

        /** Steps counted before the step service started, added to its count. */
        @JvmField
        var stepOffset: Int = 0

        private var mainActivityCreated = false

        fun isPermissionCheckEnabled(): Boolean = true

        fun setMainActivityCreated(created: Boolean) {
            mainActivityCreated = created
        }

        /**
         * Read from SpUtils on each call under its own key, and false when nothing is stored;
         * AppKT.isCpAdEnabled returns the opposite.
         */
        @JvmStatic
        fun isAdFree(): Boolean = SpUtils.getBoolean("KEY_AD_FREE", false)

        /** The user is away in a sign-in, captcha or phone check the app started. */
        @JvmStatic
        var thirdPartyAuth = false
            private set

        /**
         * The setter is private, so this method is the way to change thirdPartyAuth from outside.
         */
        @JvmStatic
        fun setThirdPartyAuth(auth: Boolean) {
            thirdPartyAuth = auth
        }

        /** What the next reward video is for (0: a withdrawal). */
        var rewardScene = 0
            private set

        /**
         * Likewise the only outside way to change rewardScene, which starts at 0.
         */
        @JvmStatic
        fun setRewardScene(scene: Int) {
            rewardScene = scene
        }

        /** This is a debug build: the captcha shows its debug information. */
        @JvmStatic
        fun isDebug(): Boolean = (appContext.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /** This build's version, e.g. 1.0.0. */
        @JvmStatic
        fun versionName(): String {
            val context = appContext
            // Reads the installed package on each call, and a null versionName comes back as an
            // empty string.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }
    }
}
