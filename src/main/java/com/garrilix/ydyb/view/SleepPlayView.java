/*
 * Shows the sleep-plan screen: it inflates the layout, binds its views, and reacts to header taps,
 * list-item taps and data updates. onCreateView must run before getRootView, setData or any click,
 * because it creates rootView and every view field that the other methods use. Header taps post
 * EventBus Message objects, each with its own what code. A tap on the empty-time area starts
 * SleepPlayAddActivity instead. setData switches between the list and the empty state. Selecting a
 * list item fills the top summary with that record's hours, minutes, start and end times, progress
 * marker and advice text.
 */
package com.garrilix.ydyb.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.common.bean.SleepPlayBean;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.SleepPlayAddActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import unnamed.SleepPlayPresenter;

public class SleepPlayView implements View.OnClickListener, SleepPlayRecycerView.SleepPlayItemClickListener, HttpHelper.NetCallback {

    /**
     * Used to inflate the layout, to build the presenter and to start the add activity.
     */
    private final Context context;
    /**
     * Null until onCreateView inflates fragment_sleep_play.
     */
    View rootView;
    private LinearLayout firstLayout;
    private TextView secondText;
    private TextView thirdText;
    private LinearLayout timeLayout;
    private TextView hourText;
    private TextView minusText;
    private LinearLayout emptyTimeLayout;
    private SleepPlayRecycerView recyclerView;
    private TextView emptyText;
    private ImageView emptyImage;
    private TextView leftTimeText;
    private TextView rightTimeText;
    private ImageView progressImage1;
    private ImageView progressImage2;
    private ImageView progressImage3;
    private ImageView progressImage4;
    private LinearLayout addLayout;
    private TextView tipText;
    private ArrayList<SleepPlayBean> sleepList;

    public SleepPlayView(Context mContext) {
        this.context = mContext;

    }

    /**
     * Posts a fresh Message on the default EventBus, so subscribers can tell events apart only by
     * the what code.
     */
    private void postSecondEvent() {
        Message msg = new Message();
        msg.what = 139810;
        EventBus.getDefault().post(msg);
    }

    private void postAddEvent() {
        Message msg = new Message();
        msg.what = 69905;
        EventBus.getDefault().post(msg);
    }

    /**
     * Runs on the freshly inflated root view, and each id must exist in fragment_sleep_play or the
     * listener calls below throw. The three header views and the empty-time layout all go to
     * onClick, and list items go to onItemClick.
     */
    private void bindViews(View rootView) {
        //睡眠计划第一个
        firstLayout =rootView.findViewById(R.id.sleep_play_one);
        secondText = rootView.findViewById(R.id.sleep_play_two);
        thirdText = rootView.findViewById(R.id.sleep_play_three);
        timeLayout =rootView.findViewById(R.id.sleep_play_time_Layout);
        hourText =rootView.findViewById(R.id.sleep_play_time_hour);
        minusText =rootView.findViewById(R.id.sleep_play_time_minus);
        //顶部
        emptyTimeLayout=rootView.findViewById(R.id.sleep_play_top_timelayout_no);
        //recycleView
        recyclerView =rootView.findViewById(R.id.sleep_play_bot_recycler);
        leftTimeText=rootView.findViewById(R.id.sleep_center_left_t);
        rightTimeText=rootView.findViewById(R.id.sleep_center_rigth_t);
        progressImage1=rootView.findViewById(R.id.sleep_center_Progress_1);
        progressImage2=rootView.findViewById(R.id.sleep_center_Progress_2);
        progressImage3=rootView.findViewById(R.id.sleep_center_Progress_3);
        progressImage4=rootView.findViewById(R.id.sleep_center_Progress_4);
        addLayout =rootView.findViewById(R.id.sleep_play_add_Layout);
        tipText =rootView.findViewById(R.id.sleep_bot_tip);
        //recycleView
        recyclerView.setOnClickItemListener(this);
        //头部的
        firstLayout.setOnClickListener(this);
        secondText.setOnClickListener(this);
        thirdText.setOnClickListener(this);
        //无数据显示
        emptyImage =rootView.findViewById(R.id.sleep_play_bot_noimg);
        emptyText =rootView.findViewById(R.id.sleep_play_bot_notext);
        emptyTimeLayout.setOnClickListener(this);
    }
    
