/*
 * Non-final class with an empty constructor and no other members.
 */
package com.renrolin.boost.clean.junk.model;

public class JunkFilterBase {

	public JunkFilterBase() {
	}
}
