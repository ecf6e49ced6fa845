/*
 * Gives a RecyclerView of blank items a 3D wheel look. onDraw walks the visible data items and
 * maps each one's distance from the wheel centre to an angle. drawVertical or drawHorizontal then
 * moves the item onto a cylinder with a Camera rotation and calls the subclass drawItem;
 * drawDividers is called after all the items. Each frame also records in centerPosition which data
 * index sits in the centre slot, and WheelView reads it for selection and clicks.
 */
package chen.you.wheel;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚轮效果:
 * <p>
 * 每个item 按到中间的距离 s 换算成角度 a1, r 为半径
 * <pre>
 *  平移距离 = s - r * sin(a1)
 *  z 方向距离 = r * (1 - cos(a1))
 * </pre>
 * 再用 Camera 旋转 a1 绘制出 3D 滚轮
 */
abstract class WheelDecoration extends RecyclerView.ItemDecoration {

    final float anglePerItem;
    final int itemSize;
    final int halfItemCount;
    final float radius;
    final int gravity;
    /**
     * Half an item: a data item counts as centred when its centre lies within this distance of the
     * wheel centre.
     */
    float halfSize;
    final Camera camera;
    final Matrix matrix;
    boolean centerFound;
    /**
     * centerPosition is a data index, or -1 when no item is centred. centerFound keeps the first
     * qualifying item in drawing order.
     */
    int centerPosition = -1;

    WheelDecoration(int halfItemCount, float anglePerItem, int itemSize, int gravity) {
        this.halfItemCount = halfItemCount;
        this.itemSize = itemSize;
        this.halfSize = itemSize / 2f;
        this.anglePerItem = anglePerItem;
        this.gravity = gravity;
        this.radius = (float) WheelUtils.getRadius(itemSize, anglePerItem);
        this.camera = new Camera();
        this.matrix = new Matrix();
    }

    /**
     * 1 表示居右(7/4), 3 表示居左(1/4), 其他居中
     */
    private float computeGravityX(Rect itemViewRect) {
        // Used only as the rotation pivot X for vertical wheels; e.g. a rect centre x of 200
        // becomes 350 for gravity 1 and 50 for gravity 3.
        float centerX = itemViewRect.exactCenterX();
        switch (gravity) {
            case 1:
                return centerX * 1.75f;
            case 3:
                return centerX * 0.25f;
            default:
                return centerX;
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reset each frame, so an early return or a frame with no centred item leaves -1.
        centerPosition = -1;
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        boolean isToVertical = layoutManager.getOrientation() == RecyclerView.VERTICAL;
        // 获取RecyclerView 的view 的位置和大小
        Rect recyclerRect = new Rect(parent.getLeft(),
                parent.getTop(), parent.getRight(), parent.getBottom());
        // -1 means nothing is laid out yet.
        int start = layoutManager.findFirstVisibleItemPosition();
        if (start < 0) {
            return;
        }
        int end = layoutManager.findLastVisibleItemPosition();
        centerFound = false;
        for (int i = start; i <= end; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            int position = parent.getChildAdapterPosition(itemView);
            // Leading padding items are skipped; a trailing one ends the loop, since positions
            // only grow from here.
            if (position < halfItemCount) {
                continue;
            }
            if (position >= layoutManager.getItemCount() - halfItemCount) {
                // 到达尾部的填充item, 不再绘制
                break;
            }
            Rect itemRect = new Rect(itemView.getLeft(), itemView.getTop(),
                    itemView.getRight(), itemView.getBottom());
            if (isToVertical) {
                drawVertical(c, itemRect, position, computeGravityX(recyclerRect), recyclerRect.exactCenterY());
            } else {
                drawHorizontal(c, itemRect, position, recyclerRect.exactCenterX(), recyclerRect.exactCenterY());
            }
        }
        // Dividers are drawn after the items so they stay on top.
        drawDividers(c, recyclerRect, isToVertical);
    }


    /** 抽象方法, 让子类去实现 */
    abstract void drawDividers(Canvas c, Rect recyclerRect, boolean isToVertical);

    abstract void drawItem(Canvas c, Rect itemRect, int adapterPosition, int alpha, boolean isCenter, boolean isToVertical);

    /**
     * a1 = 90 时, alpha 为 0
     */
    int getAlpha(float a1) {
        a1 = Math.abs(a1);
        if (a1 >= 90) {
            return 0;
        } else {
            // Linear fade: 0° gives 255, 45° gives 127, and 90° or more gives 0.
            return (int) (((90 - a1) / 90) * 255);
        }
    }

    /**
     * 水平滚动
     */
    void drawHorizontal(Canvas c, Rect itemRect, int position, float centerX, float centerY) {
        // 1.先摆放在正确的位置上
        position = position - halfItemCount;
        float itemCenterX = itemRect.exactCenterX();
        float s = itemCenterX - centerX;
        // 角度
        float a1 = (anglePerItem * s) / itemSize;

        int alpha = getAlpha(a1);
        // Items turned 90° or more are invisible and return before centre detection, so they never
        // become centerPosition.
        if (alpha <= 0) {
            return;
        }
        // 平移距离
        float translateX = s - radius * (float) sin(toRadians(a1));
        // 查找到中间点
        if (!centerFound) {
            if (abs(s) <= halfSize) {
                centerPosition = position;
                centerFound = true;
            }
        }
        c.save();
        c.translate(-translateX, 0);
        camera.save();
        // Depth grows with the angle (about 19.5 px at 25.7°), so items shrink as they turn away.
        float z = (float) (radius * (1 - abs(cos(toRadians(a1)))));
        camera.translate(0, 0, z);
        camera.rotateY(a1);
        // 转换成矩阵, 固定用法
        camera.getMatrix(matrix);
        camera.restore();
        // 对齐到原点 0f, 0f
        matrix.preTranslate(-itemCenterX, -centerY);
        // 对其到绘画区域
        matrix.postTranslate(itemCenterX, centerY);
        c.concat(matrix);
        // 绘制item
        drawItem(c, itemRect, position, alpha, centerPosition == position, false);
        // Restores the canvas so each item's transform does not stack onto the next.
        c.restore();
    }

    /**
     * 垂直滚动
     */
    void drawVertical(Canvas c, Rect itemRect, int position, float centerX, float centerY) {
        // 1.先摆放在正确的位置上
        position = position - halfItemCount;
        float itemCenterY = itemRect.exactCenterY();
        // Same mapping as drawHorizontal, on the Y axis, with the pivot X taken from the
        // gravity-adjusted centerX.
        float s = itemCenterY - centerY;
        // 角度
        float a1 = (anglePerItem * s) / itemSize;
        int alpha = getAlpha(a1);
        if (alpha <= 0) {
            return;
        }
        // 平移距离
        float translateY = s - radius * (float) sin(toRadians(a1));
        if (!centerFound) {
            if (abs(s) <= halfSize) {
                centerPosition = position;
                centerFound = true;
            }
        }
        c.save();
        c.translate(0, -translateY);
        camera.save();
        float z = (float) (radius * (1 - abs(cos(toRadians(a1)))));
        camera.translate(0, 0, z);
        camera.rotateX(-a1);
        // 转换成矩阵, 固定用法
        camera.getMatrix(matrix);
        camera.restore();
        // 对齐到原点 0f, 0f
        matrix.preTranslate(-centerX, -itemCenterY);
        // 对其到绘画区域
        matrix.postTranslate(centerX, itemCenterY);
        c.concat(matrix);
        // 绘制item
        drawItem(c, itemRect, position, alpha, centerPosition == position, true);
        c.restore();
    }

}
