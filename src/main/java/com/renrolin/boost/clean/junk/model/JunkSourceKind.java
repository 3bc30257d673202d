/*
 * Final class declaring nothing but an empty public constructor.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkSourceKind {

	public JunkSourceKind() {
	}

}
