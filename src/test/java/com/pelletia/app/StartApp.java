package com.pelletia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The app's start (README): runs the app under Robolectric from the launcher the manifest names,
 * with the stand-in server, as a first-time user would, and saves a PNG of each screen it shows
 * under target/screens. Then it starts the app a second time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final File screens = new File("target/screens");
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        int port = Uri.parse(context.getString(com.garrilix.common.R.string.api_base_url)).getPort();
        StandInServer server = StandInServer.start(port);
        TestHost.startStepService();
        TestHost.stepCounter(52000);
        TestHost.stepCounter(58260);
        try {
            Activity screen = launch(context);
            while (screen != null) {
                save(screen);
                if (screen instanceof com.weldeza.home.health.activity.AgreementActivity) {
                    screen.findViewById(com.weldeza.home.R.id.agreeTv).performClick();
                } else if (screen instanceof com.garrilix.ydyb.activity.MainActivity) {
                    showTabs(screen);
                    screen.onBackPressed();
                    break;
                }
                screen = next(screen);
            }
            for (ActivityController<? extends Activity> controller : running) {
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            }
            System.out.println("second start:");
            screen = launch(context);
            save(screen);
            save(next(screen));
        } finally {
            server.stop();
        }
    }

    private Activity launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            TestHost.idle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the given one leads to, once it has moved on. */
    private Activity next(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            TestHost.idle(20);
        }
        return intent == null ? null : start(intent);
    }

    private void showTabs(Activity main) {
        ViewGroup bar = main.findViewById(com.garrilix.ydyb.R.id.navigationBar);
        ViewGroup tabs = (ViewGroup) bar.getChildAt(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            TestHost.idle(300);
            save(main);
        }
    }

    /** Saves the screen, with the dialog on it if one is showing. */
    private void save(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("saved " + file);
    }
}
