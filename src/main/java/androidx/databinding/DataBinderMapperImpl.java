package androidx.databinding;

import android.view.View;

import com.garrilix.walk.databinding.ActivityLoginBindingImpl;

/**
 * The app's binding mapper (no data-binding compiler runs here): from a layout id to the binding
 * of that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case com.garrilix.walk.R.layout.activity_login:
                return new ActivityLoginBindingImpl(component, view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_login_0".equals(tag)) return com.garrilix.walk.R.layout.activity_login;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
