// Stand-in for the view-binding interface, whose artifact is not served: a binding hands out its root view.
package o000ooo0.oO;

import android.view.View;

public interface oOoO0ooo {
    View oOoO0ooo();
}
