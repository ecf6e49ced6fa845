/*
 * Lets the user type a body temperature and save it as one record. A tap on the save button runs
 * saveTemperature, which checks the text and sorts the value into one of six bands, each with a
 * label. It then stamps today's date as yyyy/MM/dd and inserts the record through
 * TemperaturePlayDao; the host activity is finished only when that returns true. The four String
 * fields hold the last record built and are overwritten on each save.
 */
package com.garrilix.ydyb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.TemperaturePlayBean;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.ydyb.R;
import com.today.step.lib.DateUtils;

import unnamed.TemperaturePlayDao;

public class TemperaturePlayAddFragment extends BaseFragment implements View.OnClickListener {

    String TAG = getClass().getName();

    private ImageView backBtn;
    private EditText temperatureEdit;
    private Button addBtn;

    /**
     * Written only by saveTemperature just before the bean is built; each successful parse
     * overwrites all four.
     */
    String temperatureStr;
    String intervalType;
    String remarksTip;
    String createDate;

    /**
     * 初始化布局View
     */
    private void initViews(View rootView) {

        backBtn = rootView.findViewById(R.id.temperature_play_add_back);
        temperatureEdit = rootView.findViewById(R.id.temperature_play_add_end);

        addBtn = rootView.findViewById(R.id.temperature_play_add_btn);

        temperatureEdit.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
    }

    /**
     * Returns false on blank input or text that is no number, after a toast, or when the insert
     * reports -1. The typed text is stored as entered with ℃ appended, e.g. "36.5" becomes
     * "36.5℃".
     */
    private boolean saveTemperature() {
        // Holds the raw text despite its name; spaces are trimmed only for the blank check.
        // Double.valueOf accepts surrounding whitespace, so " 36.5" parses and is stored as "
        // 36.5℃" with the space kept.
        String trim = temperatureEdit.getText().toString();
        if (trim.trim().equals("")) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }
        // So is text that is no number, such as a lone "." or "-".
        try {
            Double.valueOf(trim);
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }

        temperatureStr = trim + "℃";


        // Bands: ≤36 low, (36, 37.2] normal, (37.2, 38] low fever, (38, 39] moderate, (39, 41]
        // high, above 41 very high. Each boundary belongs to the lower band, e.g. 37.2 gives "2"
        // and 37.3 gives "3". The ranges don't overlap and together cover every finite value, so
        // exactly one block sets both fields.
        if (Double.valueOf(trim) <= 36) {

            intervalType = "1";
            remarksTip = "体温低";

        }
        if (Double.valueOf(trim) > 36 && Double.valueOf(trim) <= 37.2) {

            intervalType = "2";
            remarksTip = "正常";

        }
        if (Double.valueOf(trim) > 37.2 && Double.valueOf(trim) <= 38) {

            intervalType = "3";
            remarksTip = "低热";

        }
        if (Double.valueOf(trim) > 38 && Double.valueOf(trim) <= 39) {

            intervalType = "4";
            remarksTip = "中度热";

        }

        if (Double.valueOf(trim) > 39 && Double.valueOf(trim) <= 41) {

            intervalType = "5";
            remarksTip = "高热";

        }
        if (Double.valueOf(trim) > 41) {

            intervalType = "6";
            remarksTip = "超高热";

        }

        // Only the day is kept, with no time, so several readings taken on one day share the same
        // createDate.
        createDate = DateUtils.getCurrentDate("yyyy/MM/dd");


        TemperaturePlayDao temperaturePlayDao = TemperaturePlayDao.getInstance(getContext());
        TemperaturePlayBean temperaturePlayBean = new TemperaturePlayBean();
        temperaturePlayBean.setTemperatureStr(temperatureStr);
        temperaturePlayBean.setCreateDate(createDate);
        temperaturePlayBean.setIntervalType(intervalType);
        temperaturePlayBean.setRemarksTip(remarksTip);

        long insert = temperaturePlayDao.insert(temperaturePlayBean);
        // Only -1 counts as failure; any other returned value is taken as saved and lets onClick
        // close the page.
        return insert != -1;

    }

    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.temperature_play_add_back) {//返回
            getActivity().finish();
        } else if (id == R.id.temperature_play_add_end) {
            // 点击体温输入框不做处理
        } else if (id == R.id.temperature_play_add_btn) {//保存体温
            // On false the page stays open with the typed text still in the box, so the user can
            // correct it and tap save again.
            boolean b = saveTemperature();
            if (b) {
                getActivity().finish();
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
        View rootView = inflater.inflate(R.layout.fragment_temperature_play_add, container, false);
        initViews(rootView);
        return rootView;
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
        // Passes "#ffffff" to two colour settings, the same chain SportsDetailsFragment uses minus
        // its (true, 0.2f) call.
        ImmersionBar.with(this).ᘌ().ᛒ(true).Ꮷ("#ffffff").ཇ("#ffffff").ᐗ();

    }
}
