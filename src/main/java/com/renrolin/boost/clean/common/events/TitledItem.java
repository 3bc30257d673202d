/*
 * Holds a mutable title, null until setTitle is called, and returned by getTitle.
 */
package com.renrolin.boost.clean.common.events;

public class TitledItem {
    private String title;
    private boolean selected = false;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
