/*
 * Has no fields or methods; instances differ from other markers only by type.
 */
package com.renrolin.boost.clean.common.events;

public class MarkerMiddle {
    // Empty
}
