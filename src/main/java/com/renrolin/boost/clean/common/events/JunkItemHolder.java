/*
 * Wraps one JunkItem; getJunkItem returns the constructor argument as given, null included.
 */
package com.renrolin.boost.clean.common.events;

import com.renrolin.boost.clean.junk.model.JunkItem;

public final class JunkItemHolder {
    private JunkItem junkItem = null;

    public JunkItemHolder(JunkItem junkItem) {
        this.junkItem = junkItem;
    }

    public final JunkItem getJunkItem() {
        return this.junkItem;
    }
}
