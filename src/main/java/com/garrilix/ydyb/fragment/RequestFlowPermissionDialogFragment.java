/*
 * Shows a centred modal dialog with an OK button and a close button, logging a "count_show_syqx"
 * event when its views are built. Either button dismisses it and notifies the DialogCallback; OK
 * then also calls the confirm listener, passing the OK button. Back key, outside taps and cancel
 * are all blocked, so the two buttons are how the user leaves it. show first removes any earlier
 * add of this fragment, and on an exception falls back to showDialogSafely, which sets
 * DialogFragment's internal flags by reflection and adds it while allowing state loss.
 */
package com.garrilix.ydyb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.ydyb.R;

import java.lang.reflect.Field;

import unnamed.DialogCallback;
import unnamed.EventTracker;

public class RequestFlowPermissionDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private TextView okBtn;
    private DialogCallback dialogCallback;
    private View.OnClickListener confirmListener;

    /** Runs after OK has dismissed the dialog. */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /** Told whenever the dialog is dismissed, by OK or close. */
    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private void initViews(View view) {
        okBtn = view.findViewById(R.id.btn_ok);
        View closeIv = view.findViewById(R.id.closeIv);

        okBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        // Fires each time the view is created, using the activity captured just before in
        // onCreateView.
        EventTracker.getInstance().onEvent(activity, "count_show_syqx");

    }


    private void dismissDialog() {
        // Allowing state loss lets a button tap after the host has saved its state dismiss without
        // throwing; the callback is told right after the dismiss request.
        dismissAllowingStateLoss();
        if (dialogCallback != null) {
            dialogCallback.onDismissed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            // Dismiss comes first, so the confirm listener runs with the dialog already closing;
            // it always receives okBtn as its view.
            dismissDialog();
            if (confirmListener != null) {
                confirmListener.onClick(okBtn);
            }
        } else if (id == R.id.closeIv) {
            dismissDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();

        // Window setup runs only when both dialog and activity exist; the transparent background
        // lets the layout's own shape show around the centred content.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_request_flow_permission, container, false);
        initViews(view);
        // Returning true for KEYCODE_BACK consumes the key so back never closes the dialog, while
        // every other key passes through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            // An exception from the remove or from super.show, such as a commit after the host has
            // saved state, sends the call to showDialogSafely instead.
            super.show(manager, tag);
        } catch (Exception e) {
            //出现异常时改用反射方式显示
            showDialogSafely(manager, tag);
        }

    }

    /**
     * 开始显示，解决show中异常问题
     */
    public void showDialogSafely(FragmentManager manager, String tag) {
        Class<?> aClass = DialogFragment.class;
        try {
            // These names must match DialogFragment's private fields; if a lookup fails the stack
            // trace is printed and the add below still runs. Setting mDismissed to false and
            // mShownByMe to true puts the flags in the state of a shown dialog before it is added.
            Field mDismiss = aClass.getDeclaredField("mDismissed");
            mDismiss.setAccessible(true);
            mDismiss.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = aClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //开启一个事务
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        //允许调用Fragment#onSaveInstanceState()方法后再次提交操作
        transaction.commitAllowingStateLoss();
    }


}
