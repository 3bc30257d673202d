/*
 * Holds no fields or methods; an instance carries only its type.
 */
package com.renrolin.boost.clean.common.events;

public class Placeholder {
    // Empty
}
