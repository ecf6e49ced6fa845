package unnamed;

import com.garrilix.common.bean.AppConfigBean;

/** The app config the splash loads from the server; null until it has been loaded. */
public class AppConfigStore {

    public static AppConfigBean appConfig;
}
