package com.garrilix.walk.utils;

/** Links of the form app://route open a screen of the app instead of a web page. */
public class JumpUrlUtils {

    private static final String SCHEME = "app://";

    public static boolean isAppRoute(String url) {
        return url != null && url.startsWith(SCHEME);
    }

    public static String getRoute(String url) {
        return url.substring(SCHEME.length());
    }
}
