/*
 * Robolectric tests that drive the main screen opened on its health tab, where the sleep, weight
 * and temperature pages take turns. The helpers re-read the current page through the health
 * fragment's first child every time, because switching pages replaces that child. add opens a
 * page's add screen from the page's own button, runs the given fills and presses save. It then
 * returns the screen, so a test can tell a saved record (the screen is finishing) from a refused
 * one. Tests read the list rows newest first and tap a row to check the detail area it fills.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.ydyb.activity.MainActivity;
import com.garrilix.ydyb.activity.SleepPlayAddActivity;
import com.garrilix.ydyb.activity.TemperaturePlayAddActivity;
import com.garrilix.ydyb.activity.WeightPlayAddActivity;
import com.garrilix.ydyb.fragment.HealthyFragment;
import com.pelletia.app.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import unnamed.SpUtils;

/** The health tab: its sleep, weight and temperature pages, their lists and add screens. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    /**
     * Main screen under test, opened on tab index 3, which is the fourth title in the default bar
     * order checked in MainActivityTest. tabSwapsThePagesAndRemembersTheChoice replaces it to
     * simulate a restart.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        main = TestHost.mainController(3);
    }

    /** The page the health tab shows. */
    private View page() {
        // The health tab hosts its sleep, weight or temperature page as a child fragment, so the
        // shown page is the first child's view. It is looked up on every call because a page
        // switch swaps that child.
        HealthyFragment health = TestHost.shownTab(main.get());
        return health.getChildFragmentManager().getFragments().get(0).getView();
    }

    private View tap(int id) {
        // The click may replace the page, so after idling the page is looked up again rather than
        // reusing the view that was clicked.
        page().findViewById(id).performClick();
        TestHost.idle(50);
        return page();
    }

    /** Opens the page's add screen as the page does, fills and saves it, and comes back. */
    @SafeVarargs
    private final <A extends Activity> A add(int addId, Class<A> type, int saveId, Consumer<A>... fills) {
        // The fills run on the opened screen before its save button is pressed. The screen is
        // returned so callers can check whether saving finished it.
        A screen = TestHost.startFrom(main, page().findViewById(addId), saveId, fills);
        // Makes sure the page's add button opened the add screen for that page and not another.
        assertEquals(type, screen.getClass());
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private Activity addSleep(int[] start, int[] end) {
        // Each array is year, month, day, hour, minute. A null start or end leaves that field
        // unpicked, which the refused-forms test uses to check a missing field.
        return add(R.id.sleep_play_top_timelayout_no, SleepPlayAddActivity.class, R.id.sleep_play_add_btn, s -> {
            if (start != null) TestHost.pickDateTime(s.findViewById(R.id.sleep_play_add_start), start[0], start[1], start[2], start[3], start[4]);
            if (end != null) TestHost.pickDateTime(s.findViewById(R.id.sleep_play_add_end), end[0], end[1], end[2], end[3], end[4]);
        });
    }

    private Activity addWeight(String age, String height, String weight, boolean girl) {
        return add(R.id.weight_play_top_timelayout_no, WeightPlayAddActivity.class, R.id.weight_play_add_btn, s -> {
            // The gender is chosen before the numbers are typed. With girl false the screen keeps
            // its default, which the body-fat figures below treat as male.
            if (girl) s.findViewById(R.id.weight_play_girl_img).performClick();
            type(s, R.id.weight_play_add_myAge, age);
            type(s, R.id.weight_play_add_myheight_str, height);
            type(s, R.id.weight_play_add_myweight_str, weight);
        });
    }

    private Activity addTemperature(String reading) {
        return add(R.id.temperature_play_top_timelayout_no, TemperaturePlayAddActivity.class, R.id.temperature_play_add_btn,
                s -> type(s, R.id.temperature_play_add_end, reading));
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void tabSwapsThePagesAndRemembersTheChoice() {
        // A fresh health tab opens on the sleep page, with its empty-list picture showing.
        assertNotNull("sleep comes first", page().findViewById(R.id.sleep_play_bot_recycler));
        assertEquals(View.VISIBLE, page().findViewById(R.id.sleep_play_bot_noimg).getVisibility());
        // Each page has its own switch buttons: the sleep page's second button leads to weight,
        // and the weight page's third leads to temperature.
        assertNotNull(tap(R.id.sleep_play_two).findViewById(R.id.weight_play_bot_recycler));
        assertNotNull(tap(R.id.weight_play_three).findViewById(R.id.temperature_play_bot_recycler));
        // Choosing the temperature page stores exactly this value under the fragment key. The
        // restart below depends on it.
        assertEquals(209715, SpUtils.getInt("fragment", 0));

        // The main screen is destroyed and rebuilt so that the stored choice, not a default,
        // decides which page shows.
        main.pause().stop().destroy();
        main = TestHost.mainController(3);
        assertNotNull("the last page shows again", page().findViewById(R.id.temperature_play_bot_recycler));
        assertNotNull(tap(R.id.temperature_play_one).findViewById(R.id.sleep_play_bot_recycler));
    }

    @Test
    public void sleepRecordIsSavedListedNewestFirstAndDetailed() {
        // Sleep from 1/31 23:00 to 2/1 7:05 is 8 h 5 min across a month's end. A valid record
        // finishes the add screen.
        Activity screen = addSleep(new int[]{2026, 1, 31, 23, 0}, new int[]{2026, 2, 1, 7, 5});
        assertTrue(screen.isFinishing());
        // From 22:30 to 4:00 the next day is 5 h 30 min. It is added later, so it lists first.
        addSleep(new int[]{2026, 2, 1, 22, 30}, new int[]{2026, 2, 2, 4, 0});

        View page = page();
        // Once records exist, the empty picture hides and the time summary shows.
        assertEquals(View.GONE, page.findViewById(R.id.sleep_play_bot_noimg).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.sleep_play_time_Layout).getVisibility());
        RecyclerView list = list(page, R.id.sleep_play_bot_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = TestHost.row(list, 0);
        // The newest row is the 5 h 30 min record, and it gets the same rating the rating test
        // expects for 5 whole hours.
        assertEquals("5小时30分钟", text(newest, R.id.item_sleep_bot_duration));
        assertEquals("差", text(newest, R.id.item_sleep_right_remarksTip));

        View first = TestHost.row(list, 1);
        // The row's top date is the day the sleep ended, not the day it began.
        assertEquals("across a month's end", "2026/2/1", text(first, R.id.item_sleep_Top_time));
        assertEquals("1/31  23:00 - 2/1  7:05", text(first, R.id.item_sleep_center_starttime));
        assertEquals("8小时5分钟", text(first, R.id.item_sleep_bot_duration));
        // Tapping a row fills the page's detail area from that record: hours and minutes apart,
        // the start and end clock times, one progress marker and a tip naming the rating. A
        // single-digit hour is padded with a leading space.
        first.performClick();
        assertEquals("8", text(page, R.id.sleep_play_time_hour));
        assertEquals("5", text(page, R.id.sleep_play_time_minus));
        assertEquals("23:00", text(page, R.id.sleep_center_left_t));
        assertEquals(" 7:05", text(page, R.id.sleep_center_rigth_t));
        // 8 whole hours lights the third marker and hides the first.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sleep_center_Progress_3).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.sleep_center_Progress_1).getVisibility());
        assertTrue(text(page, R.id.sleep_bot_tip).contains("良好"));
    }

    @Test
    public void sleepRatingsByWholeHoursAndRefusedForms() {
        // Every record starts at 0:00 on the same day, so the durations are 5:59, 6:59, 9:59,
        // 10:00 and 0:40. Only whole hours count: 5:59 rates like 5, 6:59 like 6, 9:59 like 9, and
        // 10:00 moves to the next band. 40 minutes rates like 5:59.
        int[][] ends = {{2026, 3, 1, 5, 59}, {2026, 3, 1, 6, 59}, {2026, 3, 1, 9, 59}, {2026, 3, 1, 10, 0}, {2026, 3, 1, 0, 40}};
        String[] rated = {"差", "尚可", "良好", "睡多了", "差"};
        for (int[] end : ends) addSleep(new int[]{2026, 3, 1, 0, 0}, end);
        RecyclerView list = list(page(), R.id.sleep_play_bot_recycler);
        // Rows list newest first, so the i-th record added is row length - 1 - i. With five
        // records, the first one added is row 4.
        for (int i = 0; i < rated.length; i++) {
            assertEquals(rated[i], text(TestHost.row(list, rated.length - 1 - i), R.id.item_sleep_right_remarksTip));
        }
        // Under an hour, the duration text leaves out the hours part.
        assertEquals("under an hour", "40分钟", text(TestHost.row(list, 0), R.id.item_sleep_bot_duration));

        // An end on an earlier day is refused with a toast, and the screen stays open.
        Activity screen = addSleep(new int[]{2026, 3, 2, 8, 0}, new int[]{2026, 3, 1, 23, 0});
        assertEquals("结束时间必须大于开始时间哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // On the same day, an end hour before the start hour is refused as well.
        screen = addSleep(new int[]{2026, 3, 1, 8, 0}, new int[]{2026, 3, 1, 7, 0});
        assertFalse("an earlier hour the same day", screen.isFinishing());
        // Toasts are cleared first, so the zero count below covers only the next attempt.
        ShadowToast.reset();
        screen = addSleep(new int[]{2026, 3, 1, 8, 0}, null);
        assertFalse(screen.isFinishing());
        assertEquals("a missing field saves nothing, silently", 0, ShadowToast.shownToastCount());
        // None of the refused attempts added a record; only the five valid ones are listed.
        assertEquals(5, list(page(), R.id.sleep_play_bot_recycler).getAdapter().getItemCount());
    }

    @Test
    public void weightRecordIsSavedListedAndDetailed() {
        tap(R.id.sleep_play_two);
        // Age 30, 175 cm, 70 kg, male.
        assertTrue(addWeight("30", "175", "70", false).isFinishing());
        View page = page();
        View row = TestHost.row(list(page, R.id.weight_play_bot_recycler), 0);
        assertEquals("70Kg", text(row, R.id.item_weight_center_myweight));
        assertEquals("正常", text(row, R.id.item_weight_right_remarksTip));
        row.performClick();
        // BMI 70 / 1.75² = 22.857 is shown cut to two places, 22.85, not rounded. The body-fat
        // value matches 1.2 × 22.85 + 0.23 × 30 − 5.4 − 10.8 = 18.12, so it is worked from the cut
        // BMI.
        assertEquals("22.85", text(page, R.id.weight_center_left_t));
        assertEquals("18.12", text(page, R.id.weight_center_rigth_t));
        assertEquals(View.VISIBLE, page.findViewById(R.id.weight_center_Progress_2).getVisibility());
    }

    @Test
    public void weightBandsGenderAndBlankInput() {
        tap(R.id.sleep_play_two);
        // An empty height is refused with a toast, and the screen stays open.
        Activity screen = addWeight("30", "", "70", false);
        assertEquals("请输入完整输入内容哦", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // At 1.75 m these weights give BMI 18.29, 26.12 and 28.08, each landing in a different
        // band from the normal 70 kg record.
        addWeight("30", "175", "56", false);
        addWeight("30", "175", "80", false);
        addWeight("30", "175", "86", true);
        RecyclerView list = list(page(), R.id.weight_play_bot_recycler);
        // Newest first, so the 86 kg record is row 0.
        assertEquals("肥胖", text(TestHost.row(list, 0), R.id.item_weight_right_remarksTip));
        assertEquals("超重", text(TestHost.row(list, 1), R.id.item_weight_right_remarksTip));
        assertEquals("体重过低", text(TestHost.row(list, 2), R.id.item_weight_right_remarksTip));
        TestHost.row(list, 0).performClick();
        // For a woman the expected value matches 1.2 × 28.08 + 0.23 × 30 − 5.4 = 35.196, cut to
        // 35.19.
        assertEquals("a woman's body fat has no 10.8 taken off", "35.19", text(page(), R.id.weight_center_rigth_t));
    }

    @Test
    public void temperatureReadingIsSavedListedAndDetailed() {
        // The sleep page's third button opens the temperature page directly.
        tap(R.id.sleep_play_three);
        assertTrue(addTemperature("36.5").isFinishing());
        View page = page();
        View row = TestHost.row(list(page, R.id.temperature_play_bot_recycler), 0);
        // The row shows the reading with a degree sign appended.
        assertEquals("36.5℃", text(row, R.id.item_temperature_center_starttime));
        assertEquals("正常", text(row, R.id.item_temperature_right_remarksTip));
        row.performClick();
        // A normal reading lights the second marker.
        assertEquals(View.VISIBLE, page.findViewById(R.id.temperature_center_Progress_2).getVisibility());
        assertTrue(text(page, R.id.temperature_bot_tip).length() > 0);
    }

    @Test
    public void temperatureBandsCloseAtTheTopAndBlankInputIsRefused() {
        tap(R.id.sleep_play_three);
        // A reading that is only a space counts as blank.
        Activity screen = addTemperature(" ");
        assertEquals("请输入完整输入内容哦", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ShadowToast.reset();
        // A lone dot holds no number and gets the same toast.
        screen = addTemperature(".");
        assertEquals("no number either", "请输入完整输入内容哦", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Each band includes its top value: 37.2 is still normal and 41 still falls in the fifth
        // band, while 41.1 moves to the last. 36 lands in the lowest band.
        String[] readings = {"36", "37.2", "38", "39", "41", "41.1"};
        String[] bands = {"体温低", "正常", "低热", "中度热", "高热", "超高热"};
        for (String reading : readings) addTemperature(reading);
        RecyclerView list = list(page(), R.id.temperature_play_bot_recycler);
        // Rows list newest first, so the i-th reading added is row length - 1 - i.
        for (int i = 0; i < bands.length; i++) {
            assertEquals(readings[i], bands[i], text(TestHost.row(list, bands.length - 1 - i), R.id.item_temperature_right_remarksTip));
        }
    }
}
