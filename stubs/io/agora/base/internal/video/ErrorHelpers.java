// Stand-in for the app's minified helper class: builds a status string and the exception for a non-listener element.
package io.agora.base.internal.video;

import java.util.List;

public final class ErrorHelpers {
    private ErrorHelpers() {}

    /** Appends prefix, then code, and returns the text. */
    public static String codeMessage(int code, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(code).toString();
    }

    /** The exception for the element at index, which is no listener: a ClassCastException. */
    public static RuntimeException listenerCastFailure(int index, List<?> list) {
        Object element = list.get(index);
        return new ClassCastException((element == null ? "null" : element.getClass().getName()) + " is no listener");
    }
}
