/*
 * Binds the tool guide fragment layout: the root ConstraintLayout, a ShapeTextView and an
 * ImageView that is passed to the base binding. The text view is visible only while
 * viewModel.loadingData holds true, and its clicks are forwarded to the click proxy. Setters and
 * LiveData changes mark bits in mDirtyFlags and request a rebind, and executeBindings reads and
 * clears those bits to decide which views to update.
 */
package com.weldeza.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldeza.home.BR;
import com.weldeza.home.R;

import unnamed.GeneratedClickListener;

public class ToolFragmentGuideBindingImpl extends ToolFragmentGuideBinding implements GeneratedClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image view has an id, at bindings index 2; indexes 0 and 1 are the root and the
        // text view, which are found through their tags.
        sViewsWithIds.put(R.id.ivToolGuide, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.hjq.shape.view.ShapeTextView mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ToolFragmentGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 3 views from the inflated root, which the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ToolFragmentGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only loadingData, tracked as local field
        // 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.hjq.shape.view.ShapeTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new GeneratedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 3, the one-time setup bit; executeBindings treats it as part of
                // mask 0xb as well, so a full invalidation also refreshes visibility.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the setup bit left by the constructor, counts as pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown variable ids are ignored and reported by returning false.
        if (BR.viewModel == variableId) {
            setViewModel((com.weldeza.home.health.viewmodel.ToolGuideViewModel) variable);
        }
        else if (BR.clickProxy == variableId) {
            setClickProxy((com.weldeza.home.health.fragment.ToolGuideFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldeza.home.health.viewmodel.ToolGuideViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 1 is part of mask 0xb, so a new view model causes the LiveData to be re-read
            // and re-registered.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public void setClickProxy(@Nullable com.weldeza.home.health.fragment.ToolGuideFragment.ClickProxy ClickProxy) {
        this.mClickProxy = ClickProxy;
        synchronized(this) {
            // Flag 2 is not checked in executeBindings, because the click callback reads
            // mClickProxy at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.clickProxy);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoadingData, int fieldId) {
        // Only a BR._all notice from the LiveData marks flag 0; any other field id returns false
        // and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a change made while binding sets
            // new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelLoadingDataViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoadingData = null;
        com.weldeza.home.health.viewmodel.ToolGuideViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingDataGetValue = false;
        java.lang.Boolean viewModelLoadingDataGetValue = null;

        // Mask 0xb combines the LiveData, view model and setup bits, so any of them recomputes the
        // visibility.
        if ((dirtyFlags & 0xbL) != 0) {


                if (viewModel != null) {
                    // read viewModel.loadingData
                    viewModelLoadingData = viewModel.getLoadingData();
                }
                // Registers local field 0 with the current LiveData, or with null when there is no
                // view model, so later value changes reach onChangeLoadingData.
                updateLiveDataRegistration(0, viewModelLoadingData);


                if (viewModelLoadingData != null) {
                    // read viewModel.loadingData.getValue()
                    viewModelLoadingDataGetValue = viewModelLoadingData.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loadingData.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingDataGetValue);
            if((dirtyFlags & 0xbL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingDataGetValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // safeUnbox turns a null value into false, so a missing view model, missing LiveData
            // or null value all hide the text view.
            if (androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingDataGetValue) {
                viewModelLoadingDataViewVISIBLEViewGONE = android.view.View.VISIBLE;
            } else {
                viewModelLoadingDataViewVISIBLEViewGONE = android.view.View.GONE;
            }
        }
        // The click listener is attached only on the setup pass, since mCallback1 never changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.mboundView1.setVisibility(viewModelLoadingDataViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickProxy
        com.weldeza.home.health.fragment.ToolGuideFragment.ClickProxy clickProxy = mClickProxy;
        // clickProxy != null
        boolean clickProxyJavaLangObjectNull = false;



        // mClickProxy is copied into a local first, so the null check and the call use the same
        // reference even if it is replaced at the same moment.
        clickProxyJavaLangObjectNull = (clickProxy) != (null);
        if (clickProxyJavaLangObjectNull) {




            clickProxy.execute();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loadingData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): clickProxy
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.loadingData.getValue() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.loadingData.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
