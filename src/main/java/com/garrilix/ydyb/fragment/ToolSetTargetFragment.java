/*
 * Loads three targets from one preference joined by underscores and shows each with its unit.
 * Minus and plus buttons move a target by a fixed stride without going below zero. On save it
 * writes the targets back joined, sets RESULT_OK and finishes the activity. The targets, strides,
 * view ids and units are parallel arrays indexed by row 0 to 2.
 */
package com.garrilix.ydyb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragment;
import com.garrilix.walk.utils.StepUtil;
import com.garrilix.ydyb.R;

import unnamed.SpUtils;

/**
 * Sets the daily targets: steps, metres and kilocalories, kept together in KEY_TOOL_TARGET_STEP as
 * "step_distance_calories", as ToolWalkFragment reads them.
 */
public class ToolSetTargetFragment extends BaseFragment {

    /**
     * Defaults, used when nothing valid is stored; onCreateView overwrites them from the
     * preference.
     */
    private final int[] targets = {6000, 1000, 200};
    /**
     * The stride for each row's minus and plus buttons.
     */
    private final int[] stepsBy = {500, 100, 10};
    private final int[] valueIds = {R.id.targetStepTv, R.id.targetDisTv, R.id.targetCaloriesTv};
    private final String[] units = {"步", "米", "千卡"};

    public static ToolSetTargetFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolSetTargetFragment fragment = new ToolSetTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_set_target, container, false);
        String[] stored = SpUtils.getString("KEY_TOOL_TARGET_STEP", "").split("_");
        // An empty preference splits into a single empty part, so the defaults stay. With three
        // parts, an unparsable part becomes 0: "8000_x_250" loads 8000, 0, 250.
        if (stored.length > 2) {
            for (int i = 0; i < 3; i++) targets[i] = StepUtil.parseInt(stored[i]);
        }
        int[] lessIds = {R.id.stepLessIv, R.id.disLessIv, R.id.caloriesLessIv};
        int[] addIds = {R.id.stepAddIv, R.id.disAddIv, R.id.caloriesAddIv};
        for (int i = 0; i < 3; i++) {
            // A final copy, so each lambda captures this row and not the loop variable.
            final int row = i;
            view.findViewById(lessIds[i]).setOnClickListener(v -> change(view, row, -stepsBy[row]));
            view.findViewById(addIds[i]).setOnClickListener(v -> change(view, row, stepsBy[row]));
            show(view, i);
        }
        view.findViewById(R.id.backIv).setVisibility(getArguments() != null && getArguments().getBoolean("hideBack") ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.backIv).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.saveTv).setOnClickListener(v -> save());
        return view;
    }

    private void change(View view, int row, int by) {
        // Clamped at zero: a stored 5 kcal minus 10 gives 0, not -5.
        targets[row] = Math.max(0, targets[row] + by);
        show(view, row);
    }

    private void show(View view, int row) {
        ((TextView) view.findViewById(valueIds[row])).setText(targets[row] + units[row]);
    }

    private void save() {
        // Written in the same layout that onCreateView reads: 6000, 1000, 200 becomes
        // "6000_1000_200".
        SpUtils.putString("KEY_TOOL_TARGET_STEP", targets[0] + "_" + targets[1] + "_" + targets[2]);
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
