/*
 * Holds a private name that can be set but is never read here.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkNameHolder {

	private String name;

	public final void setName(String name) {
		this.name = name;
	}
}
