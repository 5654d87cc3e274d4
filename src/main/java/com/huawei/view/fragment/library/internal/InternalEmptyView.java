package com.huawei.view.fragment.library.internal;

import android.view.View;

/**
 * A refreshable list whose setEmptyView() goes to the pull-to-refresh wrapper; the wrapper sets the
 * view back through setEmptyViewInternal().
 */
public interface InternalEmptyView {
    void setEmptyViewInternal(View emptyView);
}
