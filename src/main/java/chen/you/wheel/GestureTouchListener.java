/*
 * Turns a single tap on a RecyclerView child into onItemTapped with that child's adapter position.
 * Drags and flings are left to the RecyclerView.
 */
package chen.you.wheel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

abstract class GestureTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    public GestureTouchListener(Context context) {
        // Only onSingleTapUp returns true, so the detector reports true on the up event of a tap
        // and false for down, scroll and fling events.
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        };
        gestureDetector = new GestureDetectorCompat(context, simpleOnGestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // The detector only sees events that land on a child. Returning true intercepts the tap,
        // and the position passed on still counts the wheel's leading padding items.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            int index = rv.getChildAdapterPosition(childView);
            onItemTapped(index);
            return true;
        }

        return false;
    }

    abstract void onItemTapped(int position);

}
