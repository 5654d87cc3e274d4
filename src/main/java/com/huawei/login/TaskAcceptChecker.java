/*
 * Decides whether a task counts as accepted from its app state string, through a lazily created
 * singleton.
 */
package com.huawei.login;

import com.huawei.modle.TaskInfo;
import com.huawei.util.Logger2;

/**
 * 校验是否已经接好
 */

public class TaskAcceptChecker {
    private TaskAcceptChecker() {
    }

    private static final class TaskAcceptHolder {
        private static final TaskAcceptChecker instance = new TaskAcceptChecker();
    }

    public static TaskAcceptChecker getInstance() {
        return TaskAcceptHolder.instance;
    }

    /**
     * True for a null task and for the states "accept_task" or "accept_invite". A task with a null
     * state or any other state, such as "", gives false.
     */
    public boolean isTaskAccepted(TaskInfo task) {
        if (task == null) {
            return true;
        }

        boolean acceptTask = "accept_task".equals(task.getAppState());
        boolean inviteTask = "accept_invite".equals(task.getAppState());

        Logger2.debug("acceptTask:" + acceptTask + ",inviteTask: " + inviteTask + ", states=" + task.getAppState());

        if (acceptTask || inviteTask) {
            return true;
        }
        return false;
    }
}
