/*
 * A hand-written view holder for the sleep record result screen. The constructor looks up every
 * view by id once, passes the view under include_title to IncludeTitleBarBinding, and tags the
 * root. Its two variables, a RecordViewModel and the fragment's FinishHandler, are plain fields.
 * Each setter stores the value and then calls notifyPropertyChanged, and each getter returns
 * whatever was set last, or null before any set.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.walk.BR;
import com.garrilix.walk.R;
import com.garrilix.walk.sleep.ui.fragment.SleepRecordResultFragment;
import com.garrilix.walk.sleep.viewmodel.RecordViewModel;
import com.garrilix.mvvm.base.PlainBinding;

/** Binding of fragment_sleep_record_result: the night's figures, its recordings and the banner. */
public class FragmentSleepRecordResultBinding extends PlainBinding {
    @NonNull
    public final IncludeTitleBarBinding includeTitle;
    @NonNull
    public final RecyclerView topRv;
    @NonNull
    public final RecyclerView resultRv;
    @NonNull
    public final TextView tvRecordCount;
    @NonNull
    public final View emptyIv;
    @NonNull
    public final View emptyTv;
    @NonNull
    public final FrameLayout ttExpressContainer;
    @NonNull
    public final View statusBar;
    @Nullable
    private RecordViewModel viewModel;
    @Nullable
    private SleepRecordResultFragment.FinishHandler proxyClick;

    public FragmentSleepRecordResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 where FragmentWithdrawBinding's constructor takes localFieldCount.
        super(bindingComponent, root, 0);
        // The view under include_title must be a TitleBar, because findViewById's result is
        // inferred as IncludeTitleBarBinding's parameter type; any other view type throws
        // ClassCastException here.
        includeTitle = new IncludeTitleBarBinding(root.findViewById(R.id.include_title));
        topRv = root.findViewById(R.id.top_rv);
        resultRv = root.findViewById(R.id.result_rv);
        tvRecordCount = root.findViewById(R.id.tv_record_count);
        emptyIv = root.findViewById(R.id.empty_iv);
        emptyTv = root.findViewById(R.id.empty_tv);
        ttExpressContainer = root.findViewById(R.id.tt_express_container);
        statusBar = root.findViewById(R.id.status_bar);
        setRootTag(root);
    }

    @Nullable
    public RecordViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable RecordViewModel viewModel) {
        // The field is set before notifyPropertyChanged, so anything reacting to the notice
        // already reads the new model through getViewModel.
        this.viewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Nullable
    public SleepRecordResultFragment.FinishHandler getProxyClick() {
        return proxyClick;
    }

    public void setProxyClick(@Nullable SleepRecordResultFragment.FinishHandler proxyClick) {
        // Same order as setViewModel: store first, then notify, so getProxyClick already returns
        // the new handler.
        this.proxyClick = proxyClick;
        notifyPropertyChanged(BR.proxyClick);
    }
}
