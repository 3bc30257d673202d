/*
 * Holds one boolean, false until setEnabled is called, and read back by isEnabled.
 */
package com.renrolin.boost.clean.common.events;

public class FlagHolder {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
