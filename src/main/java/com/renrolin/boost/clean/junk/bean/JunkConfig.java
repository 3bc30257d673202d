package com.renrolin.boost.clean.junk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable custom folder settings. By default a folder is visible, collapsed, and set to all
 * file types and files only.
 */
public final class JunkConfig 
implements Serializable
{	
	public String path;
	public String summary;
	
	public boolean isDir;
	
	public boolean visible = true;
	public boolean expanded = false;
	public boolean isAllFileTypes = true;
	public boolean isCustomTypes = false;
	public boolean isFilesOnly = true;
	public boolean isFilesAndSubs = false;
	public boolean isFilesAndSubsAll = false;
	
	public ArrayList types;
}
