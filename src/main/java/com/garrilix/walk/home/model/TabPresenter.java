/*
 * Requests the tab config, stores its JSON only when it differs from the copy the caller passes
 * in, and reports the result or the error to the callback.
 */
package com.garrilix.walk.home.model;

import com.garrilix.common.bean.walk.TabConfigList;
import com.garrilix.common.network.HttpHelper;
import com.google.gson.Gson;

import java.util.HashMap;

import unnamed.TabConfigStore;
import unnamed.TabLoadCallback;

/** Loads the bottom bar's tab config from the server and keeps it in TabConfigStore. */
public class TabPresenter {

    public static final int REQUEST_TAB_CONFIG = 1;

    private final TabLoadCallback<TabConfigList> callback;
    private final HttpHelper httpHelper = new HttpHelper();

    public TabPresenter(TabLoadCallback<TabConfigList> callback) {
        this.callback = callback;
    }

    /** localConfig is the config kept from the last load; it is replaced when the server's differs. */
    public void loadTabConfig(String localConfig) {
        httpHelper.post("tab/config", new HashMap<>(), TabConfigList.class, REQUEST_TAB_CONFIG,
                new HttpHelper.NetCallback<TabConfigList>() {
                    @Override
                    public void onNetResult(TabConfigList result, int requestCode, String msg) {
                        // A missing config or a missing list is reported as an error, so the
                        // callback never receives a result without a list.
                        if (result == null || result.getList() == null) {
                            callback.onLoadDataError("empty tab config", requestCode);
                            return;
                        }
                        // The comparison is on text, so localConfig must be JSON written the same
                        // way (by Gson from a TabConfigList) to count as equal; a null localConfig
                        // always counts as different and is replaced.
                        String json = new Gson().toJson(result);
                        if (!json.equals(localConfig)) {
                            TabConfigStore.getInstance().saveTabConfig(json);
                        }
                        // Success is reported whether or not the store was written.
                        callback.onLoadDataSuccess(result, requestCode);
                    }

                    @Override
                    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {
                        callback.onLoadDataError(msg, requestCode);
                    }
                });
    }
}
