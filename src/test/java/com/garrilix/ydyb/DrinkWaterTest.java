/*
 * Checks the water tab of MainActivity, which is opened at index 2. Each accepted tap on the
 * sign-in button adds 250 ml, and a tap right after another is dropped unless TestHost.nextTap
 * clears the guard first. Eight cups (2000 ml) reach the goal and disable the button. A stored
 * count whose date is not today resets to zero.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrilix.ydyb.activity.MainActivity;
import com.pelletia.app.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SpUtils;

/** Water check-in: a cup a tap up to 8, and a new day starts from 0. */
@RunWith(RobolectricTestRunner.class)
public class DrinkWaterTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    /**
     * Opens MainActivity at tab 2 and returns the root view of the fragment shown there.
     */
    private static View water() {
        MainActivity main = TestHost.startMain(2);
        return TestHost.<androidx.fragment.app.Fragment>shownTab(main).getView();
    }

    @Test
    public void eachTapIsACupUpToEight() {
        View water = water();
        assertEquals("今日已喝水 0 毫升", text(water, R.id.dayDwTv));
        for (int i = 0; i < 3; i++) {
            TestHost.nextTap();
            water.findViewById(R.id.signInFl).performClick();
        }
        // Three cups at 250 ml each make 750 ml.
        assertEquals("今日已喝水 750 毫升", text(water, R.id.dayDwTv));
        // There is no nextTap before this click, so the guard drops it and the total stays at 750.
        water.findViewById(R.id.signInFl).performClick();
        assertEquals("a tap right after another is dropped", "今日已喝水 750 毫升", text(water, R.id.dayDwTv));
        for (int i = 0; i < 5; i++) {
            TestHost.nextTap();
            water.findViewById(R.id.signInFl).performClick();
        }
        // Five more cups make eight in all: 8 × 250 = 2000 ml, which is the goal.
        assertEquals("今日已喝水 2000 毫升", text(water, R.id.dayDwTv));
        assertEquals("今日饮水量已达标", text(water, R.id.signInTv));
        assertFalse(water.findViewById(R.id.signInFl).isEnabled());
    }

    @Test
    public void aNewDayStartsFromNoCups() {
        // A count of 5 stored under an earlier date must count as zero today and must not carry
        // over into the next tap.
        SpUtils.putString("KEY_TOOL_DW", "2020-01-01");
        SpUtils.putInt("KEY_TOOL_DW_COUNT", 5);
        View water = water();
        assertEquals("今日已喝水 0 毫升", text(water, R.id.dayDwTv));
        assertTrue(water.findViewById(R.id.signInFl).isEnabled());
        TestHost.nextTap();
        water.findViewById(R.id.signInFl).performClick();
        assertEquals("today's count is kept", "今日已喝水 250 毫升", text(water, R.id.dayDwTv));
    }
}
