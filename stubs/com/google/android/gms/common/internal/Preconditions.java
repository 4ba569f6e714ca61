// Stand-in for Play services' Preconditions (play-services-basement, an AAR).
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {}

    /** Throws IllegalArgumentException(errorMessage) when expression is false. */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /** Returns string, or throws IllegalArgumentException when it is null or empty. */
    public static String checkNotEmpty(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    /** Returns reference, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
