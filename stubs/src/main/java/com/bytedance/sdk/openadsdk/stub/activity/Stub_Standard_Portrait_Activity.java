/*
 * Stand-in for an ad SDK's screen (an ad network's own activity). The app only checks for it with
 * instanceof; the ad SDKs are not rebuilt here.
 */
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Portrait_Activity extends Activity {
}
