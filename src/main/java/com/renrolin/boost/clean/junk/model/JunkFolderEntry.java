/*
 * Empty final class with no members declared at all.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkFolderEntry {
}
