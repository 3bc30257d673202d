package com.renrolin.boost.clean.common.events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The constructor stores the given references without copying, replacing the empty defaults. A
 * null argument leaves that field null.
 */
public class CollectionHolder {
    public static int FLAG_A = 1;
    public static int FLAG_B = 2;
    private int count = 0;
    private List extras = new ArrayList();
    private List entries = new ArrayList();
    private Set keys = new HashSet();

    public CollectionHolder(List entries
            , Set keys
            , List extras
            , int count) {

        this.entries = entries;
        this.keys = keys;
        this.extras = extras;
        this.count = count;
    }
}
