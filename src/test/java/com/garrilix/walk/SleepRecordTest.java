/*
 * Drives the sleep recorder end to end under Robolectric. Each test starts at the splash screen,
 * waits for the app config, taps the tool row on the walk home and builds the recorder activity
 * from the intent that tap started. Helpers then read the recorder's inner state fragment and its
 * activity-scoped RecordViewModel, tap with the repeat guard cleared, answer the microphone
 * request, and hold the test microphone loud until a new PCM file appears. openRecorder sets the
 * `recorder` field, so a test must call it before pausing or destroying that controller. The
 * assertions cover state changes, WAV headers, ad counts, playback and the alarm.
 */
package com.garrilix.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.ad.msdk.presenter.AdDisplayHelper;
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter;
import com.garrilix.common.app.AppState;
import com.garrilix.common.bean.walk.HomeToolImageTask;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;
import com.garrilix.walk.dialog.MusicMuseUnLockDialog;
import com.garrilix.walk.guide.GuideMainUtils;
import com.garrilix.walk.home.activity.HomeActivity;
import com.garrilix.walk.sleep.record.RecordMediaPlayer;
import com.garrilix.walk.sleep.ui.fragment.SleepRecordFragment;
import com.garrilix.walk.sleep.ui.fragment.SleepRecordReadyFragment;
import com.garrilix.walk.sleep.ui.fragment.SleepRecordResultFragment;
import com.garrilix.walk.sleep.ui.fragment.SleepRecordingFragment;
import com.garrilix.walk.sleep.viewmodel.RecordViewModel;
import com.pelletia.app.TestHost;
import com.weldeza.home.health.activity.HomeSplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.SpUtils;

