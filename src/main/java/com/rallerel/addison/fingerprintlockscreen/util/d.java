package com.rallerel.addison.fingerprintlockscreen.util;

public class d {
    /**
     * Returns value unchanged and throws NullPointerException for null.
     */
    public static <T> T a(T value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            return value;
        }
    }

    public static void a(boolean result, Object messageObj) {
        // A null messageObj becomes the text "null" in the exception message.
        if (!result) throw new IllegalArgumentException(String.valueOf(messageObj));
    }
}
