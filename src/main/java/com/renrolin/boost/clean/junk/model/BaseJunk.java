/*
 * Serializable base junk node holding an untyped data object that callers cast, plus a count and a
 * checked flag.
 */
package com.renrolin.boost.clean.junk.model;

import java.io.Serializable;

public class BaseJunk
implements Serializable
{
	
	Object data;
	public int count=0;
    public boolean checked=false;
     
	
    public Object getData() {
    	return data;
    }
    
	public void setData(Object data) {
		this.data = data;
	}
	
	public void setChecked(boolean check) {
		checked = check;
	}

}
