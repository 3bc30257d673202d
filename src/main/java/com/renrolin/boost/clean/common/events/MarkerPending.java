/*
 * Holds no state; any meaning comes solely from its type.
 */
package com.renrolin.boost.clean.common.events;

public class MarkerPending {
    // Empty
}
