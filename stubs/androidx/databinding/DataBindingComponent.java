package androidx.databinding;

/** Stand-in for androidx.databinding.DataBindingComponent (not served by any registry): no binding adapters are instance-based here. */
public interface DataBindingComponent {
}
