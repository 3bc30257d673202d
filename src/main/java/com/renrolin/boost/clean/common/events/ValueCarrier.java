/*
 * Wraps an int given to the constructor and returned by getValue.
 */
package com.renrolin.boost.clean.common.events;

public class ValueCarrier {
    int value;

    public ValueCarrier(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
