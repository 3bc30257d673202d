/*
 * Final class whose only member is an empty public constructor.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkSearchResult {

	public JunkSearchResult() {
	}

}
