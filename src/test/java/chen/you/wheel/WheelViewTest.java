/*
 * Puts a WheelView of ten items in a 480 px wide activity, starts it on item 5 and drives its
 * RecyclerView with synthetic touches. Time advances only through idle, which runs the paused main
 * looper for the given millis. frame draws the wheel so it settles on a centre item. drag moves
 * the list by an exact pixel distance without a fling, then draws until it settles. selected and
 * clicked record every callback.
 */
package chen.you.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wheel: the item scrolled to is centred, picked once scrolling stops, and only it takes taps. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * The row height in px that the assertions assume: a drag of 2 * ITEM moves two items.
     */
    private static final int ITEM = 90;

    private WheelView wheel;
    private RecyclerView rows;
    private final List<Integer> selected = new ArrayList<>();
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity, null);
        // A fixed width of 480 puts a touch at x 240 in the middle; the height is left to the
        // wheel.
        activity.setContentView(wheel, new FrameLayout.LayoutParams(480, FrameLayout.LayoutParams.WRAP_CONTENT));
        wheel.setAdapter(new WheelExample.StringWheelAdapter(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        wheel.setOnItemSelectedListener((view, position) -> selected.add(position));
        wheel.setOnItemClickListener((view, position) -> clicked.add(position));
        // Touches are sent to this first child directly.
        rows = (RecyclerView) wheel.getChildAt(0);
        wheel.setCurrentItem(5);
        frame();
    }

    /** The main looper run for millis of its clock, whatever the machine's speed. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A frame: layout, then the wheel drawn, which finds its centre item. */
    private void frame() {
        idle(20);
        // The bitmap matches the wheel's height, 452 here, and is drawn on only so the wheel's
        // draw pass runs.
        wheel.draw(new Canvas(Bitmap.createBitmap(480, wheel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 240, y, 0);
        rows.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A slow drag by the given px (up when positive), let go, and the wheel left to settle. */
    private void drag(int by) {
        // The slop is signed. A move counts as a drag only past the touch slop, which RecyclerView
        // takes off the first scroll.
        int slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() * Integer.signum(by);
        // 226 is half of 452, the wheel's vertical middle.
        float y = 226;
        touch(MotionEvent.ACTION_DOWN, y);
        // The 200 ms gaps keep the velocity low, so letting go starts no fling.
        idle(200);
        // Going one px past the slop scrolls the list 1 px, and the next move brings the total to
        // by: 180 for a drag of 180.
        touch(MotionEvent.ACTION_MOVE, y - slop - Integer.signum(by));
        idle(200);
        touch(MotionEvent.ACTION_MOVE, y - slop - by);
        frame();
        idle(200);
        touch(MotionEvent.ACTION_UP, y - slop - by);
        // 30 frames of 20 ms give the wheel 600 ms of looper time to settle.
        for (int i = 0; i < 30; i++) frame();
    }

    @Test
    public void theItemScrolledToIsCentredAndPickedOnceScrollingStopsOnANewItem() {
        assertEquals(452, wheel.getHeight());
        assertEquals(5, wheel.getCurrentItem());
        // 180 px up is two rows of 90, so item 5 becomes 7, reported once.
        drag(2 * ITEM);
        assertEquals(7, wheel.getCurrentItem());
        assertEquals(Arrays.asList(7), selected);
        // let go short of the next item, it settles back on the same one, which isn't picked again
        drag(30);
        assertEquals(7, wheel.getCurrentItem());
        // 90 px down is one row back, to 6, which is appended.
        drag(-ITEM);
        assertEquals(Arrays.asList(7, 6), selected);
        wheel.setCurrentItem(0);
        frame();
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void onlyATapOnTheCentredItemIsReported() {
        // y 225 lies inside the row centred on 226, item 5, so the tap is reported.
        touch(MotionEvent.ACTION_DOWN, 2 * ITEM + 45);
        touch(MotionEvent.ACTION_UP, 2 * ITEM + 45);
        assertEquals(Arrays.asList(5), clicked);
        // y 135 is one row higher, item 4, and its tap is dropped.
        touch(MotionEvent.ACTION_DOWN, ITEM + 45);
        touch(MotionEvent.ACTION_UP, ITEM + 45);
        assertEquals(Arrays.asList(5), clicked);
    }
}
