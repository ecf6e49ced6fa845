/*
 * Sizing helpers: layout params that fill the cross axis, and the cylinder radius for the wheel
 * effect.
 */
package chen.you.wheel;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

final class WheelUtils {

    static FrameLayout.LayoutParams createLayoutParams(int orientation, int size) {
        return orientation == RecyclerView.VERTICAL ?
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size) :
                new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    static double getRadius(int itemSize, float angle) {
        // The radius at which a chord of itemSize spans the given angle; e.g. 90 px at 180/7°
        // gives 45 / tan(12.86°) ≈ 197.2.
        return (itemSize / 2f) / Math.tan(Math.toRadians(angle / 2f));
    }

}
