/*
 * Serializable junk node with a child list; when collectVisible is set, addChild also copies each
 * child into visibleChildren, which starts empty.
 */
package com.renrolin.boost.clean.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkContainer  extends BaseJunk
implements Serializable
{
	public JunkContainer()
	{		
		children=new ArrayList();
	}
	List children;
	boolean collectVisible=false;
	List visibleChildren=new ArrayList();
	
	
	public List getChildren() {
		return children;
	}
	public void addChild(Object junk)
	{
		children.add(junk);
		if(collectVisible){
			visibleChildren.add(junk);
		}
	}
	
}
