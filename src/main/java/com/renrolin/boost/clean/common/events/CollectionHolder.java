/*
 * Bundles an entries list, a key set, an extras list and a flag, with FLAG_RESTORED_LIST 1 and
 * FLAG_IGNORED_LIST 2; the constructor stores the given references in place of the empty defaults.
 */
package com.renrolin.boost.clean.common.events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionHolder {
    public static int FLAG_RESTORED_LIST = 1;
    public static int FLAG_IGNORED_LIST = 2;
    private int flag = 0;
    private List extras = new ArrayList();
    private List entries = new ArrayList();
    private Set keys = new HashSet();

    public CollectionHolder(List entries
            , Set keys
            , List extras
            , int flag) {

        this.entries = entries;
        this.keys = keys;
        this.extras = extras;
        this.flag = flag;
    }
}
