/*
 * Non-final class with an empty constructor and no members, open to subclasses.
 */
package com.renrolin.boost.clean.junk.model;

public class JunkCategoryBase {

	public JunkCategoryBase() {
	}
}
