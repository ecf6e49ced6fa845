/*
 * Plain holder for the blank item views that ItemAdapter creates.
 */
package chen.you.wheel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ItemViewHolder extends RecyclerView.ViewHolder {
    ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
