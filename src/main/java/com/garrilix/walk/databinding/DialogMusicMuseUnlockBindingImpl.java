/*
 * Wires the music unlock dialog layout to its click handler. The public constructor has
 * mapBindings fill a seven-slot array: root at 0, close button at 1, action text at 2, and
 * id-mapped views at 3 to 6. The private constructor casts those slots, creates two click
 * listeners and calls invalidateAll. The first executeBindings pass attaches the listeners. Each
 * click then routes through _internalCallbackOnClick to onClose or onUnlock on whatever unlockInfo
 * holds at that moment, while mDirtyFlags, guarded by synchronized(this), records pending work.
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.garrilix.walk.BR;
import com.garrilix.walk.R;
import com.garrilix.walk.dialog.MusicMuseUnLockDialog;

import unnamed.GeneratedClickListener;

public class DialogMusicMuseUnlockBindingImpl extends DialogMusicMuseUnlockBinding implements GeneratedClickListener.Listener {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // Maps view ids to slots in the bindings array. These slots must stay in step with the
        // casts in the private constructor and with the size 7 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scl_main, 3);
        sViewsWithIds.put(R.id.music_muse_dialog_title, 4);
        sViewsWithIds.put(R.id.music_muse_dialog_img, 5);

        sViewsWithIds.put(R.id.fl_ad_container, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView actionText;

    @Nullable
    private final android.view.View.OnClickListener mCallback116;
    @Nullable
    private final android.view.View.OnClickListener mCallback117;



    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x2. Bit 0x2 means the
     * listeners need attaching, and bit 0x1 means the handler changed.
     */
    private long mDirtyFlags = -1L;

    public DialogMusicMuseUnlockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array length, one past slot 6, which holds fl_ad_container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DialogMusicMuseUnlockBindingImpl(DataBindingComponent bindingComponent, View root,
                                         Object[] bindings) {
        super(bindingComponent, root, 0,

                (FrameLayout) bindings[6],

                (androidx.appcompat.widget.AppCompatImageView) bindings[1],
                (ImageView) bindings[5],
                (ImageView) bindings[4],
                (ShapeConstraintLayout) bindings[3]


        );

        this.closeButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionText = (TextView) bindings[2];
        this.actionText.setTag(null);
        setRootTag(root);

        // listeners
        mCallback116 = new GeneratedClickListener(this, 2);
        mCallback117 = new GeneratedClickListener(this, 1);

        // Runs after both listeners exist, so the first binding pass never attaches a null
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, so any earlier 0x1 bit is replaced by the
            // full-rebind bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including 0x1 from setUnlockInfo, which executeBindings clears
            // without acting on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than BR.unlockInfo, telling callers the variable is not
        // part of this layout. A value of the wrong type throws ClassCastException in the cast.
        boolean variableSet = true;
        if (BR.unlockInfo == variableId) {
            setUnlockInfo((MusicMuseUnLockDialog.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUnlockInfo(@Nullable MusicMuseUnLockDialog.ClickHandler UnlockInfo) {
        this.unlockInfo = UnlockInfo;
        // Uses the same lock as executeBindings, so this bit cannot be lost between that method's
        // read and its reset.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The rebind requested next changes no views, because the listeners read unlockInfo only
        // when a click arrives.
        notifyPropertyChanged(BR.unlockInfo);
        super.requestRebind();
    }




    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, which matches the local field count of 0 passed to
        // super.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags in one locked step. A setter that runs afterwards marks
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Runs only after invalidateAll. For example, flags of 0x1 alone (handler changed) skip
        // this block, because the listeners are already attached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.closeButton.setOnClickListener(mCallback117);

            this.actionText.setOnClickListener(mCallback116);
        }
    }




    // Dispatches a click by its source id to the bound handler
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        if (sourceId == 1) {
            // Copies the field into a local, so the null check and the call see the same
            // reference. With no handler set, the click is dropped.
            MusicMuseUnLockDialog.ClickHandler handler = unlockInfo;
            if (handler != null) {
                handler.onClose();
            }
        } else if (sourceId == 2) {
            MusicMuseUnLockDialog.ClickHandler handler = unlockInfo;
            if (handler != null) {
                handler.onUnlock();
            }
        }
    }
}
