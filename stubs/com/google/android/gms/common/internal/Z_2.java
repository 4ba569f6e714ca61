// Stand-in for Play services' minified Preconditions.
package com.google.android.gms.common.internal;

public final class Z_2 {
    private Z_2() {}

    /** Throws IllegalArgumentException(message) when condition is false. */
    public static void a(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Returns s, or throws IllegalArgumentException when it is null or empty. */
    public static String h(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return s;
    }

    /** Returns o, or throws NullPointerException when it is null. */
    public static <T> T e(T o) {
        if (o == null) {
            throw new NullPointerException("null reference");
        }
        return o;
    }
}
