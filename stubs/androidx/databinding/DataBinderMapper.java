package androidx.databinding;

import android.view.View;

/** Stand-in for androidx.databinding.DataBinderMapper (not served by any registry): layout id to binding. */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
