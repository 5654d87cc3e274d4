package com.huawei.view.fragment.library.extras;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.view.fragment.library.PullToRefreshListView;

/**
 * The pull-to-refresh list of the feedback screen.
 */
public class PullToRefreshListViewReply extends PullToRefreshListView {

    public PullToRefreshListViewReply(Context context) {
        super(context);
    }

    public PullToRefreshListViewReply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
