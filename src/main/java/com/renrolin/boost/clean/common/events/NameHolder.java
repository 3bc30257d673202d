/*
 * name is never set in this class, so getName returns null unless assigned within the package.
 */
package com.renrolin.boost.clean.common.events;

public class NameHolder {
    String name;

    public String getName() {
        return this.name;
    }
}
