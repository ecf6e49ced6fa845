/*
 * Sets up what a test under Robolectric needs from the device and the system around the app.
 * Running is a JUnit rule: before each test it starts a StandInServer, clears the app's static
 * state through reset and, if asked, brings up the step service; after the test it stops the
 * server. The screen helpers build activities with Robolectric controllers, tap views and then
 * drive the main looper through idle or waitFor, which step the looper's clock and real time
 * together. Static fields here and in the app outlive a test in the sandbox, so reset has to run
 * before a test touches the app. startStepService has to come before stepCounter, which fires the
 * sensor that startStepService adds.
 */
package com.pelletia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.today.step.lib.TodayStepService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import android.app.Activity;

import com.garrilix.common.app.ActivityTracker;
import com.garrilix.common.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.ApiConfig;
import unnamed.AppConfigStore;
import unnamed.AppNavigator;
import unnamed.SpUtils;

/** What the device and the system do for the app in tests: the main looper, services, sensors. */
public final class TestHost {

    private TestHost() {
    }

    /** A test's running world: the stand-in server, the app pointed at it, and the step service. */
    public static class Running extends org.junit.rules.ExternalResource {
        /**
         * Whether before also starts the step service; ToolGuideTest passes true.
         */
        private final boolean steps;
        /**
         * Public so that tests can reach the server's state, as rewardSideConfigured does through
         * server.state; it is null until before runs.
         */
        public StandInServer server;

        public Running(boolean steps) {
            this.steps = steps;
        }

        @Override
        protected void before() throws Throwable {
            // Port 0 is handed to StandInServer.start, and reset then reads the port the server
            // reports, so the app's base URL follows whatever port it got.
            server = StandInServer.start(0);
            reset(server);
            if (steps) startStepService();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Clears what the app keeps in static fields, which outlive a test in Robolectric's sandbox,
     * and points the app at server.
     */
    public static void reset(StandInServer server) throws ReflectiveOperationException {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A last click far in the past lets the first tap pass. Halving MIN_VALUE keeps a
        // difference such as now minus it within long range (about now + 2^62), where now minus
        // MIN_VALUE itself would wrap to a negative value.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        // The same far-past value for the click time that the instance from aspectOf keeps in an
        // instance field, which is why that instance is passed to setLong.
        Field advice = unnamed.TraceContext.class.getDeclaredField("lastClick");
        advice.setAccessible(true);
        advice.setLong(unnamed.TraceContext.aspectOf(), Long.MIN_VALUE / 2);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance null, the next EventBus.getDefault() builds a fresh bus, so no
        // subscriber registered in an earlier test gets this test's events.
        bus.set(null, null);
        // Stays null until the app loads its config again; rewardSideConfigured waits for it to
        // become non-null.
        AppConfigStore.appConfig = null;
        Field attached = AppNavigator.class.getDeclaredField("attached");
        attached.setAccessible(true);
        attached.set(null, null);
        Field ball = unnamed.FloatWindowManager.class.getDeclaredField("instance");
        ball.setAccessible(true);
        ball.set(null, null);
        Field sheet = com.garrilix.jxjb.withdraw.fragment.WithdrawFragment.class.getDeclaredField("currentInstance");
        sheet.setAccessible(true);
        sheet.set(null, null);
        yidun.PhoneAuthService.setSimReady(true);
        Field bgm = AppNavigator.class.getDeclaredField("bgm");
        bgm.setAccessible(true);
        bgm.set(null, null);
        com.garrilix.walk.home.view.NewHomeStepView.Companion.setCanShowGoldAnimation(true);
        com.garrilix.walk.home.view.NewHomeStepView.Companion.setCanShowHomeFlow(true);
        // Each field gets the zero of its own type, false for a boolean and 0L otherwise, so all
        // three must be boolean or long fields or set throws IllegalArgumentException.
        for (String name : new String[]{"timersRunning", "timerStartedAt", "elapsedBefore"}) {
            Field field = AppNavigator.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : (Object) 0L);
        }
        // Drops the screens of an earlier test that the tracker still holds.
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            ActivityTracker.getInstance().remove(activity);
        }
        quietMicrophone();
        // With server null the app is pointed at localhost port 9, where no server of the test
        // listens; otherwise at the server's port, with the base URL ending in a slash after the
        // port.
        SpUtils.putString(ApiConfig.KEY_API_BASE_URL, server == null ? "http://localhost:9/" : "http://localhost:" + server.getPort() + "/");
    }

