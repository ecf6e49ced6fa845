/*
 * Feeds the RecyclerView blank item views of a fixed size. Their count is the data count plus
 * halfItemCount padding slots at each end, and the wheel decoration draws every visible item by
 * asking getItemText for its data index.
 */
package chen.you.wheel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    WheelView.WheelAdapter wheelAdapter;
    final int orientation;
    final int itemSize;
    private final int paddingCount;

    ItemAdapter(int orientation, int itemSize, int halfItemCount) {
        this.orientation = orientation;
        this.itemSize = itemSize;
        // Padding lets the first and last data items scroll into the centre slot; e.g.
        // halfItemCount 2 with 6 data items gives 10 adapter positions.
        this.paddingCount = halfItemCount * 2;
    }

    @Override
    public int getItemCount() {
        return paddingCount + (wheelAdapter == null ? 0 : wheelAdapter.getCount());
    }

    String getItemText(int index) {
        // The index is a data index, already shifted past the leading padding; with no adapter
        // set, every item draws as empty text.
        return wheelAdapter == null ? "" : wheelAdapter.getItem(index);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 只创建空白的itemView,
        // 具体内容在WheelDecoration中绘制
        View itemView = new View(parent.getContext());
        itemView.setLayoutParams(WheelUtils.createLayoutParams(orientation, itemSize));
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

    }
}
