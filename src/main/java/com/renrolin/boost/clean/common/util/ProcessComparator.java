/*
 * Sorts running apps so the one using the most memory comes first.
 */
package com.renrolin.boost.clean.common.util;

import com.renrolin.boost.clean.common.bean.RunningProcessBean;

import java.util.Comparator;

/**
 * Orders running apps by memory, largest first.
 */
public class ProcessComparator implements Comparator<RunningProcessBean> {
    @Override
    public int compare(RunningProcessBean a, RunningProcessBean b) {
        // The arguments are swapped to get descending order; Long.compare avoids the overflow that
        // subtracting two longs could cause.
        return Long.compare(b.getMemory(), a.getMemory());
    }
}
