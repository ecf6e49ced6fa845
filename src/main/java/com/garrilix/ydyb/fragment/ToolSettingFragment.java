/*
 * Builds the settings screen: a back button hidden when hideBack is set, a switch bound to
 * KEY_SHOW_NOTIFICATION_BAR, two links that open WebViewActivity with a title and URL from string
 * resources, and the version name. Only the switch state is stored here.
 */
package com.garrilix.ydyb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.common.app.AppState;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.ydyb.R;

import unnamed.SpUtils;

/** Settings: the step notification, the agreements, the version. */
public class ToolSettingFragment extends BaseFragment {

    /**
     * hideBack is read in onCreateView to hide the back button; with no arguments the button stays
     * visible.
     */
    public static ToolSettingFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolSettingFragment fragment = new ToolSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_setting, container, false);
        view.findViewById(R.id.backIv).setVisibility(getArguments() != null && getArguments().getBoolean("hideBack") ? View.GONE : View.VISIBLE);
        // Back finishes the whole hosting activity, not just this fragment.
        view.findViewById(R.id.backIv).setOnClickListener(v -> requireActivity().finish());
        CompoundButton notification = view.findViewById(R.id.notificationSwitch);
        // Defaults to on when nothing is stored. The state is set before the listener, so the
        // initial value isn't written back.
        notification.setChecked(SpUtils.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true));
        notification.setOnCheckedChangeListener((button, checked) -> SpUtils.putBoolean("KEY_SHOW_NOTIFICATION_BAR", checked));
        view.findViewById(R.id.userAgreementTv).setOnClickListener(v -> openPage(R.string.setting_user_agreement, R.string.setting_user_agreement_url));
        view.findViewById(R.id.privacyPolicyTv).setOnClickListener(v -> openPage(R.string.setting_privacy_policy, R.string.setting_privacy_policy_url));
        ((TextView) view.findViewById(R.id.versionTv)).setText(getString(R.string.setting_version, AppState.versionName()));
        return view;
    }

    /**
     * title and url are string resource ids; the Title and Url extras carry their text.
     */
    private void openPage(int title, int url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("Title", getString(title));
        intent.putExtra("Url", getString(url));
        startActivity(intent);
    }
}
