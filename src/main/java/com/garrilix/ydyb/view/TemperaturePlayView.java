/*
 * Builds and drives a temperature record screen. createView inflates the layout and binds the
 * tabs, an add entry, six interval indicators, a tip text and a record list, and it must run
 * before any other method because every view field is assigned only there. Clicks on the three
 * tabs become Message objects posted on the default EventBus, each with its own what code, while
 * the top time layout opens TemperaturePlayAddActivity. setTemperaturePlayList switches between
 * the list and the empty placeholder and feeds the recycler, whose item clicks come back to
 * onItemClick to highlight one indicator and show the matching advice.
 */
package com.garrilix.ydyb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.common.bean.TemperaturePlayBean;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.TemperaturePlayAddActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import unnamed.SleepPlayPresenter;

/**
 * Acts as its own click, item-click and network callback; both network callbacks have empty
 * bodies, so results delivered through them change nothing on screen.
 */
public class TemperaturePlayView implements View.OnClickListener, TemperaturePlayRecycerView.TemperaturePlayItemClickListener, HttpHelper.NetCallback {

    private TextView tabOne;
    private TextView tabTwo;
    private LinearLayout tabThree;
    private LinearLayout timeLayout;
    private LinearLayout topTimeLayout;
    private TemperaturePlayRecycerView recycler;

    /**
     * One indicator per intervalType from 1 to 6; after a recognised type, onItemClick leaves
     * exactly one of them visible.
     */
    private ImageView progress1,progress2,progress3,progress4,progress5,progress6;

    /**
     * Null until createView runs; getRootView returns it as is.
     */
    View rootView;

    /**
     * Used both to inflate the layout and to start TemperaturePlayAddActivity.
     */
    private final Context context;

    /**
     * Holds the last list handed to setTemperaturePlayList, kept even when that list is null.
     */
    private ArrayList<TemperaturePlayBean> temperatureList;

    public TemperaturePlayView(Context context) {
        this.context=context;
    }

    /**
     * Each tab click posts a new Message; subscribers on the default EventBus can tell the tabs
     * apart only by the what value, so the three codes must stay distinct and match what those
     * subscribers check.
     */
    private void postTabTwoEvent() {
        Message message = new Message();
        message.what = 139810;
        EventBus.getDefault().post(message);
    }

    private void postTabOneEvent() {
        Message message = new Message();
        message.what = 69905;
        EventBus.getDefault().post(message);
    }

    /**
     * Looks up every child by id in the inflated layout and registers this object as listener; a
     * missing id gives null and the next setOnClickListener call throws, and addLayout, tipText,
     * emptyImage and emptyText are fields declared further down.
     */
    private void bindViews(View view) {
        tabOne = view.findViewById(R.id.temperature_play_one);
        tabTwo = view.findViewById(R.id.temperature_play_two);
        tabThree = view.findViewById(R.id.temperature_play_three);
        timeLayout = view.findViewById(R.id.temperature_play_time_Layout);
        topTimeLayout = view.findViewById(R.id.temperature_play_top_timelayout_no);
        recycler = view.findViewById(R.id.temperature_play_bot_recycler);

        TextView centerLeftText=view.findViewById(R.id.temperature_center_left_t);
        TextView centerRightText=view.findViewById(R.id.temperature_center_rigth_t);
        progress1=view.findViewById(R.id.temperature_center_Progress_1);
        progress2=view.findViewById(R.id.temperature_center_Progress_2);
        progress3=view.findViewById(R.id.temperature_center_Progress_3);
        progress4=view.findViewById(R.id.temperature_center_Progress_4);
        progress5=view.findViewById(R.id.temperature_center_Progress_5);
        progress6=view.findViewById(R.id.temperature_center_Progress_6);

        addLayout=view.findViewById(R.id.temperature_play_add_Layout);
        tipText=view.findViewById(R.id.temperature_bot_tip);

        // Routes taps on list rows back to onItemClick.
        recycler.setOnClickItemListener(this);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);

        emptyImage=view.findViewById(R.id.temperature_play_bot_noimg);
        emptyText=view.findViewById(R.id.temperature_play_bot_notext);

