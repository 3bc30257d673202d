/*
 * Group of junk entries that folds duplicates together instead of listing them twice, keeping a
 * running total in the JunkStats held as this group's data. Each element's data must be a
 * JunkEntry. add picks a matching rule from the incoming entry's type, name and key, while
 * addPackage folds app groups that share a name into the existing group as sub-items. Sizes reach
 * the running total only when an entry is kept or merged with new content, and clearAll resets it.
 */
package com.renrolin.boost.clean.junk.model;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public final class DuplicateMergingGroup extends JunkGroup {

	@Override
	public final void add(BaseJunk junk) {
		// The loop stops at the first element that matches under the rule chosen for the incoming
		// entry; if nothing matches, the entry is appended.
		boolean merge=false;
		
		for (BaseJunk el : allJunks) {
			// Type 1: a duplicate when both package names are set and equal; the newcomer is
			// dropped without adding size.
			if ((((JunkEntry) junk.getData()).type == 1)) {
				if (((TextUtils.isEmpty(((JunkEntry) el.getData()).packageName)) || (TextUtils
						.isEmpty(((JunkEntry) junk.getData()).packageName)))
						|| (!((JunkEntry) el.getData()).packageName.equals(((JunkEntry) junk
								.getData()).packageName))) {
					continue;
				}				
				merge = true;
				break;
			}
			// Type 5: a matching key merges into an existing element, which the cast assumes is a
			// JunkListNode; its item list records package names so each package's size counts
			// once. Example: a node of size 10 holding a; adding b of size 5 gives 15 with a and
			// b, and adding a again changes nothing.
			if (((JunkEntry) junk.getData()).type == 5) {
				if (((TextUtils.isEmpty(((JunkEntry) junk.getData()).packageName)) || (((JunkEntry) junk
						.getData()).key == null))
						|| ((((JunkEntry) el.getData()).key == null) || (!((JunkEntry) el.getData()).key
								.equals(((JunkEntry) junk.getData()).key)))) {
					continue;
				}				
				JunkListNode parent = (JunkListNode) el;
				List members = parent.getItems();
				if (!members
						.contains(((JunkEntry) junk.getData()).packageName)) {
					((JunkEntry) parent.getData()).size += ((JunkEntry) junk
							.getData()).size;
					((JunkStats) this.getData()).totalSize += ((JunkEntry) junk
							.getData()).size;
					members.add(((JunkEntry) junk.getData()).packageName);
				}

				merge = true;
				break;
			}

			// Otherwise a named entry duplicates any element with the same name and is dropped
			// with no size change.
			if (((JunkEntry) junk.getData()).name != null) {
				if (!((JunkEntry) junk.getData()).name
						.equals(((JunkEntry) el.getData()).name)) {
					continue;
				}
				merge = true;
				break;
			}

			// Unnamed entries fall back to key equality; a null key never matches, so such an
			// entry is always appended.
			if ((((JunkEntry) junk.getData()).key == null)
					|| (!((JunkEntry) junk.getData()).key
							.equals(((JunkEntry) el.getData()).key))) {
				continue;
			}
			
			// For an element in state 4, the newcomer's paths are merged and its size counted only
			// when it brings at least one path not already present; a subset adds nothing.
			if (((JunkEntry) el.getData()).state == 4) {
				if (((JunkEntry) junk.getData()).pathSet != null
						&& !((JunkEntry) el.getData()).pathSet
								.containsAll(((JunkEntry) junk.getData()).pathSet)) {
					((JunkEntry) el.getData()).pathSet
							.addAll(((JunkEntry) junk.getData()).pathSet);
					((JunkStats) this.getData()).totalSize += ((JunkEntry) junk.getData()).size;
					((JunkEntry) el.getData()).size += ((JunkEntry) junk
					.getData()).size;
				}
			}
			merge = true;
			break;
		}

		// Only a newly appended element adds its size here; merges added their share above, if
		// any.
		if (!merge) {
			((JunkStats) this.getData()).totalSize += ((JunkEntry) junk
					.getData()).size;
			super.add(junk);
		}
	}

	/**
	 * insert adds the size every time and does no duplicate check.
	 */
	@Override
	public final void insert(BaseJunk junk, int pos) {
		((JunkStats) this.getData()).totalSize += ((JunkEntry) junk.getData()).size;
		super.insert(junk, pos);
	}

	/**
	 * Turns the incoming group's entry into a sub-item, then merges it into an existing
	 * AppJunkGroup with the same name if there is one; otherwise adds the incoming group itself
	 * holding that sub-item.
	 */
	public final void addPackage(AppJunkGroup group) {

		boolean merged = false;
		JunkEntry item = (JunkEntry) group.getData();

		if (((JunkEntry) group.getData()).state != 1) {

			JunkSubItem subItem = new JunkSubItem();
			subItem.icon = item.icon;
			subItem.selectable = true;
			subItem.size = item.size;
			subItem.system = item.system;
			subItem.expandable = item.expandable;
			if (subItem.expandable) {
				subItem.initMembers();
				subItem.summary = item.summary;
			}

			// The label falls back to the key when the entry has none.
			if (TextUtils.isEmpty(item.label)) {
				subItem.label = item.key;
			} else {
				subItem.label = item.label;
			}
			subItem.packageName = item.packageName;

			for (int i = 0; i < allJunks.size(); i++) {
				if (allJunks.get(i) instanceof AppJunkGroup) {
					AppJunkGroup parent = (AppJunkGroup) (allJunks.get(i));
					JunkEntry parentItem = (JunkEntry) parent.getData();

					// The first group with the same name is handled and the method then returns,
					// even if nothing was merged.
					if (parentItem.isSameName(item)) {
						List items = parent.getChildren();
						for (Iterator iterator = items.iterator(); iterator
								.hasNext();) {
							JunkSubItem child = (JunkSubItem) iterator
									.next();
							// An expandable sub-item merges into a child with the same non-empty
							// summary, and the package is recorded in the child's members so its
							// size counts once; a child with null members is skipped.
							if (subItem.expandable) {
								if (!TextUtils.isEmpty(child.packageName)
										&& !TextUtils
												.isEmpty(subItem.packageName)
										&& !TextUtils.isEmpty(subItem.summary)
										&& !TextUtils.isEmpty(child.summary)
										&& subItem.summary.equals(child.summary)) {
									boolean contains = false;
									if (child.members != null)
										contains = child.members
												.contains(subItem.packageName);
									if (!contains && child.members != null) {
										child.members.add(subItem.packageName);
										((JunkStats) this.getData()).totalSize += item.size;
										child.size += item.size;
										parentItem.size = item.size
												+ parentItem.size;
										merged = true;
										break;
									}
								}
							} else {
								// A non-expandable sub-item is appended after the first child with
								// a different package; the break right after the add keeps the
								// iterator from stepping over the changed child list.
								if (!TextUtils.isEmpty(child.packageName)
										&& subItem.packageName != null
										&& !child.packageName
												.equals(subItem.packageName)) {
									((JunkStats) this.getData()).totalSize += item.size;
									parentItem.size += item.size;
									parent.addItem(subItem);
									merged = true;
									break;
								}
							}
						}

						// An expandable item with no matching summary becomes a new child with
						// itself as its only member; an unmatched non-expandable one is dropped.
						if (!merged) {
							if (subItem.expandable) {
								subItem.initMembers();
								((JunkStats) this.getData()).totalSize += item.size;
								parentItem.size += item.size;
								subItem.members.add(subItem.packageName);
								parent.addItem(subItem);
							}
						}
						return;
					}
				}
			}

			// No group with this name yet: the incoming group is added holding its own sub-item,
			// and since its entry size already includes item.size, only the running total rises.
			if (subItem.expandable) {
				subItem.initMembers();
				subItem.members.add(subItem.packageName);
			}
			((JunkStats) this.getData()).totalSize += item.size;

			group.addItem(subItem);
			super.add(group);
		} else {

			// State-1 groups go to index 0 only if the front is not already state 1, so this path
			// keeps one there; a rejected group adds no size.
			boolean frontTaken = false;

			if (allJunks.size() > 0) {
				if (((JunkEntry) allJunks.get(0).getData()).state == 1) {
					frontTaken = true;
				}
			}

			if (!frontTaken) {
				((JunkStats) this.getData()).totalSize += item.size;
				super.insert(group, 0);
			}
		}
	}

	/**
	 * Resets both running totals before clearing the lists.
	 */
	@Override
	public final void clearAll() {
		((JunkStats) this.getData()).totalSize = 0;
		((JunkStats) this.getData()).checkedSize = 0;
		super.clearAll();
	}

	/**
	 * Recomputed from the checked elements' entry sizes rather than read from
	 * JunkStats.checkedSize.
	 */
	public final long getCheckedSize() {
		long size = 0;

		for (BaseJunk item : allJunks) {

			if (!item.checked) {
				continue;
			}

			size += ((JunkEntry) item.getData()).size;
		}
		return size;
	}

	/**
	 * Sums every element's entry size, apart from the running totalSize.
	 */
	public final long getTotalSize() {
		long size = 0;

		for (BaseJunk item : allJunks) {

			size += ((JunkEntry) item.getData()).size;
		}
		return size;
	}

}
