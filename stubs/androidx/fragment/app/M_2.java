// Stand-in for androidx.fragment's launched-for-result record (minified): the fragment's who and its request code.
package androidx.fragment.app;

public class M_2 {
    public final String a;
    public final int b;

    public M_2(String who, int requestCode) {
        a = who;
        b = requestCode;
    }
}
