// Stand-in for androidx.fragment's Fragment: its result hook and its view.
package androidx.fragment.app;

import android.content.Intent;
import android.view.View;

public class Fragment {
    public View mView;

    /** The fragment's activity-result callback; does nothing unless overridden. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return mView;
    }
}
