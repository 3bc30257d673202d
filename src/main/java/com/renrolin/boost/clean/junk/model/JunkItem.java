/*
 * Mutable record that the scan fills and the junk screens read. The constructor passes its ten
 * arguments unchanged to JunkEntry, then groups the item under its key and marks it selected.
 */
package com.renrolin.boost.clean.junk.model;

import android.graphics.Bitmap;

import com.renrolin.boost.clean.boost.bean.ProcessItem;

import java.util.List;

/**
 * Scan result as the junk screens read it. category picks the path list that JunkCleaner deletes,
 * kind and groupId the place in the cache group. New items start selected and group under their
 * key.
 */
public class JunkItem extends JunkEntry {

	public JunkItem(int type, Bitmap icon, long size, String name, int priority, boolean system, String label, String key, String packageName, Bitmap cacheIcon) {
		super(type, icon, size, name, priority, system, label, key, packageName, cacheIcon);
		this.groupName = key;
		this.selected = true;
	}

	public int category;
	public int kind;
	public int groupId;
	public String groupName;
	public String path;
	/**
	 * For caches, temp files and log files, JunkScanner stores the same list in paths and in the
	 * category's own list.
	 */
	public List<String> paths;
	public List<String> cachePaths;
	public List<String> residualPaths;
	public List<String> apkPaths;
	public List<String> tempPaths;
	public List<String> logPaths;
	public boolean selected;
	public boolean flagged;
	public boolean cleanable;
	public boolean isClipboard;
	public String clipboardText;
	public ProcessItem bean;
}
