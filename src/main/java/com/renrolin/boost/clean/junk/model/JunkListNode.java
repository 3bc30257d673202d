/*
 * Junk node owning a list, created empty, in which DuplicateMergingGroup records merged package
 * names.
 */
package com.renrolin.boost.clean.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class JunkListNode extends BaseJunk implements Serializable {

	public JunkListNode() {
		items = new ArrayList();
	}

	List items = null;

	public final List getItems() {
		return items;
	}

}
