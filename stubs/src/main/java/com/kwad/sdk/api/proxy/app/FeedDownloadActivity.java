/*
 * Stand-in for an ad SDK's screen (an ad network's own activity). The app only checks for it with
 * instanceof; the ad SDKs are not rebuilt here.
 */
package com.kwad.sdk.api.proxy.app;

import android.app.Activity;

/**
 * Empty, so starting it would open a blank window; the ad SDK's activity of this name draws its
 * own screen.
 */
public class FeedDownloadActivity extends Activity {
}
