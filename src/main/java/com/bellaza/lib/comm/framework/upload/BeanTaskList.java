/*
 * Holds a serializable list of tasks. assemble stores the caller's list reference itself, so later
 * changes to that list show here.
 */
package com.bellaza.lib.comm.framework.upload;

import java.io.Serializable;
import java.util.List;

/**
 * 通用TaskList.
 */
public abstract class BeanTaskList implements Serializable {

    private static final long serialVersionUID = 466569887166913074L;

    public List<BeanTask> tasks;

    public void assemble(List<BeanTask> tasks) {
        this.tasks = tasks;
    }

}
