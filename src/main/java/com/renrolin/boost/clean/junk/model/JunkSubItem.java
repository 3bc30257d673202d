/*
 * Serializable child row of an app group. The constructor leaves members null, so initMembers,
 * which always replaces it with a fresh empty list, must run before members are added.
 */
package com.renrolin.boost.clean.junk.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkSubItem
  implements Serializable
{
    public JunkSubItem() {
		expandable=false;
		summary="";
		members=null; 
	}
    
	public boolean system;
	public boolean expandable;
	public Bitmap icon;
	public String label;
	public String packageName;
	public long size;
	public String summary;
	public boolean selectable;
	public List members;
	public String path;
	
	public final void initMembers()
    {
    	members=new ArrayList();
    }
	
}
