/*
 * Shows a vertical list of SleepPlayBean records, one inflated row per record, with time,
 * start-end range, duration and a remark whose colour depends on the interval type. The view
 * creates its own layout manager and adapter in the constructor. setSleepDateLists refreshes the
 * list by replacing the contents of the internal list, which the adapter reads directly. A tapped
 * row is passed to the registered listener, if any.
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

import com.garrilix.common.bean.SleepPlayBean;
import com.garrilix.common.widget.XLinearLayoutManager;
import com.garrilix.ydyb.R;

import java.util.ArrayList;

public class SleepPlayRecycerView extends RecyclerView {
    /**
     * Owned copy of the rows; the adapter reads it by position and it is refilled, not replaced,
     * on each update.
     */
    ArrayList<SleepPlayBean> sleepDates = new ArrayList<>();
    public SleepPlayRecycerView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        // Both constructors end in setupRecycler, so the adapter exists before any data arrives.
        this(context, attrs,0);
    }

    public SleepPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new XLinearLayoutManager(getContext());
        //垂直布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
        setAdapter(new SleepPlayAdapter());
    }
    SleepPlayItemClickListener listener;
    public void setOnClickItemListener(SleepPlayItemClickListener listener) {

        this.listener=listener;
    }

    public interface SleepPlayItemClickListener {
        void onItemClick(SleepPlayBean date);
    }
    public void setSleepDateLists(ArrayList<SleepPlayBean> sleepDates){
        if(this.sleepDates!=null)this.sleepDates.clear();
        // Copies the given entries, so later changes to the caller's list are not shown until this
        // method is called again.
        this.sleepDates.addAll(sleepDates);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     *   给列表 item 创建 ViewHolder
     */
    class SleepPlayViewHolder extends ViewHolder {
        // 这是每个 ViewHolder 的 Item 里所有的 View 的声明
         private TextView timeView,startTimeView,durationView,remarksView;
        public SleepPlayViewHolder(View view) {
            super(view);
            // 找到并赋予 View
            timeView = view.findViewById(R.id.item_sleep_Top_time);
            startTimeView = view.findViewById(R.id.item_sleep_center_starttime);
            durationView = view.findViewById(R.id.item_sleep_bot_duration);
            remarksView = view.findViewById(R.id.item_sleep_right_remarksTip);
        }
    }

    class SleepPlayAdapter extends Adapter<SleepPlayViewHolder> {
        @Override
        public int getItemCount() {
            return sleepDates == null ? 0 : sleepDates.size();
        }
        @Override
        public void onBindViewHolder(@NonNull SleepPlayViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Positions outside the list leave the row unbound.
            if(position<0 ||  sleepDates == null || position > sleepDates.size()-1) return;
             holder.timeView.setText(sleepDates.get(position).getCreateDate());
            holder.startTimeView.setText(sleepDates.get(position).getStartDate()+" - "+sleepDates.get(position).getEndDate());
            holder.durationView.setText(sleepDates.get(position).getDurationTime());
            holder.remarksView.setText(sleepDates.get(position).getRemarksTip());

            // Only types "1" to "4" set a colour; any other type leaves the remark's current text
            // colour unchanged.
            if(sleepDates.get(position).getIntervalType().equals("1")){
                holder.remarksView.setTextColor(Color.parseColor("#2EB5EF"));
            }
            if(sleepDates.get(position).getIntervalType().equals("2")){
                holder.remarksView.setTextColor(Color.parseColor("#2EF0C3"));
            }
            if(sleepDates.get(position).getIntervalType().equals("3")){
                holder.remarksView.setTextColor(Color.parseColor("#FFA127"));
            }if(sleepDates.get(position).getIntervalType().equals("4")){
                holder.remarksView.setTextColor(Color.parseColor("#F03E26"));
            }

            // item 的点击事件
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(sleepDates.get(position));
                    }
                }
            });
        }

        @NonNull
        @Override
        public SleepPlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflates with the parent's layout params but without attaching, as RecyclerView
            // requires; the padding from the layout is then cleared.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_sleep_play_layout, parent, false);
            itemView.setPadding(0,0,0,0);
            return new SleepPlayViewHolder(itemView);
        }
    }



}
