package com.garrilix.walk.home.activity;

import androidx.fragment.app.FragmentActivity;

/** The WeChat sign-in screen; App shows no interstitial over it. */
public class WeChatSignInActivity extends FragmentActivity {
}
