// Stand-in for androidx.fragment's launched-for-result record: the fragment's who and its request code.
package androidx.fragment.app;

public class LaunchedFragmentInfo {
    public final String mWho;
    public final int mRequestCode;

    public LaunchedFragmentInfo(String who, int requestCode) {
        mWho = who;
        mRequestCode = requestCode;
    }
}
