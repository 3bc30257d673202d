/*
 * Empty final class with no fields or methods declared.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkScanTask
{
}
