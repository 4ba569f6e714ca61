// Stand-in for the app's minified helper a_2: builds a status string and the exception for a non-listener element.
package io.agora.base.internal.video;

import java.util.List;

public final class a_2 {
    private a_2() {}

    /** Appends prefix, then code, and returns the text. */
    public static String n(int code, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(code).toString();
    }

    /** The exception for the element at index, which is no listener: a ClassCastException. */
    public static RuntimeException g(int index, List<?> list) {
        Object element = list.get(index);
        return new ClassCastException((element == null ? "null" : element.getClass().getName()) + " is no listener");
    }
}
