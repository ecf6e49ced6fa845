package com.weldeza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garrilix.ydyb.activity.MainActivity;
import com.pelletia.app.TestHost;
import com.weldeza.home.health.fragment.ToolGuideFragment;
import com.weldeza.home.health.viewmodel.ToolGuideViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tool guide: over the main screen on the first start only, its button leading on. */
@RunWith(RobolectricTestRunner.class)
public class ToolGuideTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    private static ToolGuideFragment guide(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ToolGuideFragment) return (ToolGuideFragment) f;
        return null;
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle(200);
        return main;
    }

    @Test
    public void theFirstStartShowsTheGuideItsButtonOnceLoadedLeadsToTheMainScreenForGood() {
        MainActivity main = start();
        // The button is the guide view's second child, at index 1; if no guide is shown, guide
        // gives null and this line throws.
        View button = ((ViewGroup) guide(main).requireView()).getChildAt(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        ToolGuideViewModel model = new ViewModelProvider(main).get(ToolGuideViewModel.class);
        model.getLoadingData().setValue(false);
        TestHost.idle(50);
        assertEquals(View.GONE, button.getVisibility());
        model.getLoadingData().setValue(true);
        TestHost.idle(50);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        TestHost.idle(100);
        assertEquals(null, guide(main));
        assertTrue(main.findViewById(com.garrilix.ydyb.R.id.navigationBar).isShown());
        assertEquals(null, guide(start()));
    }
}
