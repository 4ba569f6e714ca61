// Stand-in for androidx.fragment's FragmentManager (minified): launched result records and the fragment store.
package androidx.fragment.app;

import android.util.Log;
import java.util.ArrayDeque;

public class Q_2 {
    /** Records of the activities launched for a result, the newest last. */
    public final ArrayDeque<M_2> G = new ArrayDeque<>();
    public final FragmentStore c = new FragmentStore();

    public static boolean K(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
