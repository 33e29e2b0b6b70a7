/*
 * Fail-fast checks that throw the standard unchecked exceptions, and otherwise return or do
 * nothing, so they can wrap values inline; checkArgument(false, 5) throws with the message "5".
 */
package com.rallerel.addison.fingerprintlockscreen.util;

public class Preconditions {
    /**
     * Returns value unchanged and throws NullPointerException for null.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            return value;
        }
    }

    public static void checkArgument(boolean result, Object messageObj) {
        // A null messageObj becomes the text "null" in the exception message.
        if (!result) throw new IllegalArgumentException(String.valueOf(messageObj));
    }
}
