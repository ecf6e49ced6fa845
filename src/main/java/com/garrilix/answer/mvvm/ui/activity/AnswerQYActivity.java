/*
 * Opens the quiz in challenge mode by adding an AnswerIdiomNewFragment with KEY_CHALLENGE set to
 * true. When destroyed, it posts true to the shared win-home refresh value.
 */
package com.garrilix.answer.mvvm.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.answer.R;
import com.garrilix.answer.fragment.AnswerIdiomNewFragment;
import com.garrilix.common.app.AppEventsKt;

/**
 * The challenge round's quiz: the answers count toward the round. App shows no interstitial over
 * it; leaving it has the 赢千元 page load again.
 */
public class AnswerQYActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After recreation the fragment manager restores the quiz on its own, so a new one is
        // added only on first creation; otherwise two quizzes would stack.
        if (savedInstanceState == null) {
            AnswerIdiomNewFragment quiz = new AnswerIdiomNewFragment();
            Bundle args = new Bundle();
            args.putBoolean(AnswerIdiomNewFragment.KEY_CHALLENGE, true);
            quiz.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, quiz).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventsKt.getEventViewModel().getWinHomeRefresh().setValue(true);
    }
}
