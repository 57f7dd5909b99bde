package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.viewbinding.ViewBinding (not served by any registry). */
public interface ViewBinding {

    View getRoot();
}
