package com.garrilix.walk.home.activity;

import androidx.fragment.app.FragmentActivity;

/** Home of the walk screens that login leads to. */
public class HomeActivity extends FragmentActivity {
}
