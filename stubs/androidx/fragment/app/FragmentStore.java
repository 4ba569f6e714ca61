// Stand-in for androidx.fragment's fragment store: the active fragments by their who.
package androidx.fragment.app;

import java.util.HashMap;

public class FragmentStore {
    public final HashMap<String, p_2> active = new HashMap<>();

    public p_2 v(String who) {
        return active.get(who);
    }
}
