/*
 * Stand-in for com.huawei.hmf.tasks.Task of the HMS Core SDK (not served by any registry).
 * As in the SDK, listeners run on the main thread, also when they are added to a task that is
 * already complete.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    Task() {
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            postSuccess(listener, result);
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            postFailure(listener, exception);
        }
        return this;
    }

    /**
     * Complete and without an exception.
     */
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * The result, null until the task succeeded.
     */
    public synchronized TResult getResult() {
        return result;
    }

    /**
     * The failure, null unless the task failed.
     */
    public synchronized Exception getException() {
        return exception;
    }

    synchronized void complete(TResult value, Exception failure) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        exception = failure;
        if (failure == null) {
            for (OnSuccessListener<? super TResult> listener : successListeners) {
                postSuccess(listener, value);
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                postFailure(listener, failure);
            }
        }
        successListeners.clear();
        failureListeners.clear();
    }

    private void postSuccess(final OnSuccessListener<? super TResult> listener, final TResult value) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
    }

    private void postFailure(final OnFailureListener listener, final Exception failure) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(failure);
            }
        });
    }
}