/** The sleep recorder, from the walk home's tool entry: ready, recording, the night's result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SleepRecordTest {

    /**
     * Running(true) starts the TestHost test server; setUp writes its state through
     * `running.server`.
     */
    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    /**
     * Set only by openRecorder; tests use it to pause, resume or destroy the recorder and so check
     * the ad count, the end of listening and the player's release.
     */
    private ActivityController<BaseReplaceFragmentActivity> recorder;

    @Before
    public void setUp() {
        // These flags are set before any activity is built so that the splash and home screens
        // read them on their first start.
        running.server.state.rewardSide = true;
        AppState.INSTANCE.setPrivacyAgreed(true);
        GuideMainUtils.setGuideBlocked(false);
    }

    /** The walk home, its tool entry tapped: the recorder's screen, running. */
    private BaseReplaceFragmentActivity openRecorder() {
        ActivityController<HomeSplashActivity> splash = Robolectric.buildActivity(HomeSplashActivity.class).setup();
        // The home screen needs the loaded config, so the splash is torn down only after
        // `appConfig` is set.
        TestHost.waitFor(() -> unnamed.AppConfigStore.appConfig != null);
        splash.pause().stop().destroy();
        // Granted up front so the home screen does not stop to ask for it; only the home's own
        // later requests show up as started intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.waitFor(() -> home.findViewById(R.id.contentMoneyTv) != null);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        // Finds the first adapter item that is a HomeToolImageTask; its position is the row that
        // gets the click.
        int tool = 0;
        while (!(items.get(tool) instanceof HomeToolImageTask)) tool++;
        TestHost.row(list, tool).performClick();
        Intent intent;
        // Permission requests are recorded as started activities with no component, so the loop
        // discards them until it reaches the first intent with a component, which is the
        // recorder's.
        while ((intent = shadowOf(home).getNextStartedActivity()).getComponent() == null) {
            // the home's own permission requests are passed over
        }
        assertEquals(BaseReplaceFragmentActivity.class.getName(), intent.getComponent().getClassName());
        recorder = Robolectric.buildActivity(BaseReplaceFragmentActivity.class, intent).setup();
        // Gives the recorder's fragments and its ad 100 ms to settle before tests inspect them.
        TestHost.idle(100);
        return recorder.get();
    }

    private static Fragment state(FragmentActivity activity) {
        // The outer page sits in the `content` container from com.garrilix.answer.R. The ready,
        // recording or result state is the child fragment in its `fragment_container`.
        SleepRecordFragment page = (SleepRecordFragment) activity.getSupportFragmentManager().findFragmentById(com.garrilix.answer.R.id.content);
        return page.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecordViewModel model(FragmentActivity activity) {
        // The provider is scoped to the activity, so every call returns the same RecordViewModel
        // that the recorder's fragments share.
        return new ViewModelProvider(activity).get(RecordViewModel.class);
    }

    private static void tap(Activity activity, int id) {
        // Clears the guard against rapid repeat taps; without it a click soon after another one is
        // dropped, as DrinkWaterTest's 750 ml check shows.
        TestHost.nextTap();
        activity.findViewById(id).performClick();
        TestHost.idle(100);
    }

    /** The permission request's answer from the user. */
    private static void answer(Activity activity, boolean grant) {
        // Reads the most recent permission request and asserts that its first permission is
        // RECORD_AUDIO before answering it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // On a grant the permission is set at the application level too, so later checks by the
        // recorder see it, and not only the result callback.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        TestHost.idle(100);
    }

    /** Loud sound for a moment, until the recorder has opened a file for it. */
    private static void burst(Activity activity, int files) {
        // The recorder writes its PCM files under cache/record/pcm.
        File pcm = new File(activity.getCacheDir(), "record/pcm");
        TestHost.Microphone.loud = true;
        // `files` is the total count expected so far, not the number to add: the second burst
        // waits for 2 files. The 100 ms idle after the file appears keeps some loud audio in it
        // before the microphone goes quiet.
        TestHost.waitFor(() -> pcm.list() != null && pcm.list().length == files);
        TestHost.idle(100);
        TestHost.Microphone.loud = false;
    }

    /** Granted microphone, start, the given bursts (10.5 s of quiet between them), stop: the result. */
    private static void recordNight(Activity activity, int bursts) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(activity, R.id.start_button);
        for (int i = 1; i <= bursts; i++) {
            // 10.5 s of quiet is longer than the 10 s during which a loud moment continues the
            // previous file, so each burst opens a file of its own.
            if (i > 1) TestHost.idle(10500);
            burst(activity, i);
        }
        tap(activity, R.id.stop_button);
        // Stop switches to the result state asynchronously, so the helper waits for the result
        // fragment and then for its list to bind.
        TestHost.waitFor(() -> state((FragmentActivity) activity) instanceof SleepRecordResultFragment);
        TestHost.idle(100);
    }

    private static String topValue(Activity activity, int position) {
        // Reads item_top_value from the row at `position` of the result's top list; the
        // quiet-night test reads rows 2 and 3.
        return TestHost.text(TestHost.row(activity.findViewById(R.id.top_rv), position), R.id.item_top_value);
    }

    @Test
    public void theWalkHomesToolEntryOpensTheRecorderReadyWithItsAdOnce() {
        // The shown-ad count is a running total, so the test compares it against a baseline taken
        // before the recorder opens.
        int ads = AdDisplayHelper.getShownCount();
        BaseReplaceFragmentActivity activity = openRecorder();
        assertTrue(state(activity) instanceof SleepRecordReadyFragment);
        ViewGroup titleBar = activity.findViewById(R.id.include_title);
        // Child 1 of the title bar holds the title text and child 0 is the back button that is
        // clicked later.
        assertEquals("睡眠记录", ((TextView) titleBar.getChildAt(1)).getText().toString());
        assertEquals(ads + 1, AdDisplayHelper.getShownCount());
        // Pausing and resuming must not show the ad again; the count stays at baseline plus one.
        recorder.pause().resume();
        assertEquals(ads + 1, AdDisplayHelper.getShownCount());
        titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForTheMicrophoneARefusalStaysReadyAGrantRecords() {
        BaseReplaceFragmentActivity activity = openRecorder();
        tap(activity, R.id.start_button);
        // A refusal leaves the ready state in place and the model not recording.
        answer(activity, false);
        assertTrue(state(activity) instanceof SleepRecordReadyFragment);
        assertFalse(model(activity).isRecording());

        // After the second start tap a fresh request is answered, this time with a grant.
        tap(activity, R.id.start_button);
        TestHost.nextTap();
        answer(activity, true);
        assertTrue(state(activity) instanceof SleepRecordingFragment);
        assertTrue(model(activity).isRecording());
        // Destroying the recorder has to end the model's recording, or a stale flag would remain
        // in the shared model.
        recorder.pause().stop().destroy();
        assertFalse(model(activity).isRecording());
    }

    @Test
    public void aMicrophoneThatFailsEndsTheListening() {
        BaseReplaceFragmentActivity activity = openRecorder();
        // Every read from the microphone now throws, so the recording loop fails on its first
        // read.
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                throw new IllegalStateException("the microphone is gone");
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(activity, R.id.start_button);
        // The failure alone has to clear isRecording; the LiveData must also hold FALSE and not be
        // left null, so a later start sees that nothing is recording.
        TestHost.waitFor(() -> !model(activity).isRecording());
        assertFalse("a later start can listen again", model(activity).isRecording());
        assertEquals(Boolean.FALSE, model(activity).getRecordingLiveData().getValue());
    }

    @Test
    public void recordingKeepsEachLoudBurstAsAWavAndStopShowsThemAll() throws Exception {
        BaseReplaceFragmentActivity activity = openRecorder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(activity, R.id.start_button);
        assertTrue(state(activity) instanceof SleepRecordingFragment);
        // A loud microphone shows a reading of 69 dB after 200 ms; once quiet the reading falls
        // back to 0 dB.
        TestHost.Microphone.loud = true;
        TestHost.idle(200);
        assertEquals("69 dB", TestHost.text(activity.getWindow().getDecorView(), R.id.recording_db));
        TestHost.Microphone.loud = false;
        TestHost.idle(200);
        assertEquals("0 dB", TestHost.text(activity.getWindow().getDecorView(), R.id.recording_db));
        // a loud moment within 10 s of the last one goes on in the same file
        burst(activity, 1);
        // This gap is past the 10 s window, so the second burst opens file 2.
        TestHost.idle(10500);
        burst(activity, 2);
        tap(activity, R.id.stop_button);
        TestHost.waitFor(() -> state(activity) instanceof SleepRecordResultFragment);

        assertEquals("睡眠声音 (共2条)", TestHost.text(activity.getWindow().getDecorView(), R.id.tv_record_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_rv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_tv).getVisibility());
        List<String> wavs = model(activity).getWavFilePaths();
        assertEquals(2, wavs.size());
        // Stop converts every PCM file to a WAV and leaves the pcm folder empty.
        assertEquals(0, new File(activity.getCacheDir(), "record/pcm").list().length);
        for (String path : wavs) {
            try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
                byte[] header = new byte[44];
                wav.readFully(header);
                ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                // These are standard WAV header offsets: 22 channel count (mono), 24 sample rate
                // (8000 Hz), 34 bits per sample (16), 40 data size. The data size must equal the
                // file length minus the 44-byte header, and the file must contain some audio.
                assertEquals("RIFFWAVE", new String(header, 0, 4) + new String(header, 8, 4));
                assertEquals(1, fields.getShort(22));
                assertEquals(8000, fields.getInt(24));
                assertEquals(16, fields.getShort(34));
                assertEquals(wav.length() - 44, fields.getInt(40));
                assertTrue(wav.length() > 44);
            }
        }
        RecyclerView rows = activity.findViewById(R.id.result_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aRecordingPlaysPausesAndResumesOnceTheUnlockVideoIsWatched() {
        BaseReplaceFragmentActivity activity = openRecorder();
        recordNight(activity, 1);
        SleepRecordResultFragment result = (SleepRecordResultFragment) state(activity);
        RecyclerView rows = activity.findViewById(R.id.result_rv);
        // Baseline for the interstitial count that closing the unlock popup raises.
        int ads = AdDisplayHelper.getShownCount();

        TestHost.nextTap();
        rows.getChildAt(0).performClick();
        TestHost.idle(100);
        // The first tap on a row opens MusicMuseUnLockDialog as the result fragment's first child
        // instead of playing.
        MusicMuseUnLockDialog popup = (MusicMuseUnLockDialog) result.getChildFragmentManager().getFragments().get(0);
        popup.requireDialog().findViewById(R.id.iv_close).performClick();
        TestHost.idle(100);
        assertEquals(ads + 1, AdDisplayHelper.getShownCount());
        // Closing the popup shows one ad and plays nothing.
        assertNull(RecordMediaPlayer.INSTANCE.getCurrentPath());

        TestHost.nextTap();
        rows.getChildAt(0).performClick();
        TestHost.idle(100);
        int videos = BestInterFullRewardAdPresenter.getShownCount();
        popup = (MusicMuseUnLockDialog) result.getChildFragmentManager().getFragments().get(0);
        // Unlock shows one reward video and then dismisses the popup, which leaves no child
        // fragments.
        popup.requireDialog().findViewById(R.id.tv_unlock).performClick();
        TestHost.idle(100);
        assertEquals(videos + 1, BestInterFullRewardAdPresenter.getShownCount());
        assertTrue(result.getChildFragmentManager().getFragments().isEmpty());

        String path = model(activity).getWavFilePaths().get(0);
        TestHost.nextTap();
        rows.getChildAt(0).performClick();
        // With the row unlocked, a third tap plays that row's WAV; after 300 ms the progress bar,
        // with a maximum of 3000, has moved.
        TestHost.idle(300);
        assertEquals(path, RecordMediaPlayer.INSTANCE.getCurrentPath());
        assertTrue(RecordMediaPlayer.INSTANCE.isPlaying());
        ProgressBar progress = rows.getChildAt(0).findViewById(R.id.itemProgressBar);
        assertEquals(3000, progress.getMax());
        assertTrue(progress.getProgress() > 0);

        TestHost.nextTap();
        // Tapping the playing row pauses it: the progress value is the same 200 ms later. A
        // further tap resumes playback and the progress moves past that value.
        rows.getChildAt(0).performClick();
        assertFalse(RecordMediaPlayer.INSTANCE.isPlaying());
        int paused = progress.getProgress();
        TestHost.idle(200);
        assertEquals(paused, progress.getProgress());
        TestHost.nextTap();
        rows.getChildAt(0).performClick();
        TestHost.idle(200);
        assertTrue(RecordMediaPlayer.INSTANCE.isPlaying());
        assertTrue(progress.getProgress() > paused);
        recorder.pause().stop().destroy();
        // Destroying the recorder releases the player and clears its current path.
        assertNull(RecordMediaPlayer.INSTANCE.getCurrentPath());
    }

    @Test
    public void aQuietNightShowsItsHoursAndQualityTheEmptyListAndWithTheSwitchOffTheAlarm() {
        // Set before openRecorder so that this switch is already false in the config the app
        // loads; with IS_OPEN_ALARM true, the result should start the alarm.
        running.server.state.appConfig.addProperty("kspjssmsy_switch", false);
        SpUtils.putBoolean("IS_OPEN_ALARM", true);
        BaseReplaceFragmentActivity activity = openRecorder();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from now on, so the count later holds only players
        // created by the result.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(activity, R.id.start_button);
        // Moves the last loud time back 7 h 30 min: (7 × 3600 + 30 × 60) × 1000 = 27,000,000 ms.
        // Row 2 shows that duration and row 3 shows the quality rating that goes with it.
        model(activity).setLastLoudTime(System.currentTimeMillis() - (7 * 3600 + 30 * 60) * 1000L);
        tap(activity, R.id.stop_button);
        TestHost.waitFor(() -> state(activity) instanceof SleepRecordResultFragment);

        assertEquals("7小时30分钟", topValue(activity, 2));
        assertEquals("良好", topValue(activity, 3));
        // No bursts means zero recordings: the empty text shows and the list is hidden.
        assertEquals("睡眠声音 (共0条)", TestHost.text(activity.getWindow().getDecorView(), R.id.tv_record_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_rv).getVisibility());
        // Exactly one player was created, it has a data source, and it reached STARTED: the alarm
        // is sounding.
        assertEquals(1, players.size());
        assertNotNull(players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
