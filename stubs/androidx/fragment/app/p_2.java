// Stand-in for androidx.fragment's Fragment / DialogFragment (minified): result hook, view and dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class p_2 {
    /** Whether the fragment shows its view in a dialog. */
    public boolean o0;
    public Dialog s0;
    public View view;

    /** The fragment's activity-result callback; does nothing unless overridden. */
    public void p(int requestCode, int resultCode, Intent data) {
    }

    public View I() {
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