        topTimeLayout.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Switches on the clicked view id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.temperature_play_one:
                postTabOneEvent();
                break;
            case R.id.temperature_play_two:
                postTabTwoEvent();
                break;
            case R.id.temperature_play_three:
                Message message = new Message();
                message.what = 209715;
                EventBus.getDefault().post(message);
                break;
            // Opens the add screen with a plain intent that carries no extras.
            case R.id.temperature_play_top_timelayout_no:
                Intent intent = new Intent(context, TemperaturePlayAddActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Assigned in bindViews together with the view fields above.
     */
    private TextView emptyText,tipText;
    private ImageView emptyImage;
    private LinearLayout addLayout;



    /**
     * Compares intervalType with the strings 1 to 6; each branch shows its own indicator, hides
     * the other five and sets the matching advice. For example, type 4 shows progress4 and the
     * moderate-fever tip. Any other value leaves the indicators and tip as they were.
     */
    @Override
    public void onItemClick(TemperaturePlayBean bean) {
        // intervalType 1:体温过低 2:体温正常 3:体温升高 4:中度发热 5:高度发热 6:超高度发热
        if (bean.getIntervalType().equals("1")){
            progress1.setVisibility(View.VISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress4.setVisibility(View.INVISIBLE);
            progress5.setVisibility(View.INVISIBLE);
            progress6.setVisibility(View.INVISIBLE);
            tipText.setText("根据结果显示你的体温偏低，平时要做好保暖，及时添加衣物，多喝温开水，适量运动，注意增加营养的摄入。");
        }
        if (bean.getIntervalType().equals("2")){
            progress2.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress4.setVisibility(View.INVISIBLE);
            progress5.setVisibility(View.INVISIBLE);
            progress6.setVisibility(View.INVISIBLE);
            tipText.setText("目前体温正常，请随着温度的变化随时调整衣物。在内外因素的作用下，体温在正在范围内可有轻度变化，不同年龄段也存在轻微的体温差异。");
        }
        if (bean.getIntervalType().equals("3")){
            progress3.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress4.setVisibility(View.INVISIBLE);
            progress5.setVisibility(View.INVISIBLE);
            progress6.setVisibility(View.INVISIBLE);
            tipText.setText("目前体温略有升高，记得随时关注体温变化，注意保证饮水量，多吃水果蔬菜，可以做物理降温，不适时需随时咨询医生。");
        }
        if (bean.getIntervalType().equals("4")){
            progress4.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress5.setVisibility(View.INVISIBLE);
            progress6.setVisibility(View.INVISIBLE);
            tipText.setText("目前发热处于中度热程度，随时关注体温波动情况，注意保证饮水量，清淡饮食，及时咨询医生进一步确证治疗。必要时上医院就诊治疗。");
        }
        // From type 5 on, the hiding calls are written in a different order, but the visible
        // indicator is still the one matching the type.
        if (bean.getIntervalType().equals("5")){
            progress4.setVisibility(View.INVISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress5.setVisibility(View.VISIBLE);
            progress6.setVisibility(View.INVISIBLE);
            tipText.setText("目前发热处于高热程度，及时咨询医生，进一步确证治疗，随时关注体温波动情况，注意保证饮水量，清淡饮食，做好保暖工作。");
        }
        if (bean.getIntervalType().equals("6")){
            progress4.setVisibility(View.INVISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress5.setVisibility(View.INVISIBLE);
            progress6.setVisibility(View.VISIBLE);
            tipText.setText("目前发热处于超高热程度，请及时前往医院做进一步治疗。保持呼吸道通畅，严密观察病情。随时关注体温波动情况，注意保证饮水量，清淡饮食。");
        }

    }




    public View getRootView() {
        return rootView;
    }

    /**
     * The bundle is not read; the layout is inflated with no parent, so the caller has to attach
     * getRootView to its own container.
     */
    public void createView(Bundle bundle) {
        new SleepPlayPresenter(context, null);
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_temperature_play, null);
        bindViews(rootView);
    }


    /**
     * A null or empty list hides the list and shows the empty image and text; a non-empty list
     * does the reverse. In both cases the add layout is shown and the time layout hidden. The
     * recycler always receives a non-null list, a new empty one when null is given. Any exception,
     * such as one from calling this before createView, is printed and swallowed.
     */
    public void setTemperaturePlayList(ArrayList<TemperaturePlayBean> temperatureList) {
        this.temperatureList=temperatureList;
        try {
            if (temperatureList!=null&&temperatureList.size()>0){
                recycler.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);

                addLayout.setVisibility(View.VISIBLE);

                timeLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }else{
                recycler.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);

                timeLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }

            recycler.setSleepDateLists(temperatureList != null ? temperatureList : new ArrayList<>());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onNetResult(Object result, int requestCode, String msg) {

    }

    @Override
    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {

    }


}
