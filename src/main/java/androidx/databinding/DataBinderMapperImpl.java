/*
 * Maps layout resource ids to the hand-written binding classes, and layout tags back to ids, for
 * the data-binding runtime. getDataBinder switches on the id and builds the matching binding
 * around the view that is already inflated, passing the component through. An id that is not
 * listed yields null. The array form, used for multi-root layouts, always answers null, so every
 * layout here is bound from a single root view. getLayoutId turns a root tag such as
 * "layout/dialog_setup_0" into its layout id and answers 0 for any other tag, and
 * convertBrIdToString always answers null.
 */
package androidx.databinding;

import android.view.View;

import com.garrilix.walk.databinding.ActivityLoginBindingImpl;

/**
 * The app's binding mapper (no data-binding compiler runs here): from a layout id to the binding
 * of that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Each case hands the view and the component to that binding's constructor, which looks up its
     * child views under the root. A new binding is built on every call, and none is kept here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case com.garrilix.walk.R.layout.activity_login:
                return new ActivityLoginBindingImpl(component, view);
            case com.garrilix.walk.R.layout.fragment_withdraw:
                return new com.garrilix.walk.databinding.FragmentWithdrawBindingImpl(component, view);
            case com.garrilix.walk.R.layout.dialog_new_withdraw_success:
                return new com.garrilix.walk.databinding.DialogNewWithdrawSuccessBindingImpl(component, view);
            case com.garrilix.walk.R.layout.dialog_newer_double_red_packet:
                return new com.garrilix.walk.databinding.DialogNewerDoubleRedPacketBindingImpl(component, view);
            case com.garrilix.walk.R.layout.dialog_task_withdraw_success:
                return new com.garrilix.answer.databinding.DialogTaskWithdrawSuccessBindingImpl(component, view);
            case com.garrilix.walk.R.layout.dialog_withdraw_extra:
                return new com.garrilix.answer.databinding.DialogWithdrawExtraBinding(component, view);
            case com.garrilix.walk.R.layout.dialog_withdraw_select_pay_type:
                return new com.garrilix.answer.databinding.DialogWithdrawSelectPayTypeBinding(component, view);
            case com.garrilix.walk.R.layout.dialog_setup:
                return new com.garrilix.answer.databinding.DialogSetupBindingImpl(component, view);
            case com.garrilix.walk.R.layout.dialog_select_withdraw_way:
                return new com.garrilix.answer.databinding.DialogSelectWithdrawWayBinding(component, view);
            case com.garrilix.walk.R.layout.dialog_withdraw_account:
                return new com.garrilix.answer.databinding.DialogWithdrawAccountBindingImpl(component, view);
            case com.garrilix.walk.R.layout.fragment_user_wallet:
                return new com.garrilix.answer.databinding.FragmentUserWalletBinding(component, view);
            case com.garrilix.walk.R.layout.frament_answer_win_home:
                return new com.garrilix.answer.databinding.FramentAnswerWinHomeBinding(component, view);
            case com.garrilix.walk.R.layout.fragment_sleep_record:
                return new com.garrilix.walk.databinding.FragmentSleepRecordBinding(component, view);
            case com.garrilix.walk.R.layout.fragment_sleep_record_ready:
                return new com.garrilix.walk.databinding.FragmentSleepRecordReadyBinding(component, view);
            case com.garrilix.walk.R.layout.fragment_sleep_record_result:
                return new com.garrilix.walk.databinding.FragmentSleepRecordResultBinding(component, view);
            case com.garrilix.walk.R.layout.dialog_music_muse_unlock:
                return new com.garrilix.walk.databinding.DialogMusicMuseUnlockBindingImpl(component, view);
            // This is the one case that uses the home module's R. The cases above all use ids from
            // the walk module's R, including those whose bindings live in the answer package.
            case com.weldeza.home.R.layout.tool_fragment_guide:
                return new com.weldeza.home.databinding.ToolFragmentGuideBindingImpl(component, view);
            // Null tells the caller this mapper has no binding for the id, so any layout not
            // listed cannot be bound through it.
            default:
                return null;
        }
    }

    /**
     * Multi-root layouts are not mapped: this form returns null for any id and any set of views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The tag must match one string exactly, so a tag that differs in case or suffix falls to
        // the default. A Java switch on a null String throws NullPointerException.
        switch (tag) {
            case "layout/activity_login_0":
                return com.garrilix.walk.R.layout.activity_login;
            case "layout/dialog_new_withdraw_success_0":
                return com.garrilix.walk.R.layout.dialog_new_withdraw_success;
            case "layout/dialog_newer_double_red_packet_0":
                return com.garrilix.walk.R.layout.dialog_newer_double_red_packet;
            case "layout/dialog_task_withdraw_success_0":
                return com.garrilix.walk.R.layout.dialog_task_withdraw_success;
            case "layout/dialog_withdraw_extra_0":
                return com.garrilix.walk.R.layout.dialog_withdraw_extra;
            case "layout/dialog_withdraw_select_pay_type_0":
                return com.garrilix.walk.R.layout.dialog_withdraw_select_pay_type;
            case "layout/dialog_setup_0":
                return com.garrilix.walk.R.layout.dialog_setup;
            case "layout/dialog_select_withdraw_way_0":
                return com.garrilix.walk.R.layout.dialog_select_withdraw_way;
            case "layout/dialog_withdraw_account_0":
                return com.garrilix.walk.R.layout.dialog_withdraw_account;
            // Zero is never a valid resource id, so it marks the tag as unknown.
            default:
                return 0;
        }
    }

    /**
     * Binding variable ids are not turned back into names: callers get null for every id.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
