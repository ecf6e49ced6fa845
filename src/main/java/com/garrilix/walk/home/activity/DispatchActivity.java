/*
 * A pass-through activity. start packs path and notice into the intent. onCreate maps path through
 * ROUTES to one of three tool screens, hands the notice on, and finishes straight away whatever
 * happened.
 */
package com.garrilix.walk.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrilix.common.utils.ToastUtils;
import com.garrilix.walk.R;
import com.garrilix.ydyb.activity.ToolChallengeActivity;
import com.garrilix.ydyb.activity.ToolSetTargetActivity;
import com.garrilix.ydyb.activity.ToolStepCountActivity;

import java.util.HashMap;
import java.util.Map;

/** Opens the screen an app route names (app://path), handing on the row's notice. */
public class DispatchActivity extends Activity {

    /**
     * Keys are matched exactly, so "stepTarget" opens ToolSetTargetActivity, while any other
     * spelling counts as unknown.
     */
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("stepRecord", ToolStepCountActivity.class);
        ROUTES.put("stepTarget", ToolSetTargetActivity.class);
        ROUTES.put("challenge", ToolChallengeActivity.class);
    }

    public static void start(Context context, String path, String notice) {
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("notice", notice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends Activity> target = ROUTES.get(getIntent().getStringExtra("path"));
        // A missing path gives null from the map just like an unknown one, and both end in the
        // route_unknown toast.
        if (target != null) {
            startActivity(new Intent(this, target).putExtra("notice", getIntent().getStringExtra("notice")));
        } else {
            ToastUtils.showShort(getString(R.string.route_unknown));
        }
        // Called on both branches, so this screen never stays on the back stack.
        finish();
    }
}
