package com.renrolin.boost.clean.common.events;

/**
 * index comes from the constructor; level stays zero until setLevel, and neither has a getter.
 */
public class LevelHolder {
    int level;
    int index;

    public LevelHolder(int i) {
        this.index = i;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
