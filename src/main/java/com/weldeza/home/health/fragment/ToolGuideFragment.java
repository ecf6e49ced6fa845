/*
 * Inflates the tool guide's layout through data binding and gives it three things: this fragment
 * as lifecycle owner, the activity's shared ToolGuideViewModel, and a click proxy. The proxy's
 * execute stores true under KEY_SHOWN in SpUtils, then removes this fragment through its parent
 * fragment manager.
 */
package com.weldeza.home.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.weldeza.home.databinding.ToolFragmentGuideBinding;
import com.weldeza.home.health.viewmodel.ToolGuideViewModel;

import unnamed.SpUtils;

/**
 * The tool side's guide, shown over its main screen on the first start. Its button shows once the
 * main screen has loaded (the activity's ToolGuideViewModel) and leads on to it.
 */
public class ToolGuideFragment extends Fragment {

    public static final String KEY_SHOWN = "KEY_TOOL_GUIDE_SHOWN";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ToolFragmentGuideBinding binding = ToolFragmentGuideBinding.inflate(inflater, container, false);
        // Without a lifecycle owner, the bound views would not update when the view model's
        // LiveData changes.
        binding.setLifecycleOwner(this);
        // Scoped to the activity, so this is the same instance the screen behind the guide sets
        // loadingData on.
        binding.setViewModel(new ViewModelProvider(requireActivity()).get(ToolGuideViewModel.class));
        binding.setClickProxy(new ClickProxy());
        return binding.getRoot();
    }

    public class ClickProxy {
        /** Leaves the guide for the main screen; it isn't shown again. */
        public void execute() {
            SpUtils.putBoolean(KEY_SHOWN, true);
            getParentFragmentManager().beginTransaction().remove(ToolGuideFragment.this).commit();
        }
    }
}
