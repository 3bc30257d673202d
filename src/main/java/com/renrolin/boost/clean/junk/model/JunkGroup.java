/*
 * Base group that keeps every junk in allJunks and, while mirroring is on, the same junks in
 * visibleJunks. detach turns mirroring off and empties the visible list; attach turns it back on
 * and appends all junks, so calling attach after detach restores the full visible list.
 */
package com.renrolin.boost.clean.junk.model;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup extends BaseJunk {

    public boolean mirrorEnabled=true;
    public List<BaseJunk> allJunks=new ArrayList<BaseJunk>();
    protected List visibleJunks=new ArrayList();
    
    public void add(BaseJunk junk)
    {
        allJunks.add(junk);
        if (mirrorEnabled)
            visibleJunks.add(junk);
    }
    public void insert(BaseJunk junk, int pos)
    {

        allJunks.add(pos, junk);
        if (mirrorEnabled)
            visibleJunks.add(pos, junk);
    }
    public void clearAll()
    {
        allJunks.clear();
        if (mirrorEnabled)
            visibleJunks.clear();
    }
    public void detach()
    {
        mirrorEnabled=false;
        visibleJunks.clear();
    }
   

    
    public List getVisibleJunks()
    {
        return visibleJunks;
    }

    public List<BaseJunk> getAllJunks()
    {
        return allJunks;
    }
    public void attach()
    {
        mirrorEnabled=true;
        visibleJunks.addAll(allJunks);
    }

}
