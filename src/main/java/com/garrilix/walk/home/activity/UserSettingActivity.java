/*
 * Shows the user's id and nickname as UserManager holds them when the screen opens; nothing
 * refreshes them afterwards, and the back icon finishes the activity.
 */
package com.garrilix.walk.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garrilix.walk.R;

import unnamed.UserManager;

/** The account: the user's id and name. */
public class UserSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        ((TextView) findViewById(R.id.userIdTv)).setText(UserManager.getInstance().getUserId());
        ((TextView) findViewById(R.id.userNameTv)).setText(UserManager.getInstance().getNickName());
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
    }
}
