/*
 * Carries no data; only the class identity of an instance matters.
 */
package com.renrolin.boost.clean.common.events;

public class MarkerOther {
    // Empty
}
