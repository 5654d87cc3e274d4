package com.huawei.event;

/**
 * Posted on EventBus by ProgressWebView when its page has finished loading.
 */
public class PageLoadEvent {
    public final boolean loaded;

    public PageLoadEvent(boolean loaded) {
        this.loaded = loaded;
    }
}
