/*
 * Wraps an int set at construction and returned by getValue.
 */
package com.renrolin.boost.clean.common.events;

public class IntHolder {
    int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
