/*
 * Checks the step history screen against a step record written straight into the "today_step"
 * preferences before the activity starts. Each test seeds ten past days, starts the step service
 * through TestHost and feeds it two counter readings, and the difference between those readings is
 * taken as today's live count. The tests then read the fragment's week array and its day list. The
 * second test also shows that destroying the activity unbinds the service and freezes the
 * fragment's count.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.row;
import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.ydyb.activity.ToolStepCountActivity;
import com.garrilix.ydyb.fragment.ToolStepCountFragment;
import com.pelletia.app.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Step history: this week's graph and every recorded day. */
@RunWith(RobolectricTestRunner.class)
public class ToolStepCountTest {

    /**
     * Uses the same pattern as the stored history dates, so the strings built here match what the
     * screen shows in its date column.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Before
    public void setUp() throws Exception {
        TestHost.reset(null);
    }

    /**
     * Gives the date n days before the current clock: 0 is today and 10 is ten days back.
     * DAY_OF_YEAR arithmetic rolls over month and year ends.
     */
    private String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -n);
        return day.format(c.getTime());
    }

    /** The step service's record: today so far, and the ten days before with 1000 × n steps n days ago. */
    private void recordTenDays() {
        // Builds a JSON array of ten objects {"today": date, "step": 1000 × n}; for example, the
        // third entry is three days ago with 3000 steps. A comma goes before every entry except
        // the first.
        StringBuilder history = new StringBuilder("[");
        for (int n = 1; n <= 10; n++) {
            history.append(n > 1 ? "," : "").append("{\"today\":\"").append(daysAgo(n)).append("\",\"step\":").append(1000 * n).append("}");
        }
        // Today's stored count is 0, so everything shown for today comes from the live counter.
        // apply() puts the values in memory at once for later readers of the same preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("today_step", Context.MODE_PRIVATE).edit()
                .putString("day", daysAgo(0)).putInt("steps", 0).putString("history", history + "]").apply();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void weekStartsOnMondayWithTodaysLiveCount() throws Exception {
        recordTenDays();
        TestHost.startStepService();
        TestHost.stepCounter(100);
        TestHost.stepCounter(600);
        ToolStepCountActivity activity = Robolectric.buildActivity(ToolStepCountActivity.class).setup().get();
        TestHost.idle(100);
        ToolStepCountFragment fragment = (ToolStepCountFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // Counts days since Monday from Calendar's numbering of Sunday=1 … Saturday=7: Monday (2)
        // gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        List<Integer> expected = new ArrayList<>();
        // Adds the past days of this week, oldest first: on a Wednesday this adds 2000 then 1000.
        // Today's 500 (600 − 100) follows, and zeros pad the week to seven entries.
        for (int n = sinceMonday; n > 0; n--) expected.add(1000 * n);
        expected.add(500);
        while (expected.size() < 7) expected.add(0);
        // stepCounts is private, so it is read by reflection; its list must equal the expected one
        // element for element.
        Field week = ToolStepCountFragment.class.getDeclaredField("stepCounts");
        week.setAccessible(true);
        // On a Monday the loop adds nothing, so the week holds only today's 500 followed by six
        // zeros.
        assertEquals(sinceMonday == 0 ? Arrays.asList(500, 0, 0, 0, 0, 0, 0) : expected, week.get(fragment));

        RecyclerView days = fragment.getView().findViewById(R.id.recyclerView);
        // Eleven rows: the ten recorded days plus today.
        assertEquals(11, days.getAdapter().getItemCount());
    }

    @Test
    public void listShowsEveryDayOldestFirstAndFollowsTheCount() throws Exception {
        recordTenDays();
        TestHost.startStepService();
        ActivityController<ToolStepCountActivity> page = Robolectric.buildActivity(ToolStepCountActivity.class).setup();
        ToolStepCountActivity activity = page.get();
        TestHost.idle(100);
        RecyclerView days = activity.findViewById(R.id.recyclerView);
        // Row 0 is the oldest day, ten days back at 10000 steps, which shows the list runs oldest
        // first.
        assertEquals(daysAgo(10), text(row(days, 0), R.id.dateTv));
        assertEquals("10000", text(row(days, 0), R.id.stepTv));
        TestHost.stepCounter(100);
        TestHost.stepCounter(420);
        // The fragment picks up the count by polling, so the test waits until today's row shows
        // 420 − 100 = 320.
        TestHost.waitFor(() -> text(row(days, 10), R.id.stepTv).equals("320"));
        assertEquals(daysAgo(0), text(row(days, 10), R.id.dateTv));
        assertEquals("320", text(row(days, 10), R.id.stepTv));

        ToolStepCountFragment fragment = (ToolStepCountFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // After the lifecycle ends, the service must be unbound. A new reading of 900 followed by
        // 3200 ms of idle time must then leave currentSteps at 320.
        page.pause().stop().destroy();
        assertTrue("leaving lets the step service go", shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        TestHost.stepCounter(900);
        TestHost.idle(3200);
        Field steps = ToolStepCountFragment.class.getDeclaredField("currentSteps");
        steps.setAccessible(true);
        assertEquals("and stops polling it", 320, steps.get(fragment));
    }
}
