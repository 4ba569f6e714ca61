// Stand-in for androidx.fragment's DialogFragment (an AAR whose fields used here are private): its dialog.
package androidx.fragment.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {
    /** Whether the fragment shows its view in a dialog. */
    public boolean mShowsDialog;
    public Dialog mDialog;
}
