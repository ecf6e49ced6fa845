/*
 * Builds a vertical page holding a WheelView over five fixed times, with a TextView under it that
 * reports the wheel's events. Selection and click both write to the same TextView, so whichever
 * came last is shown. WheelViewTest reuses the adapter with its own list.
 */
package chen.you.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** The README's example: a wheel of wake-up times, the one picked shown under it. */
public final class WheelExample {

    /** A wheel adapter over strings (in chen.you.wheel, since setObserver is package-private). */
    static class StringWheelAdapter extends WheelView.WheelAdapter {
        private final List<String> items;

        StringWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        protected int getCount() {
            return items.size();
        }

        @Override
        protected String getItem(int index) {
            return items.get(index);
        }

        /**
         * Ignores the observer, so the wheel is never told the list changed; the list here is
         * fixed.
         */
        @Override
        void setObserver(DataSetObserver observer) {
        }
    }

    public static View create(Context context) {
        List<String> times = Arrays.asList("06:00", "06:30", "07:00", "07:30", "08:00");
        TextView picked = new TextView(context);
        WheelView wheel = new WheelView(context, null);
        wheel.setAdapter(new StringWheelAdapter(times));
        // Index 2, so the wheel starts on "07:00".
        wheel.setCurrentItem(2);
        wheel.setOnItemSelectedListener((view, position) -> picked.setText("起床时间 " + times.get(position)));
        wheel.setOnItemClickListener((view, position) -> picked.setText("已选定 " + times.get(position)));
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(wheel);
        page.addView(picked);
        return page;
    }
}
