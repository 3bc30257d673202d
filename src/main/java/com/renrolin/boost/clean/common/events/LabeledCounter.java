/*
 * Pairs a label set at construction with a public count that starts at zero.
 */
package com.renrolin.boost.clean.common.events;

public class LabeledCounter {
    private String label = "";
    public int count = 0;

    public LabeledCounter(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
