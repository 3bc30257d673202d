package com.renrolin.boost.clean.common.events;

/**
 * temperature comes from the constructor; level stays zero until setLevel, and neither has a getter.
 */
public class LevelHolder {
    int level;
    int temperature;

    public LevelHolder(int temperature) {
        this.temperature = temperature;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
