/*
 * Group totals: DuplicateMergingGroup adds to totalSize, and its clearAll zeroes both sizes.
 */
package com.renrolin.boost.clean.junk.model;

public final class JunkStats 
{	
	public int titleResId;
    public long checkedSize;
    public long totalSize;
}
