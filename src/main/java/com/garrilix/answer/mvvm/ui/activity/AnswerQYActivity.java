package com.garrilix.answer.mvvm.ui.activity;

import androidx.fragment.app.FragmentActivity;

/** The quiz screen; App shows no interstitial over it. */
public class AnswerQYActivity extends FragmentActivity {
}
