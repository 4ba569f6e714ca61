// Stand-in for androidx.fragment's FragmentManager (an AAR whose fields used here are private): launched result records and the fragment store.
package androidx.fragment.app;

import android.util.Log;
import java.util.ArrayDeque;

public class FragmentManager {
    /** Records of the activities launched for a result, the newest last. */
    public final ArrayDeque<LaunchedFragmentInfo> mLaunchedFragments = new ArrayDeque<>();
    public final FragmentStore mFragmentStore = new FragmentStore();

    /**
     * Ignores enableDebugLogging, unlike androidx, where it forces true.
     */
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
