/*
 * Stand-in for an ad SDK's screen (an ad network's own activity). The app only checks for it with
 * instanceof; the ad SDKs are not rebuilt here.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

/**
 * Empty, so this screen shows nothing, unlike the SDK's activity, which plays the reward video.
 */
public class MobRewardVideoActivity extends Activity {
}
