package com.huawei.event;

/**
 * Posted on EventBus when the task list should be reloaded; My Tasks reloads when refresh is true.
 */
public class RefreshEvent {
    public final boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
