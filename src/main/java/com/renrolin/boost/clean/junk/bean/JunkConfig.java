package com.renrolin.boost.clean.junk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable category settings. By default a category is visible, deletable, recommended and
 * collapsed.
 */
public final class JunkConfig 
implements Serializable
{	
	public String title;
	public String summary;
	
	public boolean enabled;
	
	public boolean visible = true;
	public boolean expanded = false;
	public boolean deletable = true;
	public boolean cleanable = false;
	public boolean recommended = true;
	public boolean dirty = false;
	public boolean hidden = false;
	
	public ArrayList children;
}
