/*
 * A sign test on doubles: signum(-0.0) is -0.0 and -0.0 == 0.0, so negative zero matches zero.
 */
package com.rallerel.addison.fingerprintlockscreen.util;

public class MathUtils {
    /**
     * True when the signs are equal; zero matches only zero, and NaN matches nothing.
     */
    public static boolean hasSameSign(double a, double b) {
        return Math.signum(a) == Math.signum(b);
    }
}
