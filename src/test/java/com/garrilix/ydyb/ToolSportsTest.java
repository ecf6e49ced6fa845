/*
 * Robolectric test that follows a sport from the main screen's server-fed list into its details
 * screen and on to the challenge. It also checks the default the details screen shows when opened
 * without a sport.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.ydyb.activity.MainActivity;
import com.garrilix.ydyb.activity.SportsDetailsActivity;
import com.garrilix.ydyb.activity.ToolChallengeActivity;
import com.pelletia.app.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The sports list from the server, a sport's details, and on to the challenge. */
@RunWith(RobolectricTestRunner.class)
public class ToolSportsTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    @Test
    public void listLeadsToTheSportsDetailsAndItsChallenge() {
        // Changes the third sport's participant count in the server's state before the main screen
        // loads the list.
        running.server.state.sports.get(2).renshu = 77;
        // Opens the main screen on tab index 1, the sports list.
        MainActivity main = TestHost.startMain(1);
        RecyclerView list = TestHost.<androidx.fragment.app.Fragment>shownTab(main).getView().findViewById(R.id.recyclerView);
        // Rows load from the server after startup, so the test waits until row 2 is bound.
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("卷腹运动", text(row, R.id.nameTv));
        // The participant count comes from the server, with a suffix appended.
        assertEquals("77人参与", text(row, R.id.numTv));

        row.performClick();
        // The details screen receives the sport's name as the intent action.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(SportsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("卷腹运动", details.getAction());

        // Built from that same intent, so the details screen reads the name the list sent.
        SportsDetailsActivity sport = Robolectric.buildActivity(SportsDetailsActivity.class, details).setup().get();
        assertEquals("卷腹运动", text(sport.findViewById(R.id.content), R.id.sportsdetails_title));
        TestHost.nextTap();
        // Start challenge opens the timed challenge screen, and the back button then closes the
        // details screen.
        sport.findViewById(R.id.startChallengeBtn).performClick();
        assertEquals(ToolChallengeActivity.class.getName(), shadowOf(sport).getNextStartedActivity().getComponent().getClassName());
        TestHost.nextTap();
        sport.findViewById(R.id.case_top_back).performClick();
        assertTrue(sport.isFinishing());
    }

    @Test
    public void detailsWithoutASportShowTheStraightArmPlank() {
        // With no action in the intent, the details screen falls back to a default sport.
        SportsDetailsActivity sport = Robolectric.buildActivity(SportsDetailsActivity.class, new Intent()).setup().get();
        assertEquals("直臂平板支撑", text(sport.findViewById(R.id.content), R.id.sportsdetails_title));
    }
}
