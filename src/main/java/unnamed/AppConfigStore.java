/*
 * Holds the server config in a static field, read through static helpers or the shared instance.
 * While the config is null, both give defaults: a new empty user-data bean, and false for the
 * bottom ad switch.
 */
package unnamed;

import com.garrilix.common.bean.AppConfigBean;

/** The app config the splash loads from the server; null until it has been loaded. */
public class AppConfigStore {

    public static AppConfigBean appConfig;

    /** The store as an object, for callers that read it through one. */
    public static final AppConfigStore instance = new AppConfigStore();

    /** What the config says about the user; empty until the config has been loaded. */
    public AppConfigBean.UserDataBean getUserData() {
        // While the config is unloaded, returns a fresh bean on each call, so changes made to it
        // are not kept.
        return appConfig != null && appConfig.getUserData() != null ? appConfig.getUserData() : new AppConfigBean.UserDataBean();
    }

    public static boolean isDialog_bottom_ad_switch() {
        return appConfig != null && appConfig.isDialog_bottom_ad_switch();
    }
}
