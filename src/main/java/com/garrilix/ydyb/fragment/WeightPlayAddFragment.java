/*
 * Form for entering age, height in centimetres, weight in kilograms and gender, which turns them
 * into a BMI, a body-fat ratio and one of four BMI bands, then stores one WeightPlayBean through
 * WeightRecordDao. onCreateView builds the views and registers this fragment as the click
 * listener. The gender clicks set the shared gender field, which the save step reads later. A save
 * that passes validation and returns a non-failure insert result closes the hosting activity.
 */
package com.garrilix.ydyb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.WeightPlayBean;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.ydyb.R;
import com.today.step.lib.DateUtils;

import unnamed.WeightRecordDao;

public class WeightPlayAddFragment extends BaseFragment implements View.OnClickListener {

    private EditText ageEdit, heightEdit, weightEdit;
    private ImageView backButton;
    private Button addButton;

    private ImageView boyImg, girlImg;
    /**
     * Read only by the body-fat formula, where 1 subtracts 10.8 and 0 subtracts nothing; the
     * gender image clicks are the only place it changes, so it counts as 1 until the girl image is
     * tapped.
     */
    int gender = 1; //1:男 0:女

    /**
     * Results of the latest save, kept as fields; each save overwrites them before the record is
     * built.
     */
    String date, weight,bmiStr,bodyFat, intervalType, remarksTip;

    public WeightPlayAddFragment() {
        getClass().getName();
    }

    public boolean isImmersionEnabled() {
        return true;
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

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_weight_play_add, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private FrameLayout layout;

    /**
     * Runs from onCreateView, so clicks can only arrive once every view here is bound; this
     * fragment handles all four clickable views in onClick.
     */
    private void initViews(View view) {

        backButton=view.findViewById(R.id.weight_play_add_back);
        ageEdit=view.findViewById(R.id.weight_play_add_myAge);

        boyImg=view.findViewById(R.id.weight_play_boy_img);
        girlImg=view.findViewById(R.id.weight_play_girl_img);

        layout=view.findViewById(R.id.weight_play_layout);
        heightEdit=view.findViewById(R.id.weight_play_add_myheight_str);
        weightEdit=view.findViewById(R.id.weight_play_add_myweight_str);
        addButton=view.findViewById(R.id.weight_play_add_btn);


        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        boyImg.setOnClickListener(this);
        girlImg.setOnClickListener(this);



    }



    //boolean 是否保存成功
    private boolean addHealthRecordData() {
        String age=ageEdit.getText().toString();
        String height=heightEdit.getText().toString();
        String weightStr=weightEdit.getText().toString();


        // Whitespace-only input counts as empty. Present but non-numeric input is not checked, so
        // Double.valueOf or Integer.valueOf below throws NumberFormatException; age must be a
        // whole number.
        if(age.trim().equals("") ||height.trim().equals("") ||weightStr.trim().equals("") ) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }

        weight=weightStr;
        //身体质量指数(BMI) = 体重（kg）÷ 身高^2（m）
        //body_mass=weight(Kg)/(height/100)^2
        bmiStr=String.valueOf(Double.valueOf(weight)/(Math.pow(Double.valueOf(height)/100, 2)));
        //体脂率（BFR）=(1.20 × BMI) + (0.23 × Age) － 5.4 － 10.8 × Gender
        bodyFat=String.valueOf(Double.valueOf(bmiStr)*1.20+Integer.valueOf(age)*0.23-5.4-10.8*gender);


        // The four checks cover adjacent ranges, so exactly one matches a finite BMI. A NaN BMI,
        // as from 0 weight over 0 height, matches none and keeps the previous save's values (null
        // on the first).
        if(Double.valueOf(bmiStr) < 18.5) {
            intervalType="1";  //偏瘦
            remarksTip="体重过低";
        }
        if(Double.valueOf(bmiStr) >= 18.5 && Double.valueOf(bmiStr) < 24.0) {
            intervalType="2";  //正常
            remarksTip="正常";
        }
        if(Double.valueOf(bmiStr) >= 24.0 && Double.valueOf(bmiStr) < 28.0) {
            intervalType="3"; //超重
            remarksTip="超重";
        }

        if(Double.valueOf(bmiStr) >= 28.0 ) {
            intervalType="4"; //肥胖
            remarksTip="肥胖";
        }


        date= DateUtils.getCurrentDate("yyyy/MM/dd") ;

        WeightRecordDao healthDao= WeightRecordDao.getInstance(getContext());
        //插入
        WeightPlayBean obj = new WeightPlayBean();
        obj.setWeightStr(weight+"Kg");  //重量
        //保留两位小数
        int bmiIndex=bmiStr.indexOf(".");

        obj.setBmiStr(bmiStr.substring(0,Math.min(bmiIndex +3, bmiStr.length())));   //bmi

        obj.setCreateDate(date);   //日期

        int bfrIndex=bodyFat.indexOf(".");

        obj.setBodyFatRatio(bodyFat.substring(0,Math.min(bfrIndex+3, bodyFat.length()))); //体脂率

        obj.setIntervalType(intervalType);   //区间类型  1:偏瘦 2:正常 3:超重 4:肥胖

        obj.setRemarksTip(remarksTip);   //remarks_tip


        // The DAO signals failure with -1; any other return counts as saved.
        boolean isSaved = healthDao.insert(obj) == -1 ? false : true;

        return isSaved;
    }






    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.weight_play_boy_img) { //男
            boyImg.setImageResource(R.mipmap.img_boy_selected);
            girlImg.setImageResource(R.mipmap.img_girl_normal);
            gender=1;
        } else if (id == R.id.weight_play_girl_img) {  //女
            boyImg.setImageResource(R.mipmap.img_boy_normal);
            girlImg.setImageResource(R.mipmap.img_girl_selected);
            gender=0;
        } else if (id == R.id.weight_play_add_back) {  //返回
            getActivity().finish();
        } else if (id == R.id.weight_play_add_btn) {  //保存
            // The activity closes only after a successful save; after a failed check the toast is
            // already shown and the form stays open.
            if(addHealthRecordData()) { //成功
                getActivity().finish();
            }
        }

    }


}