    /**
     * Dispatches by view id, since one listener serves all four clickable views. Ids not listed
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sleep_play_one) {
            postAddEvent();
        }else if (i == R.id.sleep_play_two) {
            postSecondEvent();
        }else if (i == R.id.sleep_play_three) {
            Message msg = new Message();
            msg.what = 209715;
            EventBus.getDefault().post(msg);
        }else if (i == R.id.sleep_play_top_timelayout_no) {
            // The only branch that navigates directly instead of posting an event.
            Intent intent = new Intent(context, SleepPlayAddActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Fills the top summary from the tapped record. It relies on bean fields being non-null, and
     * the start and end dates must have at least five characters.
     */
    @Override
    public void onItemClick( SleepPlayBean bean) {
        // Keeps only the last five characters of each date string for the left and right time
        // labels.
        String startTime = bean.getStartDate().substring(bean.getStartDate().length()-5);
        String endTime = bean.getEndDate().substring(bean.getEndDate().length()-5);
        // The hour marker must come after at least one digit. For "7小时30分钟", indexOf("小时") is 1,
        // so h becomes "7".
        if(bean.getDurationTime().indexOf("小时")>0){
            String h =bean.getDurationTime().substring(0,bean.getDurationTime().indexOf("小时"));
            hourText.setText(h);

            // Takes the two characters just before the minute marker. In "7小时30分钟" this is "30".
            // In "7小时5分钟" it yields "时5", and the branch below strips "时" to give "5".
            String m = bean.getDurationTime().substring(bean.getDurationTime().indexOf("分钟")-2,bean.getDurationTime().indexOf("分钟"));
            if(m.contains("时")){
                minusText.setText(m.replaceAll("时",""));
            }else{
                minusText.setText(m);
            }
            Log.e("jdoe", "minus00:" + m);
        }else{
            // With no hour part, everything before the minute marker is the minutes, for example
            // "45分钟" gives "45". The string must contain "分钟" or substring throws.
            String s = bean.getDurationTime().substring(0, bean.getDurationTime().indexOf("分钟"));
            hourText.setText("0");
            Log.e("jdoe", "minus:" + s);
            minusText.setText(s);
        }
        leftTimeText.setText(startTime);
        rightTimeText.setText(endTime);
        // Each type from "1" to "4" shows only its own progress image and hides the other three.
        // Types 1 and 2 set short-sleep advice, and types 3 and 4 set good-sleep advice. Any other
        // value leaves the previous images and tip unchanged.
        if(bean.getIntervalType().equals("1")){
            progressImage1.setVisibility(View.VISIBLE);
            progressImage2.setVisibility(View.INVISIBLE);
            progressImage3.setVisibility(View.INVISIBLE);
            progressImage4.setVisibility(View.INVISIBLE);
            tipText.setText("根据睡眠结果显示,您的睡眠时间过短,建议您调整作息时间,睡前注意适量运动,调整心情,注意饮食,培养合理睡眠习惯。睡眠对于神经发育、学习、记忆、情绪调节、心血管和代谢功能以及细胞毒素清除等重要功能也很重要。很明显,高质量的睡眠对健康和整体生活质量至关重。");
        }
        if(bean.getIntervalType().equals("2")){
            progressImage2.setVisibility(View.VISIBLE);
            progressImage1.setVisibility(View.INVISIBLE);
            progressImage3.setVisibility(View.INVISIBLE);
            progressImage4.setVisibility(View.INVISIBLE);
            tipText.setText("根据睡眠结果显示,您的睡眠时间较短,建议您调整作息时间,睡前注意适量运动,调整心情,注意饮食,培养合理睡眠习惯。睡眠对于神经发育、学习、记忆、情绪调节、心血管和代谢功能以及细胞毒素清除等重要功能也很重要。很明显,高质量的睡眠对健康和整体生活质量至关重。");
        }
        if(bean.getIntervalType().equals("3")){
            progressImage3.setVisibility(View.VISIBLE);
            progressImage1.setVisibility(View.INVISIBLE);
            progressImage2.setVisibility(View.INVISIBLE);
            progressImage4.setVisibility(View.INVISIBLE);
            tipText.setText("根据睡眠结果显示,您的睡眠情况良好,好的睡眠习惯有助于保证睡眠质量,良好的睡眠有助于保护人的身心健康,提升机体免疫力,消除人体疲劳。因此,请继续保持良好的睡眠习惯哦!");
        }
        if(bean.getIntervalType().equals("4")){
            progressImage4.setVisibility(View.VISIBLE);
            progressImage1.setVisibility(View.INVISIBLE);
            progressImage2.setVisibility(View.INVISIBLE);
            progressImage3.setVisibility(View.INVISIBLE);
            tipText.setText("根据睡眠结果显示,您的睡眠情况良好,好的睡眠习惯有助于保证睡眠质量,良好的睡眠有助于保护人的身心健康,提升机体免疫力,消除人体疲劳因此,请继续保持良好的睡眠习惯哦!");
        }
    }

    @Override
    public void onNetResult(Object result, int requestCode, String msg) {

    }

    @Override
    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {

    }

    //初始化的布局
    public View getRootView() {
        return rootView;
    }

    /**
     * Builds the presenter, then inflates without a parent so that getRootView can hand the view
     * to whatever hosts it.
     */
    public void onCreateView(Bundle savedInstanceState) {
        new SleepPlayPresenter(context,null);
        rootView =LayoutInflater.from(context).inflate(R.layout.fragment_sleep_play,null);
        bindViews(rootView);
    }

    /**
     * A non-empty list shows the list and time layout and hides the empty image, text and add
     * layout. Null or empty does the reverse. Exceptions, such as calling this before
     * onCreateView, are caught and printed.
     */
    public void setData(ArrayList<SleepPlayBean> sleepList) {
        this.sleepList =sleepList;
        try {
            if(sleepList!=null&&sleepList.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }
            // Null becomes an empty list, so the list view always receives a non-null list.
            recyclerView.setSleepDateLists(sleepList != null ? sleepList : new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
