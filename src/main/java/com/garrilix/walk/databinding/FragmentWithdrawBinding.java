/*
 * An abstract view holder for the withdraw screen, whose nested Top, Bottom and Task classes each
 * hold the views of one block, looked up inside that block's own root. The constructor resolves
 * everything once, in place. FragmentWithdrawBindingImpl supplies setClickProxy, the click wiring
 * and the writes to mClickProxy, while getClickProxy here only reads that shared field.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.walk.R;
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment;
import com.garrilix.mvvm.base.PlainBinding;

/**
 * Typed view holder for the fragment_withdraw layout: the balance on top, the amounts grid, the
 * submit button and the video task strip at the bottom; clickProxy hears the taps.
 */
public abstract class FragmentWithdrawBinding extends PlainBinding {

    /** The balance block. */
    public static final class Top {
        @NonNull
        public final TextView money;

        Top(View root) {
            // The lookup runs on the view found under top_layout, so money has to sit inside that
            // block.
            money = root.findViewById(R.id.money);
        }
    }

    /** The video task strip. */
    public static final class Task {
        @NonNull
        public final View taskGroup;
        @NonNull
        public final TextView taskTitle;
        @NonNull
        public final ImageView leftIcon;
        @NonNull
        public final ProgressBar progressBar;
        @NonNull
        public final ImageView statusIcon;

        Task(View root) {
            taskGroup = root.findViewById(R.id.task_group);
            taskTitle = root.findViewById(R.id.task_title);
            leftIcon = root.findViewById(R.id.left_icon);
            progressBar = root.findViewById(R.id.progress_bar);
            statusIcon = root.findViewById(R.id.status_icon);
        }
    }

    /** The bottom block around the task strip. */
    public static final class Bottom {
        @NonNull
        public final View taskContainer;
        @NonNull
        public final Task taskLayout;

        /**
         * Bottom's root is the view under bottom_layout, and Task reuses it, so the task strip's
         * views are found within the bottom block rather than the whole screen.
         */
        Bottom(View root) {
            taskContainer = root.findViewById(R.id.task_container);
            taskLayout = new Task(root);
        }
    }

    @NonNull
    public final View rootLayout;
    @NonNull
    public final Top topLayout;
    @NonNull
    public final Bottom bottomLayout;
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final ImageView submitBtn;
    @NonNull
    public final View videoTip;

    /**
     * Written only by the subclass's setClickProxy and null until then;
     * FragmentWithdrawBindingImpl ignores taps while it is null.
     */
    @Bindable
    protected WithdrawFragment.ClickHandler mClickProxy;

    protected FragmentWithdrawBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        rootLayout = root.findViewById(R.id.root_layout);
        // Top and Bottom receive the block views, not root, which narrows each of their lookups to
        // that block.
        topLayout = new Top(root.findViewById(R.id.top_layout));
        bottomLayout = new Bottom(root.findViewById(R.id.bottom_layout));
        recycler = root.findViewById(R.id.recycler);
        submitBtn = root.findViewById(R.id.submit_btn);
        videoTip = root.findViewById(R.id.video_tip);
    }

    /**
     * Abstract so that the concrete binding both stores the handler and sends the property notice;
     * this class only reads it back.
     */
    public abstract void setClickProxy(@Nullable WithdrawFragment.ClickHandler clickProxy);

    @Nullable
    public WithdrawFragment.ClickHandler getClickProxy() {
        return mClickProxy;
    }
}