    /** Gives the device a quiet microphone, and makes every sound it plays last 3 s. */
    public static void quietMicrophone() {
        // loud is static, so it is set back to quiet here; otherwise a loud microphone left by an
        // earlier test would carry over.
        Microphone.loud = false;
        org.robolectric.shadows.ShadowAudioRecord.setSource(new Microphone());
        // Every media source reports a duration of 3000 ms and no preparation delay (the second
        // argument, 0).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The device's microphone: quiet, or loud while loud is set; a read takes 20 ms. */
    public static class Microphone implements org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource {
        /**
         * Volatile, so a value a test sets on the main thread is seen by a read on the recording
         * thread.
         */
        public static volatile boolean loud;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                // The sleep paces each read like real capture, so a loop that keeps reading does
                // not spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Puts the interrupt flag back so that code stopping the recording thread still
                // sees it.
                Thread.currentThread().interrupt();
            }
            // Loud fills every byte with 0x10, so a 16-bit sample would read 0x1010, which is
            // 4112; quiet gives all zeros. Every call reports the full size as read.
            java.util.Arrays.fill(data, offset, offset + size, loud ? (byte) 0x10 : 0);
            return size;
        }
    }

    /** The device's calendar: one calendar, and the events and reminders put in it. */
    public static class Calendar extends android.content.ContentProvider {
        /**
         * Every ContentValues passed to insert, in order; the id of a new row is its place in this
         * list, counting from 1.
         */
        public final java.util.List<android.content.ContentValues> added = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any query, whatever its uri, projection or selection, gets one row with calendar id
            // 1, so the app always finds a calendar to write into.
            android.database.MatrixCursor calendars = new android.database.MatrixCursor(new String[]{android.provider.CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{1L});
            return calendars;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            added.add(values);
            // After the third insert the uri comes back with 3 appended as its id.
            return android.content.ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the main screen with the step permission granted, on the tab at index. */
    /** Privacy agreed on the reward side, the walk guide held back: the splash runs once until the config is in. */
    public static void rewardSideConfigured(StandInServer server) {
        server.state.rewardSide = true;
        com.garrilix.common.app.AppState.INSTANCE.setPrivacyAgreed(true);
        com.garrilix.walk.guide.GuideMainUtils.setGuideBlocked(true);
        // Granted before the splash is built, so the permission is already in place when the
        // screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        org.robolectric.android.controller.ActivityController<com.weldeza.home.health.activity.HomeSplashActivity> splash =
                Robolectric.buildActivity(com.weldeza.home.health.activity.HomeSplashActivity.class).setup();
        // Waits up to 10 s of real time for the splash to fetch the config from the server. If the
        // config never comes, waitFor just returns, and the splash is torn down anyway without the
        // test failing here.
        waitFor(() -> AppConfigStore.appConfig != null);
        // Pause, stop and destroy run in lifecycle order so the splash is gone before the test
        // builds its own screens.
        splash.pause().stop().destroy();
    }

    /**
     * Builds the main screen as mainController does and gives only the activity, so the caller
     * cannot drive its lifecycle any further.
     */
    public static com.garrilix.ydyb.activity.MainActivity startMain(int tab) {
        return mainController(tab).get();
    }

    /** startMain, giving the controller of the main screen's lifecycle. */
    public static org.robolectric.android.controller.ActivityController<com.garrilix.ydyb.activity.MainActivity> mainController(int tab) {
        // Granted before setup, so the main screen already has the permission when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        org.robolectric.android.controller.ActivityController<com.garrilix.ydyb.activity.MainActivity> main =
                Robolectric.buildActivity(com.garrilix.ydyb.activity.MainActivity.class).setup();
        // The tab buttons are the children of the navigation bar's second child, and tab 0 is the
        // first of them. A tab out of range makes getChildAt return null, and the click then
        // throws NullPointerException.
        android.view.ViewGroup bar = main.get().findViewById(com.garrilix.ydyb.R.id.navigationBar);
        ((android.view.ViewGroup) bar.getChildAt(1)).getChildAt(tab).performClick();
        // 300 ms lets the tab switch and the shown fragment's first work run.
        idle(300);
        return main;
    }

    /**
     * Taps trigger on the screen from, which starts another screen; runs that one, fills it and
     * taps save once for each fill, then the user is back on from. Gives the screen it started.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A startFrom(org.robolectric.android.controller.ActivityController<? extends Activity> from,
                                                   android.view.View trigger, int saveId, java.util.function.Consumer<A>... fills) {
        trigger.performClick();
        // null if the tap started no screen; getComponent on the next use then throws
        // NullPointerException.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // from is paused, as Android pauses a screen another one comes over, and is resumed only
        // at the end.
        from.pause();
        org.robolectric.android.controller.ActivityController<A> started;
        try {
            // The class comes from the intent's explicit component name, and the intent itself
            // goes to the new screen so that its extras reach it.
            started = Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        A screen = started.get();
        // One save tap follows each fill. With no fills the screen is opened and left, never
        // saved.
        for (java.util.function.Consumer<A> fill : fills) {
            fill.accept(screen);
            screen.findViewById(saveId).performClick();
        }
        // Only a screen that finished itself, for example after a save, is torn down; any other
        // screen's controller is left as it is.
        if (screen.isFinishing()) started.pause().stop().destroy();
        from.resume();
        idle(50);
        return screen;
    }

    /** Taps field and picks the day (month from 1) and the time in the date and time dialogs it opens. */
    public static void pickDateTime(android.view.View field, int year, int month, int day, int hour, int minute) {
        field.performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog counts months from 0, hence month - 1: May is 5 here and 4 for the dialog.
        date.updateDate(year, month - 1, day);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the app handle the chosen date, so the time dialog it opens then exists when
        // getLatestDialog is called. Either cast throws ClassCastException if the latest dialog is
        // of another kind.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment the main screen shows. */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T shownTab(com.garrilix.ydyb.activity.MainActivity main) {
        // Gives the first fragment that is not hidden, in the fragment manager's order, or null
        // when there are no fragments or all are hidden.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return (T) f;
        }
        return null;
    }

    /** The row a list shows at position, bound afresh. */
    @SuppressWarnings("unchecked")
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        // A new holder is created and bound on every call, so it shows the adapter's current data
        // even before the list has laid out. It is not the view the list itself puts on screen.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of the view with that id under root. */
    public static String text(android.view.View root, int id) {
        // Throws NullPointerException if no view under root has that id, and ClassCastException if
        // the view is not a TextView.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the click debounce pass the next tap. */
    public static void nextTap() {
        // Moving the system clock on by 1 s clears any debounce window of 1 s or less that is
        // measured on it; reset's far-past click times only cover the first tap of a test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) {
        // The limit is measured in real time. When it runs out, waitFor returns without failing,
        // so the caller has to check the condition itself.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
        }
    }

    /** Runs the main looper for about millis, its clock going along. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each step runs the main looper's tasks due within the next 5 ms of its clock and
            // moves that clock on. The 5 ms real sleep then gives other threads, such as the
            // server's, time to post back. idle(300) thus takes at most about 60 steps and moves
            // the looper clock about 300 ms on. The do-while makes at least one step, even for 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Gives the device a step counter and runs the step service, so that binding it reaches the
     * service as on a device.
     */
    public static TodayStepService startStepService() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The counter is added before the service is created, so it is already there when the
        // service is set up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // Robolectric hands this binder to any bindService call for the service's component, so
        // the app's binding reaches the same instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                service.onBind(new Intent(app, TodayStepService.class)));
        return service;
    }

    /** The step counter reads counter (steps since the device started). */
    public static void stepCounter(float counter) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The value is a running count since boot, as Android's TYPE_STEP_COUNTER reports it, so
        // the steps taken are the difference between two readings: 100 and then 130 gives 30
        // steps.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{counter})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }
}
