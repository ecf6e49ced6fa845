/*
 * Shows a detail page for one of four exercises, taking its title, step text, muscle text and
 * three images from the "fragmentType" argument. onCreateView inflates the layout and binds the
 * views through initViews, and onResume then fills them, so the views always exist before any text
 * or image is set. A tap on the back arrow finishes the host activity, and a tap on the start
 * button opens ToolChallengeActivity.
 */
package com.garrilix.ydyb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.ToolChallengeActivity;

public class SportsDetailsFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = getClass().getName();

    private ImageView backBtn;
    private TextView contentTv;
    private TextView centerContentTv;
    private TextView titleTv;


    private ImageView titleImg;

    private ImageView centerImg;
    private ImageView centerImg2;


    /**
     * 初始化布局View
     */
    private void initViews(View rootView) {

        backBtn = rootView.findViewById(R.id.case_top_back);

        titleImg = rootView.findViewById(R.id.sportsdetails_title_img);
        centerImg = rootView.findViewById(R.id.sportsdetails_center_img);
        centerImg2 = rootView.findViewById(R.id.sportsdetails_center_img2);


        titleTv = rootView.findViewById(R.id.sportsdetails_title);
        contentTv = rootView.findViewById(R.id.sportsdetails_content);
        centerContentTv = rootView.findViewById(R.id.sportsdetails_center_centent);
        // Kept only as a local, because after its listener is set nothing else in the class
        // touches it.
        View startChallengeBtn = rootView.findViewById(R.id.startChallengeBtn);

        // Both listeners are this fragment, so onClick tells the two buttons apart by view id.
        backBtn.setOnClickListener(this);
        startChallengeBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // canClick gates every click before the id is even read; when it returns false the tap is
        // dropped for both buttons.
        if (!ClickUtils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.case_top_back) {//返回
            getActivity().finish();
//            点击即可开始挑战记录
        } else if (id == R.id.startChallengeBtn) {
            startActivity(new Intent(getActivity(), ToolChallengeActivity.class));

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sportsdetails, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Filling happens in onResume rather than onCreateView, so it repeats on every return to
        // this page, each time with the same result for the same arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key, or a null value under it, yields the straight-arm plank default; a
            // null bundle skips every block, leaving all text and images as the layout declares
            // them.
            String fragmenstType = arguments.getString("fragmentType", "直臂平板支撑");
            // The four checks are separate ifs, not else-if, but at most one can match since the
            // four names differ; a name that matches none leaves the views untouched.
            // equalsIgnoreCase acts like equals here, because these Chinese names have no letter
            // case.
            if (fragmenstType.equalsIgnoreCase("直臂平板支撑")) {

                contentTv.setText("1、在地板上以俯卧撑姿势开始，双臂分开略宽于肩宽，腹部持续紧张\n\n" +
                        "2、持双臂伸直，脚趾弯曲\n\n" + "3、保持肩、腰、脚踝在同一直线上");

                centerContentTv.setText("主要肌肉群 : 腹直肌\n\n" +
                        "其他肌肉 :  竖脊肌");
                titleTv.setText("直臂平板支撑");
                titleImg.setImageResource(R.mipmap.img_zbpb);
                centerImg.setImageResource(R.mipmap.img_zbpbjr);
                centerImg2.setImageResource(R.mipmap.img_zbpbjr2);

            }
            if (fragmenstType.equalsIgnoreCase("侧向平板支撑")) {

                contentTv.setText("1. 侧躺在瑜伽垫上，弯曲下方的手臂，用前臂将身体支撑起来，双腿并拢伸直，腰部挺直，使身体保持一条直线。\n\n" +
                        "2. 根据自身情况，保持这个动作一段时间，然后换另一边重复以上动作。");

                centerContentTv.setText("主要肌肉群 : 腹肌\n\n" +
                        "其他肌肉 :  肩部");
                titleTv.setText("侧向平板支撑");
                titleImg.setImageResource(R.mipmap.img_cxpb2);
                // The side plank reuses the straight-arm plank's first muscle image and the
                // crunch's second one, so only its title image is its own.
                centerImg.setImageResource(R.mipmap.img_zbpbjr);
                centerImg2.setImageResource(R.mipmap.img_jfjr3);

            }
            if (fragmenstType.equalsIgnoreCase("卷腹运动")) {

                contentTv.setText("1、运动中保持下巴与颈部夹角不变\n\n" +
                        "2、踮起脚尖\n\n" +
                        "3、腹部持续紧张");

                centerContentTv.setText("主要肌肉群 : 腹肌\n\n" +
                        "其他肌肉 :  无");
                titleTv.setText("卷腹运动");
                titleImg.setImageResource(R.mipmap.img_jf);
                centerImg.setImageResource(R.mipmap.img_zbpbjr);
                centerImg2.setImageResource(R.mipmap.img_jfjr3);

            }
            if (fragmenstType.equalsIgnoreCase("登山者")) {

                contentTv.setText("\n" +
                        "1. 身体俯撑在地面，以俯卧撑的姿势双手撑地，手臂伸直。然后一条腿向前弯曲，膝盖接近胸部。这是动作的起始位置。\n\n" +
                        "2. 保持双臂伸直撑地，快速轮换双腿的位置，做登山爬坡的动作。");
                centerContentTv.setText("主要肌肉群 : 股四头肌\n\n" +
                        "其他肌肉 :  胸肌 、 腘绳肌 、 肩部");
                titleTv.setText("登山者");
                // The mountain climber's second and third images are its own pair, while its title
                // image is shared by name with the side plank family.
                titleImg.setImageResource(R.mipmap.img_cxpb);
                centerImg.setImageResource(R.mipmap.img_dsjr);
                centerImg2.setImageResource(R.mipmap.img_dsjr2);

            }
        }


    }


    /**
     * Called from onCreateView right after initViews; its body is empty, so all page content comes
     * from onResume.
     */
    private void initData() {

    }


    @Override
    public void initImmersionBar() {
        // Passes "#ffffff" to two colour settings; TemperaturePlayAddFragment uses the same chain
        // without the (true, 0.2f) call.
        ImmersionBar.with(this).ᘌ().ᛒ(true).Ꮷ("#ffffff").ཇ("#ffffff").ચ(true, 0.2f).ᐗ();
    }


}
