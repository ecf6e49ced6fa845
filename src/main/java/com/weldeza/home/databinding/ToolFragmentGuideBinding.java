/*
 * Declares the typed binding for tool_fragment_guide: the guide ImageView, plus a view model and a
 * click proxy set through abstract setters. inflate has ViewDataBinding inflate the layout with
 * the default component, then casts the result to this type, so the binding produced for that
 * layout must be a subclass of this one.
 */
package com.weldeza.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldeza.home.R;
import com.weldeza.home.health.fragment.ToolGuideFragment;
import com.weldeza.home.health.viewmodel.ToolGuideViewModel;

/** Typed view holder for the tool_fragment_guide layout, with its view model and click proxy. */
public abstract class ToolFragmentGuideBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivToolGuide;

    @Bindable
    protected ToolGuideViewModel mViewModel;

    @Bindable
    protected ToolGuideFragment.ClickProxy mClickProxy;

    /**
     * _localFieldCount goes to ViewDataBinding, which sizes its tracking of observed fields from
     * it.
     */
    protected ToolFragmentGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivToolGuide) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivToolGuide = ivToolGuide;
    }

    public abstract void setViewModel(@Nullable ToolGuideViewModel viewModel);

    public abstract void setClickProxy(@Nullable ToolGuideFragment.ClickProxy clickProxy);

    @NonNull
    public static ToolFragmentGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return (ToolFragmentGuideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tool_fragment_guide, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
}
