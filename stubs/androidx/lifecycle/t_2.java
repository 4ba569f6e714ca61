// Stand-in for androidx.lifecycle's LifecycleOwner (minified).
package androidx.lifecycle;

public interface t_2 {
}
