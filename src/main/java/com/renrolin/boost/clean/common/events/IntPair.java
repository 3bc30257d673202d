/*
 * Holds two public ints set by the constructor, which callers may change directly.
 */
package com.renrolin.boost.clean.common.events;

public class IntPair {
    public int first = 0;
    public int second = 0;

    public IntPair(int first, int second) {
        this.second = second;
        this.first = first;
    }
}
