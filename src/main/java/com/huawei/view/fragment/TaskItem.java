/*
 * One row of the task list: its task, null for header and footer rows, plus view type and display
 * state.
 */
package com.huawei.view.fragment;

import com.huawei.modle.TaskInfo;

/**
 * An item of task list.
 */
public class TaskItem {
    public String appState;
    public int actionType = -1;
    public final TaskInfo taskInfo;
    public final int viewType;

    public TaskItem(TaskInfo taskInfo, int viewType) {
        super();
        this.taskInfo = taskInfo;
        this.viewType = viewType;
    }
}
