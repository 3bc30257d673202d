/*
 * Carries no state; only its final type tells it apart from other markers.
 */
package com.renrolin.boost.clean.common.events;

public final class MarkerFinal {
    // Empty
}
