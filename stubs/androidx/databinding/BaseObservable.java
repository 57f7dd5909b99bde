package androidx.databinding;

/**
 * Stand-in for androidx.databinding.BaseObservable (not served by any registry). Nothing registers
 * property callbacks in this app, so a change has no one to notify.
 */
public class BaseObservable {

    public void notifyPropertyChanged(int fieldId) {
    }
}
