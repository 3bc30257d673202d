/*
 * Serializable record of one junk item: its type, size, names, icons, flags and optional path,
 * cache and process sets. The constructor fills the core fields, resets locked and count, and
 * seeds subItems with one system JunkSubItem carrying the cache icon, label and package name; all
 * other fields keep their defaults.
 */
package com.renrolin.boost.clean.junk.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renrolin.boost.clean.common.bean.RunningProcessBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JunkEntry implements Serializable {
	
	/**
	 * subItems therefore never starts empty: it holds one entry before any merging happens.
	 */
	public JunkEntry(int type, Bitmap icon, long size, String name, int priority, boolean system, String label, String key, String packageName, Bitmap cacheIcon) {
		this.type=type;
		this.icon=icon;
		this.size=size;
		this.name=name;
		this.priority=priority;
		this.system=system;
		this.label=label;
		this.key=key;
		this.locked=false;
		this.count=0;
		this.packageName=packageName;
		this.subItems=new ArrayList();
		JunkSubItem subItem=new JunkSubItem();
		subItem.icon=cacheIcon;
		subItem.system=true;
		subItem.label=label;
		subItem.packageName=this.packageName;
        subItems.add(subItem);
		
	}

	public int type;
	public String label;
	public String name;
	public String packageName;
	public String key;	
	public long size;
	public int count;
	public int priority; 
	public boolean system;
	public boolean locked;	
	public Bitmap icon;
	public boolean selectable;
	public boolean expandable;	
	public List subItems;
	public boolean hidden;
	public int depth = 1;
	public String summary = "";
	public Drawable drawable;
	public boolean checked;
	public String tag = "";
	public int state = 0;
	public List<RunningProcessBean> processes;
	public Set cacheSet;
	public Set dirSet;
	public Set pathSet;
	public Set apkSet;
	public Set dataSet;
	
	
	
	/**
	 * Calls equals on this entry's name, so that name must be non-null; the other entry's name may
	 * be null.
	 */
	public final boolean isSameName(JunkEntry other) {
		return name.equals(other.name);
	}


	@Override
	public String toString() {
		return "o_JunkItem [mName=" + name + ", mName2=" + key
				+ ", mPath=" + label + ", mAbsPath=" + packageName + ", cjType="
				+ type + ", mSize=" + size + "]";
	}
	
	
}
