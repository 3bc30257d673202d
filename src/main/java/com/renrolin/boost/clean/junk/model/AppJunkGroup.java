/*
 * JunkContainer that takes JunkSubItem children through addChild.
 */
package com.renrolin.boost.clean.junk.model;

import java.io.Serializable;

public final class AppJunkGroup extends JunkContainer
    implements Serializable
{
    public final void addItem(JunkSubItem item)
    {
       super.addChild(item);
    }
	

}
