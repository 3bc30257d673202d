/*
 * Serializable pair of package name and label; each new selection starts selected and unlocked.
 */
package com.renrolin.boost.clean.junk.bean;

import java.io.Serializable;

public final class JunkSelection implements Serializable {
	public String packageName;
	public String label;
	public boolean selected = true;
	public boolean locked = false;

	public JunkSelection(String packageName, String label) {
		this.packageName = packageName;
		this.label = label;
		selected = true;
		locked = false;
	}
}
