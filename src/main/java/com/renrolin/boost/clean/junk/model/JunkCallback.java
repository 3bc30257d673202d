/*
 * Final class with only an empty public constructor and no state.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkCallback {

	public JunkCallback() {
	}


}
