/*
 * Empty non-final class with no members, open to subclasses.
 */
package com.renrolin.boost.clean.junk.model;

public class JunkPathRule {
}
