/*
 * Has no fields or methods; only its type distinguishes an instance.
 */
package com.renrolin.boost.clean.common.events;

public class MarkerYield {
    // Empty
}
