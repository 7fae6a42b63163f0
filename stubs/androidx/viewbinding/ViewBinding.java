// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: only what the
// generated bindings call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout: its root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
