/*
 * Stand-in for the WeChat and Alipay sign-in SDKs, which are not rebuilt here. Each "authorizes"
 * at once and answers a fresh one-time auth code on the main thread, as the real apps answer
 * the calling app; the app then trades the code with its own server.
 */
package signin;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * No denial or cancel answer ever comes, though the real apps can give them.
 */
public class SignInServices {

    /** Answer of an authorization. */
    public interface AuthCallback {
        void onCode(String code);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void authorizeWeChat(AuthCallback callback) {
        MAIN.post(() -> callback.onCode("wx-" + UUID.randomUUID()));
    }

    public static void authorizeAlipay(AuthCallback callback) {
        MAIN.post(() -> callback.onCode("ali-" + UUID.randomUUID()));
    }
}
