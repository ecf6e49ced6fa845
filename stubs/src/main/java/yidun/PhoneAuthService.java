/*
 * Stand-in for the NetEase YiDun one-tap phone check, which is not rebuilt here: it answers, on the
 * main thread, a token pair for this device's number, which the app's server then checks. With no
 * SIM (setSimReady(false)) it answers empty tokens, as the real service does without one.
 */
package yidun;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Only the SIM flag decides failure here; unlike YiDun, no mobile-data, network or carrier error
 * ever occurs.
 */
public class PhoneAuthService {

    /** Answer of a token request. */
    public interface TokenCallback {
        void onToken(String token, String accessToken);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean simReady = true;

    public static void setSimReady(boolean ready) {
        simReady = ready;
    }

    public static void requestToken(TokenCallback callback) {
        boolean ready = simReady;
        MAIN.post(() -> {
            if (ready) callback.onToken("yd-" + UUID.randomUUID(), "ac-" + UUID.randomUUID());
            else callback.onToken("", "");
        });
    }
}
