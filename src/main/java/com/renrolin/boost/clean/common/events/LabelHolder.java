/*
 * Wraps one string set at construction and returned unchanged by getText.
 */
package com.renrolin.boost.clean.common.events;

public final class LabelHolder {
    private String text;

    public LabelHolder(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
