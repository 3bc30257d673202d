/*
 * Empty final class with no fields or methods of its own.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkCacheEntry {
}
