/*
 * Mutable holder of one long size, set by the constructor.
 */
package com.renrolin.boost.clean.junk.model;

public class JunkSizeHolder 
{
	public JunkSizeHolder(long size) {
		this.size = size;
	}
	public long size;
}
