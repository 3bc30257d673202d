/*
 * Read-only holder of an AppJunkGroup that nothing here ever sets.
 */
package com.renrolin.boost.clean.junk.model;

public final class GroupHolder {

	private AppJunkGroup group;

	public final AppJunkGroup getGroup() {
		return group;
	}
}
