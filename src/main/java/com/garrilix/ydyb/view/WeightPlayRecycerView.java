/*
 * Lists weight records in a vertical list and reports taps on a row to a listener. The view keeps
 * its own list, which setSleepDateLists refills before asking the inner adapter to redraw. Each
 * bound row shows date, weight and remark, with the remark coloured by interval type. Its click
 * handler passes that row's bean to the listener set through setOnClickItemListener.
 */
package com.garrilix.ydyb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.bean.WeightPlayBean;
import com.garrilix.common.widget.XLinearLayoutManager;
import com.garrilix.ydyb.R;

import java.util.ArrayList;

public class WeightPlayRecycerView extends RecyclerView {

    /**
     * Owned by this view and never reassigned. Callers' lists are copied into it, so later changes
     * to the caller's list show up only after another setSleepDateLists call.
     */
    ArrayList<WeightPlayBean> dataList = new ArrayList<>();

    public WeightPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);;
    }

    public WeightPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Called from the constructor, so the layout manager and adapter exist before any data
     * arrives.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new XLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.setLayoutManager(layoutManager);
        this.setAdapter(new WeightPlayAdapter());
    }

    OnWeightItemClickListener onItemClickListener ;
    public void setOnClickItemListener(OnWeightItemClickListener listener){
        this.onItemClickListener =listener;
    }

    /**
     * Replaces the contents in place rather than keeping the caller's list. The argument must be
     * non-null, because addAll on null throws.
     */
    public void  setSleepDateLists(ArrayList<WeightPlayBean> dataList){
        if(this.dataList !=null){
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        if(getAdapter()!=null){
            getAdapter().notifyDataSetChanged();
        }

    }


    public interface OnWeightItemClickListener {
        void onItemClick( WeightPlayBean bean);
    }


    class WeightPlayAdapter extends RecyclerView.Adapter<WeightViewHolder> {

        @NonNull
        @Override
        public WeightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View inflate = inflater.inflate(R.layout.item_weight_play_layout, parent, false);
            // Removes any padding the item layout defines, so rows sit flush.
            inflate.setPadding(0, 0, 0, 0);
            return new WeightViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull WeightViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Guards against positions outside the current list, returning without binding.
            if (position < 0) {
                return;
            }
            if (dataList == null) {
                return;
            }
            if (position > dataList.size() - 1) {
                return;
            }
            holder.timeView.setText(dataList.get(position).getCreateDate());
            holder.weightView.setText(dataList.get(position).getWeightStr());
            holder.remarksView.setText(dataList.get(position).getRemarksTip());
            // Types "1" to "4" each pick a remark colour. For other values the colour is left as
            // it was, which on a recycled row is the previous row's colour.
            if (dataList.get(position).getIntervalType().equals("1")) {
                holder.remarksView.setTextColor(Color.parseColor("#2EB5EF"));
            }
            if (dataList.get(position).getIntervalType().equals("2")) {
                holder.remarksView.setTextColor(Color.parseColor("#2EF0C3"));
            }
            if (dataList.get(position).getIntervalType().equals("3")) {
                holder.remarksView.setTextColor(Color.parseColor("#FFA127"));
            }
            if (dataList.get(position).getIntervalType().equals("4")) {
                holder.remarksView.setTextColor(Color.parseColor("#F03E26"));
            }
            // A new listener is set on every bind, so each tap reports the bean at the position
            // this row was last bound to.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick( dataList.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The null case cannot occur while dataList stays final in practice, but it yields
            // zero rows.
            return dataList == null ? 0 : dataList.size();
        }
    }

    /**
     * Caches the three text views once per row so binding avoids repeated findViewById calls.
     */
    class WeightViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView weightView;
        private TextView remarksView;
        public WeightViewHolder(View itemView) {
            super(itemView);
            timeView =itemView.findViewById(R.id.item_weight_Top_time);
            weightView =itemView.findViewById(R.id.item_weight_center_myweight);
            remarksView =itemView.findViewById(R.id.item_weight_right_remarksTip);
        }
    }

}
