/*
 * Final class with only an empty public constructor and no fields.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkSortOrder {

	public JunkSortOrder() {
	}
}
