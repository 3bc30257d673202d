/*
 * Carries no state; only its type distinguishes an instance.
 */
package com.renrolin.boost.clean.common.events;

public class ReservedHolder {
    // Empty
}
