/*
 * Holds one running process or service as found by a scan: package, label, pid, memory, CPU and
 * flags. getSize and getPath return the memory and the package name. isCleanable is the opposite
 * of whitelisted, and getPriority gives 1 for flagged items and 2 otherwise.
 */
package com.renrolin.boost.clean.boost.bean;

import java.io.Serializable;

public class ProcessItem implements Serializable {
    String label;
    long memory;
    String packageName;
    int pid;
    boolean selected;
    public long uptime;
    public long idleTime;
    boolean whitelisted;
    float cpu;
    boolean flagged;

    public ProcessItem() {
        super();
        // A pid of -1 marks an item whose pid was never set.
        pid = -1;
        label = "";
        packageName = "";
        memory = 0L;
        cpu = 0.0F;
        whitelisted = false;
        selected = false;
        uptime = 0L;
        idleTime = 0L;
        flagged = false;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setMemory(long mem) {
        memory = mem;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWhitelisted(boolean white) {
        whitelisted = white;
    }

    public boolean isWhitelisted() {
        return whitelisted;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public boolean isSelected() {
        return selected;
    }

    public float getCpu() {
        return cpu;
    }

    public long getMemory() {
        return memory;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public long getSize() {
        return memory;
    }

    public String getPath() {
        return packageName;
    }

    public boolean isCleanable() {
        return !whitelisted;
    }

    public int getPriority() {
        // Example: a flagged item yields priority 1, and every unflagged item yields 2.
        return flagged ? 1 : 2;
    }

    public ProcessItem getInfo() {
        return this;
    }


    @Override
    public String toString() {
        return "packagename:" + packageName + "\nCpu:" + cpu;
    }
}
