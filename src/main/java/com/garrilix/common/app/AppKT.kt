/*
 * Gives the whole app one route to AppState, and a base Application that fills in AppState's
 * context and the debug flag at start, then runs initSdk only once privacy has been agreed. Its
 * counters and flags are JvmField fields, so Java reads and writes them directly.
 */
package com.garrilix.common.app

import android.app.Application
import android.content.pm.ApplicationInfo

/** The app state every part of the app shares (Java: AppKTKt.getAppState()). */
val appState: AppState
    get() = AppState.INSTANCE

/**
 * Base application. It keeps the foreground bookkeeping the app's lifecycle callbacks use and runs
 * initSdk at start once privacy has been agreed (AgreementActivity runs it right after agreeing).
 */
open class AppKT : Application() {

    @JvmField
    val TAG: String = "AppKT"

    @JvmField
    var isDebug: Boolean = false

    /** Started and not yet stopped activities. */
    @JvmField
    var activityCount: Int = 0

    @JvmField
    var foregroundStartTime: Long = 0

    @JvmField
    var lastBackgroundTime: Long = 0

    /** Set before leaving for a screen outside the app, so coming back shows no splash once. */
    @JvmField
    var skipSplashOnce: Boolean = false

    @JvmField
    var showVideoTips: Boolean = true

    var isHomeForeground: Boolean = false
        private set

    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads the lateinit AppState.appContext; versionName, isDebug
        // and foregroundCount would throw without it.
        AppState.appContext = this
        isDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // On a first launch nothing is stored yet, so the check is false and initSdk waits for the
        // agreement.
        if (AppState.INSTANCE.isPrivacyAgreed()) {
            initSdk()
        }
    }

    fun setHomeForeground(foreground: Boolean) {
        isHomeForeground = foreground
    }

    /** Interstitials are off for users who don't see ads. */
    fun isCpAdEnabled(): Boolean = !AppState.isAdFree()

    open fun initSdk() {
    }

    open fun initMSdkModule() {
    }
}
