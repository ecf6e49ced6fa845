/*
 * Shows a vertical list of TemperaturePlayBean records, one inflated row per record, with a time,
 * a temperature string and a remark coloured by interval type. The constructor installs the layout
 * manager and adapter. setSleepDateLists replaces the contents of the internal list and notifies
 * the adapter, which binds rows straight from that list. A tapped row's record goes to the
 * listener registered through setOnClickItemListener, when one is set.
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

import com.garrilix.common.bean.TemperaturePlayBean;
import com.garrilix.common.widget.XLinearLayoutManager;
import com.garrilix.ydyb.R;

import java.util.ArrayList;

public class TemperaturePlayRecycerView extends RecyclerView {
    /**
     * Internal row list the adapter reads by position; updates clear and refill it rather than
     * swapping the reference.
     */
    ArrayList<TemperaturePlayBean> temperatureDates = new ArrayList<>();
    public TemperaturePlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0 so that setupRecycler runs on every construction path.
        this(context, attrs,0);
    }

    public TemperaturePlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new XLinearLayoutManager(getContext());
        //垂直布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
        setAdapter(new TemperaturePlayAdapter());
    }
    TemperaturePlayItemClickListener listener;
    public void setOnClickItemListener(TemperaturePlayItemClickListener listener) {

        this.listener=listener;
    }

    public interface TemperaturePlayItemClickListener {
        void onItemClick(TemperaturePlayBean date);
    }
    /**
     * Takes a temperature list and copies its entries, so the caller's later edits stay invisible
     * until this is called again.
     */
    public void setSleepDateLists(ArrayList<TemperaturePlayBean> sleepDates){
        if(this.temperatureDates!=null)this.temperatureDates.clear();
        // Every row is redrawn after the refill, because the whole data set is reported as
        // changed.
        this.temperatureDates.addAll(sleepDates);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     *   给列表 item 创建 ViewHolder
     */
    class TemperaturePlayViewHolder extends ViewHolder {
        // 这是每个 ViewHolder 的 Item 里所有的 View 的声明
         private TextView timeView,startTimeView,remarksView;
        public TemperaturePlayViewHolder(View view) {
            super(view);
            // 找到并赋予 View
            timeView = view.findViewById(R.id.item_temperature_Top_time);
            startTimeView = view.findViewById(R.id.item_temperature_center_starttime);
            remarksView = view.findViewById(R.id.item_temperature_right_remarksTip);
        }
    }

    class TemperaturePlayAdapter extends Adapter<TemperaturePlayViewHolder> {
        @Override
        public int getItemCount() {
            return temperatureDates == null ? 0 : temperatureDates.size();
        }
        @Override
        public void onBindViewHolder(@NonNull TemperaturePlayViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Skips binding for any position outside the current list.
            if(position<0 || temperatureDates == null || position > temperatureDates.size()-1) return;
             holder.timeView.setText(temperatureDates.get(position).getCreateDate());
            holder.remarksView.setText(temperatureDates.get(position).getRemarksTip());
             // The middle view, looked up by the start-time id, shows the temperature text.
             holder.startTimeView.setText(temperatureDates.get(position).getTemperatureStr());

            // Types "1" to "6" each choose a remark colour; any other type keeps whatever colour
            // the view already had.
            if(temperatureDates.get(position).getIntervalType().equals("1")){
                holder.remarksView.setTextColor(Color.parseColor("#44D7B6"));
            }
            if(temperatureDates.get(position).getIntervalType().equals("2")){
                holder.remarksView.setTextColor(Color.parseColor("#32C5FF"));
            }
            if(temperatureDates.get(position).getIntervalType().equals("3")){
                holder.remarksView.setTextColor(Color.parseColor("#F7B500"));
            }if(temperatureDates.get(position).getIntervalType().equals("4")){
                holder.remarksView.setTextColor(Color.parseColor("#FA6400"));
            }if(temperatureDates.get(position).getIntervalType().equals("5")){
                holder.remarksView.setTextColor(Color.parseColor("#E02020"));
            }if(temperatureDates.get(position).getIntervalType().equals("6")){
                holder.remarksView.setTextColor(Color.parseColor("#BD1010"));
            }

            // item 的点击事件
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(temperatureDates.get(position));
                    }
                }
            });
        }

        @NonNull
        @Override
        public TemperaturePlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflated against the parent for layout params, left unattached for RecyclerView to
            // add, with the layout's padding cleared.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_temperature_play_layout, parent, false);
            itemView.setPadding(0,0,0,0);
            return new TemperaturePlayViewHolder(itemView);
        }
    }

}
