/*
 * A picker widget that hosts a RecyclerView inside a FrameLayout. The constructor reads XML
 * attributes, then builds the layout manager, snap helper, padded ItemAdapter and the text
 * decoration that draws the wheel. Selection comes from the decoration's centerPosition, which is
 * recorded on each draw and reported to OnItemSelectedListener once scrolling settles. Taps reach
 * OnItemClickListener only for the centred item, and a client WheelAdapter supplies the count and
 * strings and notifies through a DataSetObserver that refreshes the list.
 */
package chen.you.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class WheelView extends FrameLayout {

    // 默认文本颜色
    private int textColor = Color.BLACK;
    // 中间选中文本颜色
    private int textColorCenter = Color.RED;
    // 分割线颜色
    private int dividerColor = Color.BLACK;
    // 默认文本的大小
    private float textSize = 36;
    // 默认的可见Item 个数
    private int itemCount = 3;
    // item 高度
    private int itemSize = 90;
    // divider 高度, 默认跟itemSize一样(90)
    private int dividerSize = 90;
    // 滚轮方向, 0 水平, 1 垂直
    private int orientation = RecyclerView.VERTICAL;
    // 滚轮的对齐方式, 1 居右, 2 居中(默认), 3 居左
    private int gravity = 2;

    private RecyclerView recyclerView;
    private WheelDecoration decoration;
    private LinearLayoutManager layoutManager;
    private ItemAdapter itemAdapter;
    private DataObserver dataObserver;
    private WheelAdapter adapter;
    private GestureTouchListener touchListener;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;
    private int halfItemCount;

    private int lastSelectedItem = -1;
    /**
     * lastSelectedItem holds the index last reported to the listener, so settling on the same item
     * reports nothing; starting at -1 lets the first settle always report.
     */
    private int selectedItem = -1;

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void onDataChanged() {
        itemAdapter.notifyDataSetChanged();
    }

    private void setupRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        // 关闭RecyclerView 的越界效果
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation == 1 ?
                RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper brings a fling to rest with one whole item in the centre slot.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);

        boolean hasPadding = itemCount > 2;
        halfItemCount = hasPadding ? (itemCount - 1) : itemCount;
        // With more than 2 visible items, halfItemCount becomes itemCount − 1; e.g. itemCount 3
        // gives 2 padding items per end and a wheel of 5 × 90 + 2 = 452 px, while itemCount 2
        // gives 2 and 450 px.
        int wheelSize = (halfItemCount * 2 + 1) * itemSize;
        // 显示的item个数大于2时, 尺寸多加2
        if (hasPadding) {
            wheelSize += 2;
        }
        // The angle per item; itemCount 3 gives 180/7 ≈ 25.7°, so an item two slots from the
        // centre sits near 51.4°.
        float angle = 180.0f / (itemCount * 2 + 1);
        addView(recyclerView, WheelUtils.createLayoutParams(orientation, wheelSize));
        itemAdapter = new ItemAdapter(orientation, itemSize, halfItemCount);
        decoration = new TextWheelDecoration(itemAdapter,
                halfItemCount, angle, gravity, textColor, textColorCenter, textSize, dividerColor, dividerSize);
        recyclerView.addItemDecoration(decoration);
        // 增加OnScrollListener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 如果没有获取到decoration中间位置的position, 就不处理
                if (onItemSelectedListener == null || decoration == null
                        || decoration.centerPosition == -1) {
                    return;
                }
                // Only the idle state reports, using the centre index recorded by the latest draw.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectedItem = decoration.centerPosition;
                    if (selectedItem != lastSelectedItem) {
                        onItemSelectedListener.onItemSelected(WheelView.this, selectedItem);
                        lastSelectedItem = selectedItem;
                    }
                }
            }
        });
        recyclerView.setAdapter(itemAdapter);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes must be read before setupRecyclerView, which fixes sizes, colours and
            // orientation into the views it builds.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
            itemCount = ta.getInt(R.styleable.WheelView_wheelItemCount, itemCount);
            textColor = ta.getColor(R.styleable.WheelView_wheelTextColor, textColor);
            textColorCenter = ta.getColor(R.styleable.WheelView_wheelTextColorCenter, textColorCenter);
            dividerColor = ta.getColor(R.styleable.WheelView_wheelDividerColor, dividerColor);
            textSize = ta.getDimension(R.styleable.WheelView_wheelTextSize, textSize);
            itemSize = ta.getDimensionPixelOffset(R.styleable.WheelView_wheelItemSize, itemSize);
            dividerSize = ta.getDimensionPixelOffset(R.styleable.WheelView_wheelDividerSize, dividerSize);
            orientation = ta.getInt(R.styleable.WheelView_wheelOrientation, orientation);
            gravity = ta.getInt(R.styleable.WheelView_wheelGravity, gravity);
            ta.recycle();
        }
        setupRecyclerView(context);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * 获取当前中间选中的位置
     */
    public int getCurrentItem() {
        // The count includes padding items, so it is 0 only when halfItemCount is 0 and no data is
        // present.
        int size = layoutManager.getItemCount();
        if (size == 0) {
            return -1;
        }
        int centerPosition = decoration.centerPosition;
        // centerPosition 将会动态的改变
        if (centerPosition >= size) {
            return 0;
        }
        int realSize = size - halfItemCount * 2;
        if (centerPosition >= realSize) {
            return realSize - 1;
        }
        return centerPosition;
    }

    /** 设置适配器 */
    public void setAdapter(WheelAdapter adapter) {
        // Detaches the old adapter first, so its later changes no longer refresh this wheel.
        if (this.adapter != null) {
            this.adapter.setObserver(null);
        }
        if (adapter != null) {
            if (dataObserver == null) {
                dataObserver = new DataObserver();
            }
            this.adapter = adapter;
            this.adapter.setObserver(dataObserver);
            // Reset so that the next settle reports, even if it lands on the old index.
            selectedItem = lastSelectedItem = -1;
            itemAdapter.wheelAdapter = adapter;
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 滚动到指定位置
     */
    public void setCurrentItem(int position) {
        // Puts adapter position p at the start edge. Since halfItemCount padding items come first,
        // the centre slot then holds data index p; e.g. halfItemCount 2 and p 4 show adapter
        // positions 4–8 with 6, data index 4, in the centre.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * 设置中间位置点击监听
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        // One gesture listener is installed on the first call and kept. Later calls only swap the
        // callback, and taps on other items are still intercepted even when nothing is reported.
        if (touchListener == null) {
            touchListener = new GestureTouchListener(getContext()) {
                @Override
                void onItemTapped(int position) {
                    // The adapter position minus the padding gives the data index; it must match
                    // getCurrentItem, so only the centred item is clickable.
                    int positionOffset = position - halfItemCount;
                    // position - halfItemCount 判断是否是中间点击的item
                    if (onItemClickListener != null && positionOffset == getCurrentItem()) {
                        onItemClickListener.onItemClick(WheelView.this, positionOffset);
                    }
                }
            };
            recyclerView.addOnItemTouchListener(touchListener);
        }
        onItemClickListener = l;
    }

    /**
     * 选中中间位置监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        onItemSelectedListener = l;
    }

    /**
     * Both notifications rebuild all items, since the item views hold no per-item state.
     */
    private class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    }


    /**
     * 适配器接口
     */
    public static abstract class WheelAdapter {
        protected abstract int getCount();
        protected abstract String getItem(int index);
        /**
         * setObserver has package access, so only subclasses in this package can implement it.
         * WheelView passes its observer when an adapter is attached and null when it is replaced.
         */
        abstract void setObserver(DataSetObserver observer);
    }

    /**
     * 中间位置选中监听
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, int position);
    }

    /**
     * 中间位置点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(WheelView wheelView, int position);
    }
}
