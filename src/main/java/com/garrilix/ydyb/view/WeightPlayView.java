/*
 * Drives a weight record screen in the same way as the temperature screen: createView inflates and
 * binds the layout, the three tabs post EventBus messages with distinct what codes, and the top
 * time layout opens WeightPlayAddActivity. setWeightPlayList toggles between the record list and
 * the empty placeholder. A tapped record lands in onItemClick, which writes its BMI and body fat
 * ratio into the two center labels and lights one of four interval indicators with a matching tip.
 * Every view field is set only in createView, so that method has to be called first.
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

import com.garrilix.common.bean.WeightPlayBean;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.WeightPlayAddActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import unnamed.SleepPlayPresenter;

public class WeightPlayView implements View.OnClickListener, WeightPlayRecycerView.OnWeightItemClickListener, HttpHelper.NetCallback {

    private TextView tabOne;
    private LinearLayout tabTwo;
    private TextView tabThree;
    private LinearLayout timeLayout;
    private LinearLayout topTimeLayout;
    private WeightPlayRecycerView recycler;

    /**
     * Receive the BMI and body fat strings of the tapped record.
     */
    private TextView centerLeftText,centerRightText;
    /**
     * One indicator per intervalType from 1 to 4.
     */
    private ImageView progress1,progress2,progress3,progress4;

    View rootView;

    private final Context context;

    /**
     * Last non-null list given to setWeightPlayList.
     */
    private ArrayList<WeightPlayBean> weightPlayList;

    public WeightPlayView(Context context) {
        this.context=context;
    }

    /**
     * Uses the same what codes as the temperature screen, and the posted message carries nothing
     * else that identifies which screen sent it.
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
     * Binds views by id and registers listeners, as in the temperature screen; a missing id makes
     * the following listener registration throw.
     */
    private void bindViews(View view) {
        tabOne = view.findViewById(R.id.weight_play_one);
        tabTwo = view.findViewById(R.id.weight_play_two);
        tabThree = view.findViewById(R.id.weight_play_three);
        timeLayout = view.findViewById(R.id.weight_play_time_Layout);
        topTimeLayout = view.findViewById(R.id.weight_play_top_timelayout_no);
        recycler = view.findViewById(R.id.weight_play_bot_recycler);

        centerLeftText=view.findViewById(R.id.weight_center_left_t);
        centerRightText=view.findViewById(R.id.weight_center_rigth_t);
        progress1=view.findViewById(R.id.weight_center_Progress_1);
        progress2=view.findViewById(R.id.weight_center_Progress_2);
        progress3=view.findViewById(R.id.weight_center_Progress_3);
        progress4=view.findViewById(R.id.weight_center_Progress_4);

        addLayout=view.findViewById(R.id.weight_play_add_Layout);
        tipText=view.findViewById(R.id.weight_bot_tip);

        // Sends taps on list rows to onItemClick.
        recycler.setOnClickItemListener(this);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);

        emptyImage=view.findViewById(R.id.weight_play_bot_noimg);
        emptyText=view.findViewById(R.id.weight_play_bot_notext);

        topTimeLayout.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Ids that are not handled fall through and do nothing.
        switch (v.getId()) {
            case R.id.weight_play_one:
                postTabOneEvent();
                break;
            case R.id.weight_play_two:
                postTabTwoEvent();
                break;
            case R.id.weight_play_three:
                Message message = new Message();
                message.what = 209715;
                EventBus.getDefault().post(message);
                break;
            case R.id.weight_play_top_timelayout_no:
                Intent intent = new Intent(context, WeightPlayAddActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    private TextView emptyText,tipText;
    private ImageView emptyImage;
    private LinearLayout addLayout;

    /**
     * The labels are filled before the interval check, so even an unrecognised type still
     * refreshes BMI and body fat. Types 1 to 4 then show one indicator and its tip; for example,
     * type 3 shows progress3 and the overweight-risk advice.
     */
    @Override
    public void onItemClick(WeightPlayBean bean) {
        bean.getCreateDate();
        String bmiStr=bean.getBmiStr();
        String bodyFatRatio=bean.getBodyFatRatio();
        centerLeftText.setText(bmiStr);
        centerRightText.setText(bodyFatRatio);

        if (bean.getIntervalType().equals("1")){
            progress1.setVisibility(View.VISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress4.setVisibility(View.INVISIBLE);
            tipText.setText("BMI偏低，研究显示过瘦的人因脂肪过低，相对更容易发生胃下垂、肾下垂等问题，且生病后恢复的速度也较常人慢。建议适当增肥。");
        }
        if (bean.getIntervalType().equals("2")){
            progress2.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            progress4.setVisibility(View.INVISIBLE);
            tipText.setText("您的BMI处于正常,请继续保持理想体重,健康饮食和有规律的锻炼是很必要的。你会发现你的血压、血脂和血糖都会明显降低。");
        }
        if (bean.getIntervalType().equals("3")){
            progress3.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress4.setVisibility(View.INVISIBLE);
            tipText.setText("健康问题征随着你体重的增加而增加，患糖尿病、心脏病、胆固醇过高和高血压的风险正在逐渐加大。建议改变生活方式以起到控制甚至减轻体重的目的。");
        }
        if (bean.getIntervalType().equals("4")){
            progress4.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.INVISIBLE);
            progress2.setVisibility(View.INVISIBLE);
            progress3.setVisibility(View.INVISIBLE);
            tipText.setText("你被封为肥胖达人了，需要减重了。饮食方面，在均衡膳食的同时应减少热量的摄入。同时辅以规律的、中等强度身体锻炼。");
        }
    }

    @Override
    public void onNetResult(Object result, int requestCode, String msg) {

    }

    @Override
    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {

    }


    public View getRootView() {
        return rootView;
    }

    /**
     * The bundle is ignored; the layout is inflated without a parent and is exposed through
     * getRootView.
     */
    public void createView(Bundle bundle) {
        new SleepPlayPresenter(context, null);
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_weight_play, null);
        bindViews(rootView);
    }


    /**
     * A null list returns at once and leaves the previous list, visibility and recycler content
     * untouched, while the temperature screen treats null as empty. An empty list shows the
     * placeholder, and otherwise the list is shown. Exceptions are printed and dropped.
     */
    public void setWeightPlayList(ArrayList<WeightPlayBean> weightPlayList) {
        if(weightPlayList==null) return;
        this.weightPlayList=weightPlayList;
        try {
            if (weightPlayList!=null&&weightPlayList.size()>0){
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

            // Passes the caller's list reference straight to the recycler.
            recycler.setSleepDateLists(weightPlayList);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
