/*
 * A bare host activity: it sets activity_fragment and puts an AtmWithDrawFragment into its content
 * container.
 */
package com.garrilix.walk.home.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.walk.R;
import com.garrilix.walk.home.fragment.AtmWithDrawFragment;

/** The ATM withdraw page (route /b_walk_feed/AtmWithDrawActivity). */
public class AtmWithDrawActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Only on a fresh start; after recreation the fragment manager already restores the
        // fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new AtmWithDrawFragment()).commit();
        }
    }
}
