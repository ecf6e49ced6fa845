/*
 * Hosts a single ToolChallengeFragment on a screen that stays on, placed in R.id.content by
 * onCreate. A back press is refused with a toast while the fragment reports a running challenge;
 * otherwise it falls through to the default back handling.
 */
package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.ToolChallengeFragment;

/****************************************************
 ** @Desc : 挑战页面
 *****************************************************/
public class ToolChallengeActivity extends BaseFragmentActivity {

    private ToolChallengeFragment fragment;

    private void initFragment() {
        // Created only if absent, so repeated calls reuse the same fragment.
        if (null == fragment) {
            fragment = new ToolChallengeFragment();
        }
        replaceFragment(fragment, R.id.content);
    }


    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate has set the fragment.
        if (null != fragment && fragment.isChallenging()) {
            ToastUtils.showLong("正在挑战中，请停止后再退出！");
            return;
        }
        // Outside a challenge this defers to the base class, so that class decides what back does.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置常亮
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

}
