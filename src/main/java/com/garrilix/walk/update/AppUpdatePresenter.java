/*
 * Posts the app type and the current version name to app/update. When the answer names a version,
 * it shows that version and its description in a dialog; otherwise a toast says the app is up to
 * date. On errors it toasts the callback's message.
 */
package com.garrilix.walk.update;

import android.app.Activity;
import android.app.AlertDialog;

import com.garrilix.common.app.AppState;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.walk.R;

import java.util.HashMap;
import java.util.Map;

/** Asks the server whether a newer version than this one is out and tells the user. */
public class AppUpdatePresenter {

    /** The server's answer. */
    public static class UpdateInfo {
        private String version;
        private String desc;
    }

    private final Activity activity;

    public AppUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    /** type says which app asks. */
    public void checkUpdate(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("version", AppState.versionName());
        // The 0 comes back as requestCode in both callbacks, and neither callback reads it.
        new HttpHelper().post("app/update", params, UpdateInfo.class, 0, new HttpHelper.NetCallback<UpdateInfo>() {
            @Override
            public void onNetResult(UpdateInfo info, int requestCode, String msg) {
                // The reply can arrive after the screen has closed, and a dialog shown then would
                // attach to a dead window.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // A missing answer or a missing version is read as nothing newer.
                if (info == null || info.version == null) {
                    ToastUtils.showShort(activity.getString(R.string.update_latest));
                    return;
                }
                // The OK button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.update_found, info.version))
                        .setMessage(info.desc)
                        .setPositiveButton(R.string.update_ok, null)
                        .show();
            }

            @Override
            public void onNetError(boolean isNetWorkError, int requestCode, String msg) {
                if (!activity.isFinishing()) ToastUtils.showShort(msg);
            }
        });
    }
}
