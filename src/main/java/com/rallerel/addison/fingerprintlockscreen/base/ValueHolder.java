/*
 * Holds one value fixed at construction; subclasses read it through getValue.
 */
package com.rallerel.addison.fingerprintlockscreen.base;

public class ValueHolder<T> {

    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    protected T getValue() {
        return value;
    }
}
