/*
 * Tracks a daily count of cups of water and shows it as a volume total, a check-in button and a
 * row of cup items. The count is kept in SpUtils under "KEY_TOOL_DW_COUNT" and drinkCount mirrors
 * it. onCreateView binds the views and calls updateUi. Each accepted tap on the check-in layout
 * adds one to the stored count and calls updateUi again, which rereads the count and redraws the
 * text, the button state and the list from that one value.
 */
package com.garrilix.ydyb.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.ToolDwItemBean;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.common.utils.ToolUtils;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.ydyb.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventReporter;
import unnamed.SpUtils;

public class DrinkWaterFragment extends BaseFragment implements View.OnClickListener {

    private TextView dayCountTv;
    private TextView signInText;
    private FrameLayout signInLayout;
    private RecyclerView recyclerView;
    /**
     * Multiplied by the cup count to get the displayed total: 3 cups give 750 in the day-count
     * string.
     */
    private int waterPerCup = 250;// 每杯水量
    /**
     * Sets both how many cup items are built and the count at which check-in is disabled.
     */
    private int targetCups = 8;// 目标
    /**
     * Overwritten on every updateUi call from storage or the reset, so assigning it anywhere else
     * has no lasting effect.
     */
    private int drinkCount = 0;// 已喝
    private FragmentActivity activity;
    private List<ToolDwItemBean> drinkItems;
    private CommonRecyclerAdapter<ToolDwItemBean> drinkAdapter;

    private void initViews(View view) {
        dayCountTv = view.findViewById(R.id.dayDwTv);
        signInText = view.findViewById(R.id.signInTv);
        signInLayout = view.findViewById(R.id.signInFl);
        FrameLayout targetLayout = view.findViewById(R.id.targetLay);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The check-in layout is the one view in this file wired to this fragment's onClick.
        signInLayout.setOnClickListener(this);

    }

    private void updateUi() {
        // When ToolUtils.isRecordedToday(64) is true, the count comes from storage. Otherwise today's
        // key is stored and the stored count and the field are set to 0.
        if (ToolUtils.isRecordedToday(64)) {
            drinkCount = SpUtils.INSTANCE.getInt("KEY_TOOL_DW_COUNT", 0);
        } else {
            SpUtils.INSTANCE.putString("KEY_TOOL_DW", ToolUtils.getTodayDate());
            SpUtils.INSTANCE.putInt("KEY_TOOL_DW_COUNT", 0);
            drinkCount = 0;
        }
        // getString fills the resource's format argument with the total volume, and Html.fromHtml
        // renders any markup that string carries.
        dayCountTv.setText(Html.fromHtml(getString(R.string.tool_dw_day_count, waterPerCup * drinkCount)));
        // A disabled view receives no clicks, so once drinkCount reaches targetCups further taps
        // stop raising the stored count; at 8 of 8 cups the layout turns off.
        signInLayout.setEnabled(drinkCount < targetCups);
        if (drinkCount >= targetCups) {
            signInText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            signInText.setText("今日饮水量已达标");
        } else {
            signInText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tool_dw_icon_cup, 0, 0, 0);
            signInText.setText("喝水打卡");
        }

        // The item list is built once, with ids 1 through targetCups, and reused on later calls so
        // the adapter keeps holding the same list object.
        if (drinkItems == null) {
            drinkItems = new ArrayList<>();
            for (int i = 0; i < targetCups; i++) {
                drinkItems.add(new ToolDwItemBean(i + 1));
            }
        }
        for (ToolDwItemBean itemBean : drinkItems) {
            // An item is marked drunk when its id is at most the count: with drinkCount 3, items 1
            // to 3 are marked and 4 to 8 are not.
            itemBean.setDrink(itemBean.getId() <= drinkCount);
        }
        // Reported on every updateUi call, including the first one from onCreateView, not only
        // after a tap.
        EventReporter.report("点击喝水", "");
        // The adapter is created on the first call and attached to the RecyclerView; later calls
        // only notify it, because the flags were changed in place on the list it already holds.
        if (drinkAdapter == null) {
            drinkAdapter = new CommonRecyclerAdapter<ToolDwItemBean>(activity, R.layout.item_tool_dw_drink, drinkItems) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, ToolDwItemBean item, int position) {
                    TextView itemTv = helper.getView(R.id.itemTv);
                    if (item.isDrink()) {
                        // Drunk items get their text cleared and the filled drop image; the other
                        // branch changes only the background and leaves the text as it is.
                        itemTv.setText("");
                        itemTv.setBackgroundResource(R.mipmap.img_shuidi2);
                    } else {
                        itemTv.setBackgroundResource(R.mipmap.img_shuidi_normal);
                    }
                }
            };
            recyclerView.setAdapter(drinkAdapter);
        } else {
            drinkAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // The tap is handled only when ClickUtils.canClick() returns true; otherwise it is
        // dropped.
        if (!ClickUtils.canClick()) {
            return;
        }
        if (view.getId() == R.id.signInFl) {
            // Increments the stored value rather than drinkCount; updateUi then rereads it, or
            // resets it to 0 if the today check fails.
            int count = SpUtils.INSTANCE.getInt("KEY_TOOL_DW_COUNT", 0);
            SpUtils.INSTANCE.putInt("KEY_TOOL_DW_COUNT", count + 1);
            updateUi();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for building the adapter in updateUi, which runs a few lines later in this same
        // method.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_drinkwater, container, false);
        initViews(view);
        updateUi();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

}
