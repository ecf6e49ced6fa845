/*
 * Holds the wallet page's views, each found once by id under the root, plus two values the page
 * hands in. The title bar is an included layout, so it is wrapped in a LayoutTitleBinding around
 * that include's root rather than kept as a single view. setWalletResponse and setFragment only
 * store their value and raise a change for its BR id. No view is updated from them here, so the
 * page must fill the views itself.
 */
package com.garrilix.answer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment;
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean;
import com.garrilix.common.network.ApiResponse;
import com.garrilix.common.widget.PullRefreshLayout;
import com.garrilix.mvvm.base.PlainBinding;

/** Binding of fragment_user_wallet: the level wallet's views, its data and page. */
public class FragmentUserWalletBinding extends PlainBinding {
    @NonNull
    public final LayoutTitleBinding layoutTitleBar;
    @NonNull
    public final FrameLayout flStatusBar;
    @NonNull
    public final View ivBack;
    @NonNull
    public final TextView tvWithdrawDetail;
    @NonNull
    public final TextView tvBtnWithdraw;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvWithdraw;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvLevel;
    @NonNull
    public final TextView tvLevelDesc;
    @NonNull
    public final TextView tvTaskRemainedCount;
    @NonNull
    public final TextView tvNoData;
    /**
     * The last wallet answer that was set; it may be null and is only stored.
     */
    @Nullable
    private ApiResponse<AnswerWithdrawBean.Result> walletResponse;
    /**
     * The page that owns this binding, kept for the binding's variables; nothing here reads it.
     */
    @Nullable
    private UserWalletFragment fragment;

    public FragmentUserWalletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The include's root is found by the include's id and wrapped, so the title's children are
        // reached through getRoot.
        layoutTitleBar = new LayoutTitleBinding(root.findViewById(R.id.layout_title_bar));
        flStatusBar = root.findViewById(R.id.fl_status_bar);
        ivBack = root.findViewById(R.id.iv_back);
        tvWithdrawDetail = root.findViewById(R.id.tv_withdraw_detail);
        tvBtnWithdraw = root.findViewById(R.id.tv_btn_withdraw);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvWithdraw = root.findViewById(R.id.rv_withdraw);
        tvMoney = root.findViewById(R.id.tv_money);
        tvLevel = root.findViewById(R.id.tv_level);
        tvLevelDesc = root.findViewById(R.id.tv_level_desc);
        tvTaskRemainedCount = root.findViewById(R.id.tv_task_remained_count);
        tvNoData = root.findViewById(R.id.tv_no_data);
        setRootTag(root);
    }

    /**
     * Raises BR.walletResponse so registered property callbacks run; the views keep their current
     * contents.
     */
    public void setWalletResponse(@Nullable ApiResponse<AnswerWithdrawBean.Result> walletResponse) {
        this.walletResponse = walletResponse;
        notifyPropertyChanged(BR.walletResponse);
    }

    /**
     * Stores the page and raises BR.fragment, with no equality check, so setting the same page
     * again still notifies.
     */
    public void setFragment(@Nullable UserWalletFragment fragment) {
        this.fragment = fragment;
        notifyPropertyChanged(BR.fragment);
    }
}
