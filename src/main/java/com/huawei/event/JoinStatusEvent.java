package com.huawei.event;

/**
 * Posted on EventBus after a task was joined; the task square reloads when joined is true.
 */
public class JoinStatusEvent {
    public final boolean joined;

    public JoinStatusEvent(boolean joined) {
        this.joined = joined;
    }
}
