/*
 * Gives the 赢千元 home page typed access to its views, each found once by id under the root, and
 * stores the page's data state and the page itself. The title bar is an include, wrapped as a
 * LayoutTitleBinding around its root. setHomeNet and setFragment store their value and raise its
 * BR id without touching any view, so the page renders the state itself.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.AnswerWinHomeFragment;
import com.garrilix.common.bean.xyjb.AnswerWinHomeBean;
import com.garrilix.common.network.ResultState;
import com.garrilix.common.widget.PullRefreshLayout;
import com.garrilix.common.widget.TextProgressBar;
import com.garrilix.mvvm.base.PlainBinding;

/** Binding of frament_answer_win_home: the 赢千元 page's views, its data and page. */
public class FramentAnswerWinHomeBinding extends PlainBinding {
    @NonNull
    public final LayoutTitleBinding layoutTitle;
    @NonNull
    public final FrameLayout flStatusBar;
    @NonNull
    public final PullRefreshLayout srlRefresh;
    @NonNull
    public final View sclMusicSwitch;
    @NonNull
    public final ImageView ivMusic;
    @NonNull
    public final RecyclerView rvWithdraw;
    @NonNull
    public final TextView stvScrollTip;
    @NonNull
    public final TextView stvRule;
    @NonNull
    public final View clGoAnswer;
    @NonNull
    public final ImageView ivShake;
    @NonNull
    public final TextView tvPassStatus;
    @NonNull
    public final TextProgressBar tpbPassProgressbar;
    @NonNull
    public final TextView tvPassTip;
    /**
     * The rolling info is a ViewFlipper; this binding only holds it and adds no lines.
     */
    @NonNull
    public final ViewFlipper vfRollingInfo;
    /**
     * The latest load state of the home data, null until the page sets one.
     */
    @Nullable
    private ResultState<AnswerWinHomeBean> homeNet;
    @Nullable
    private AnswerWinHomeFragment fragment;

    public FramentAnswerWinHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Found by the include's id; that view is the title bar's root.
        layoutTitle = new LayoutTitleBinding(root.findViewById(R.id.layout_title));
        flStatusBar = root.findViewById(R.id.fl_status_bar);
        srlRefresh = root.findViewById(R.id.srl_refresh);
        sclMusicSwitch = root.findViewById(R.id.scl_music_switch);
        ivMusic = root.findViewById(R.id.iv_music);
        rvWithdraw = root.findViewById(R.id.rv_withdraw);
        stvScrollTip = root.findViewById(R.id.stv_scroll_tip);
        stvRule = root.findViewById(R.id.stv_rule);
        clGoAnswer = root.findViewById(R.id.cl_go_answer);
        ivShake = root.findViewById(R.id.iv_shake);
        tvPassStatus = root.findViewById(R.id.tv_pass_status);
        // Typed as TextProgressBar so the page can call its own methods without a cast.
        tpbPassProgressbar = root.findViewById(R.id.tpb_pass_progressbar);
        tvPassTip = root.findViewById(R.id.tv_pass_tip);
        vfRollingInfo = root.findViewById(R.id.vf_rolling_info);
        setRootTag(root);
    }

    /**
     * No equality check is made, so setting the same state again still raises BR.homeNet.
     */
    public void setHomeNet(@Nullable ResultState<AnswerWinHomeBean> homeNet) {
        this.homeNet = homeNet;
        notifyPropertyChanged(BR.homeNet);
    }

    /**
     * Stores the page and raises BR.fragment; nothing here reads it back.
     */
    public void setFragment(@Nullable AnswerWinHomeFragment fragment) {
        this.fragment = fragment;
        notifyPropertyChanged(BR.fragment);
    }
}
