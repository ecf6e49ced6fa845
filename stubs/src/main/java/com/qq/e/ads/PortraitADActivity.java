/*
 * Stand-in for an ad SDK's screen (an ad network's own activity). The app only checks for it with
 * instanceof; the ad SDKs are not rebuilt here.
 */
package com.qq.e.ads;

import android.app.Activity;

public class PortraitADActivity extends Activity {
}
