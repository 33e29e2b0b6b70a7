/*
 * Creates an object of a class named at run time through its public no-argument constructor and
 * returns it only when it fits the requested type. Every failure is printed and turned into null.
 */
package com.rallerel.addison.fingerprintlockscreen.util;

public class ClassUtil {
    /**
     * Returns null when the class can't be loaded or instantiated, or isn't a type.
     */
    public static <T> T getClassByName(String clazz, Class<T> type) {
        try {
            Class<?> cls = Class.forName(clazz);
            Object obj = cls.newInstance();

            if (type.isInstance(obj)) {
                return type.cast(obj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
