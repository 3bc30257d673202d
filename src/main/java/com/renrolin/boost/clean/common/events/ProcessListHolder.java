package com.renrolin.boost.clean.common.events;

import com.renrolin.boost.clean.common.bean.RunningProcessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pid constructor keeps no lists, and the list constructor leaves pid zero and fills at
 * most one list. So getProcesses or getNames can return null.
 */
public class ProcessListHolder {
    private int pid = 0;
    private String summary = "";
    private boolean flagged = false;

    int type = 0;
    List<RunningProcessBean> processes;
    List<String> names;

    public ProcessListHolder(int pid, int type) {
        this.pid = pid;
        this.type = type;
    }

    // Type 1 copies the list as processes, type 3 as names; other types keep no list.
    public ProcessListHolder(List list, int type) {
        switch (type) {
            case 1:
                // The copy detaches this holder from later changes to the caller's list; a null
                // list throws NullPointerException.
                processes = new ArrayList<RunningProcessBean>(list);
                break;
            case 3:
                names = new ArrayList<String>(list);
                break;
            default:
                break;
        }
        this.type = type;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final List<RunningProcessBean> getProcesses() {
        return this.processes;
    }

    public final int getType() {
        return this.type;
    }

    public final int getPid() {
        return this.pid;
    }

    public final List<String> getNames() {
        return this.names;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }
}
