/*
 * Mutable pair of a BaseJunk and an integer level, which starts at zero.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkHolder {

	private int level = 0;
	private BaseJunk junk;

	public final BaseJunk getJunk() {
		return junk;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setJunk(BaseJunk junk) {
		this.junk = junk;
	}

	public final int getLevel() {
		return level;
	}
}
