/*
 * Wraps one string set at construction; getValue returns it as passed.
 */
package com.renrolin.boost.clean.common.events;

public class Token {
    private String value = "";

    public Token(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
