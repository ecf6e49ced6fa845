/*
 * Shows one fragment on a screen of its own. start stores the fragment in a static slot and
 * launches this activity, and onCreate takes it out once and commits it into R.id.content. The
 * hand-off goes through the slot, not the intent, so each launch needs its own start call.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garrilix.answer.R

/** A screen that holds one page, the fragment it was started with. */
class BaseReplaceFragmentActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // On recreation the fragment manager restores the page itself, so the slot is not read.
        if (savedInstanceState != null) return
        // An empty slot finishes the screen at once; clearing the slot after use means a relaunch
        // without start shows nothing.
        val page = pending ?: return finish()
        pending = null
        supportFragmentManager.beginTransaction().replace(R.id.content, page).commit()
    }

    companion object {
        private var pending: Fragment? = null

        /** Opens fragment on a screen of its own over from. */
        @JvmStatic
        fun start(fragment: Fragment, from: Activity?) {
            // With no activity to launch from, nothing is stored and nothing opens.
            from ?: return
            pending = fragment
            from.startActivity(Intent(from, BaseReplaceFragmentActivity::class.java))
        }
    }
}
