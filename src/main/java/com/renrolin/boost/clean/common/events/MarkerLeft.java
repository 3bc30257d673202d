/*
 * Carries no state; its type alone is what distinguishes an instance.
 */
package com.renrolin.boost.clean.common.events;

public class MarkerLeft {
    // Empty
}
