/*
 * Describes one running process through its identity (packageName, pid, label), status flags, and
 * size and usage figures. Most values sit in public or package-private fields that callers set
 * directly, and only a few go through accessors. Memory is read and written as memBytes through
 * getMemory and setMemory. copy and clone both return a shallow duplicate, so a bean can be
 * duplicated before editing, though objects it refers to, such as extras, stay shared.
 */
package com.renrolin.boost.clean.common.bean;

import java.io.Serializable;
import java.util.Map;

public class RunningProcessBean implements Serializable, Cloneable
{
    public String label = "";
    public String packageName;
    public int pid;
    public int sortOrder;
    public boolean markedForBoost = false;
    boolean running = false;
    boolean foreground = false;
    public boolean checked = false;
    public boolean selected = false;
    private int textColor;
    private float cpu;
    public String description = null;
    public int score = 0;
    public Map extras = null;
    public int rank = 0;
    String memUsed = "0";
    String cpuUsed = "0";
    String netUsed = "0";
    long memBytes = 0;
    long cacheBytes = 0;
    boolean safe = false;
    int category = 0;
    long sampledAt = 0;
    long firstSeen = 0;
    long lastSeen = 0;
    boolean cleanable = false;
    public String title = "";
    boolean killed = false;
    boolean ignored = false;
    boolean locked = false;
    boolean pinned = false;
    public long size = 0;
    public long cacheSize = 0;
    public long dataSize = 0;
    public long codeSize = 0;
    public long swapSize = 0;
    public long heapSize = 0;
    public long stackSize = 0;
    public long nativeSize = 0;
    public long otherSize = 0;
    public int index = 0;
    public boolean top = false;
    public String summary = "";
    public int level = 0;
    long startTime;
    String sizeText;

    /**
     * Object.clone copies each field as is, so primitives and strings are independent but extras
     * points to the same Map in both beans. Because the class implements Cloneable, Object.clone
     * does not throw here; if it did, the catch would print the trace and return null.
     */
    public final RunningProcessBean copy() {
        RunningProcessBean bean = null;
        try {
            bean = (RunningProcessBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * cpu has a setter but no getter in this class.
     */
    public final void setCpu(float cpu) {
        this.cpu = cpu;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setStartTime(long time) {
        this.startTime = time;
    }

    public final void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public final int getPid() {
        return this.pid;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * Delegates to copy, so clone gives the same shallow result, but callers must cast the
     * returned Object back.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public final String getSizeText() {
        return this.sizeText;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final long getMemory() {
        return this.memBytes;
    }

    public final void setMemory(long memory) {
        this.memBytes = memory;
    }
}
