/*
 * Form for adding one sleep record: the user picks a start and an end, each with a date dialog
 * followed by a time dialog, and saving computes the duration, rates it and inserts it through
 * SleepPlayDao. Each pick fills fields that validateAndSave reads: the text shown in the view, a
 * shorter text to store, minutes since midnight and a day number; the end pick also sets
 * createDate. Saving does nothing until both times are picked, and the activity finishes only when
 * the insert returns an id other than -1.
 */
package com.garrilix.ydyb.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.SleepPlayBean;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.ydyb.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.SleepPlayDao;

public class SleepPlayAddFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backIv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private Button submitBtn;//保存
    private FragmentActivity activity;

    String createDate,startTimeText,endTimeText,duration,remarks,intervalType;
    /**
     * -1 marks a time not yet picked; validateAndSave refuses to save while either is still -1.
     */
    int startMinutes=-1,endMinutes=-1;//开始、结束时间的分钟
    /**
     * Day number counted from 1970 (the calendar's days, at noon). It is only compared as a
     * difference, never shown.
     */
    int startDayValue,endDayValue;//开始、结束时间的天

    public SleepPlayAddFragment() {
        getClass().getName();
    }


    private void initViews(View view) {
        backIv = view.findViewById(R.id.sleep_play_add_back);
        startTimeTv = view.findViewById(R.id.sleep_play_add_start);
        endTimeTv = view.findViewById(R.id.sleep_play_add_end);
        submitBtn = view.findViewById(R.id.sleep_play_add_btn);

        endTimeTv.setOnClickListener(this);
        startTimeTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

    }

    private boolean validateAndSave() {
        // Missing picks return false with no toast, so the button does nothing visible.
        if(createDate==null||startTimeText==null||endTimeText==null||startMinutes==-1||endMinutes==-1){
            return false;
        }
        // Compares days only; an end earlier on the same day passes here and is caught by the
        // checks below.
        if((endDayValue-startDayValue) < 0){
            ToastUtils.showShort("结束时间必须大于开始时间哦！");
            return false;
        }
        int startTime = startMinutes;
        // End minutes are shifted by whole days so both values count from the start day's
        // midnight: start 23:30 is 1410, end 07:15 the next day is 435 + 1440 = 1875, a 465-minute
        // difference.
        int endTime = endMinutes+(endDayValue-startDayValue)*24*60;
        int differenceTime = endTime-startTime;
        // Integer division and remainder truncate toward zero, so a same-day end 20 minutes early
        // (10:30 to 10:10, −20) gives hour 0 and minute −20, and 9:00 to 7:30 (−90) gives hour −1.
        int differenceTimeHour = differenceTime/60;
        int differenceTimeMinute = differenceTime%60;
        int differenceTimeDay = endDayValue-startDayValue;

        if(differenceTimeDay<0){
            ToastUtils.showShort("结束时间必须大于开始时间哦！");
            return false;
        }else if(differenceTimeDay==0&&differenceTimeHour<0){
            ToastUtils.showShort("结束时间必须大于开始时间哦！");
            return false;
        }else if(differenceTimeDay==0&&differenceTimeHour==0&&differenceTimeMinute<0){
            ToastUtils.showShort("结束时间必须大于开始时间哦！");
            return false;
        }
        // Hours appear only for at least one whole hour: 465 minutes becomes "7小时45分钟", 40 minutes
        // becomes "40分钟".
        if(differenceTimeHour>0){
            duration = differenceTimeHour+"小时";
            duration = duration+differenceTimeMinute+"分钟";
        }else{
            duration = differenceTimeMinute+"分钟";
        }
        // The rating uses whole hours only: 6h59m counts as 6 and gets type "2", 9h59m counts as 9
        // and gets "3", 10h gets "4". Each band sets the remark text and intervalType together.
        if(differenceTimeHour<6){
            remarks = "差";
            intervalType = "1";
        }else if(differenceTimeHour>=6&&differenceTimeHour<7){
            remarks = "尚可";
            intervalType = "2";
        }else if(differenceTimeHour>=7&&differenceTimeHour<=9){
            remarks = "良好";
            intervalType = "3";
        }else if(differenceTimeHour>9){
            remarks = "睡多了";
            intervalType = "4";
        }
        SleepPlayDao sleepPlayDao = SleepPlayDao.getInstance(getContext());
        SleepPlayBean sleepPlayBean = new SleepPlayBean();
        // The stored start and end texts are the month/day form with zero-padded minutes, not the
        // full text shown in the views; createDate is the end date with its year.
        sleepPlayBean.setStartDate(startTimeText);
        sleepPlayBean.setDurationTime(duration);
        sleepPlayBean.setCreateDate(createDate);
        sleepPlayBean.setEndDate(endTimeText);
        sleepPlayBean.setIntervalType(intervalType);
        sleepPlayBean.setRemarksTip(remarks);
        // An id of -1 is treated as a failed insert, which keeps the form open.
        long id = sleepPlayDao.insert(sleepPlayBean);
        if(id!=-1){
            return true;
        }
        return false;
    }

    private void showDateTimePicker(View view, String type) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(getContext(),android.R.style.Theme_Material_Light_Dialog_Alert, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        final StringBuffer stringBufferStartDate = new StringBuffer();
                        final StringBuffer stringBufferStart4Day = new StringBuffer();
                        final StringBuffer stringBufferEndDate = new StringBuffer();

                        // Text for the view is year/month/day, with month + 1 because DatePicker
                        // months start at 0.
                        stringBufferStartDate.append(year + "/" + (month + 1) + "/" + day);

                        if(type.equals("startTime")){
                            stringBufferStart4Day.append((month + 1) + "/" + day);
                            // Dividing noon of the chosen day by a day's milliseconds gives
                            // numbers whose difference between two dates is the count of days
                            // between them; using noon keeps an hour of daylight-saving shift from
                            // changing that difference.
                            startDayValue = (int) (new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis() / 86400000L);
                        }
                        if(type.equals("endTime")){
                            createDate = year + "/" + (month + 1) + "/" + day;
                            stringBufferEndDate.append((month + 1) + "/" + day);
                            endDayValue = (int) (new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis() / 86400000L);
                        }


                        // The time dialog opens right after a date is set, starting at the current
                        // time in 24-hour form. If it is cancelled, the day value above has
                        // already changed but the minutes and text keep their earlier values.
                        new TimePickerDialog(getContext(),android.R.style.Theme_Material_Light_Dialog_Alert, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker datePicker,  int hour, int minute) {
                                // The view text keeps unpadded minutes (22:5), while the stored
                                // text below pads them (22:05).
                                stringBufferStartDate.append("  " + hour + ":" + minute);
                                ((TextView)view).setText(stringBufferStartDate);


                                if(type.equals("startTime")){
                                    String minuteTime = minute<10?"0"+minute:minute+"";
                                    stringBufferStart4Day.append("  " + hour + ":" + minuteTime);
                                    startTimeText = stringBufferStart4Day.toString();
                                    startMinutes = hour*60+minute;
                                }
                                if(type.equals("endTime")){
                                    String minuteTime = minute<10?"0"+minute:minute+"";
                                    stringBufferEndDate.append("  " + hour + ":" + minuteTime);
                                    endTimeText = stringBufferEndDate.toString();
                                    endMinutes = hour*60+minute;
                                }
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                    }
                },
                // 设置初始日期
                c.get(Calendar.YEAR),//设置初始日期的年
                c.get(Calendar.MONTH),//设置初始日期的月
                c.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id ==  R.id.sleep_play_add_back){
            getActivity().finish();
        }else if(id == R.id.sleep_play_add_end){
            // The target TextView is passed so the picker callback can write the chosen date and
            // time into it.
            showDateTimePicker(endTimeTv,"endTime");
        }else if(id == R.id.sleep_play_add_start){
            showDateTimePicker(startTimeTv,"startTime");
        }else if(id == R.id.sleep_play_add_btn){//添加
            boolean flag = validateAndSave();
            if(flag){
                // Uses the activity captured in onCreateView; the back button calls getActivity()
                // instead.
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_sleep_play_add, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.ᘌ();
        immersionBar.ᛒ(true);
        immersionBar.Ꮷ("#ffffff");
        immersionBar.ཇ("#ffffff");
        immersionBar.ᐗ();
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }
}
