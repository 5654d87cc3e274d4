package com.huawei.view.fragment.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh wrapper around one refreshable view T, built on SwipeRefreshLayout. A pull, and
 * also setRefreshing(true), calls the OnRefreshListener; onRefreshComplete() ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum ScrollDirection {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Texts of the refresh indicator.
     */
    public interface LoadingLayoutProxy {
        void setLastUpdatedLabel(CharSequence label);
    }

    private final T refreshableView;

    private OnRefreshListener<T> refreshListener;

    private boolean overScrollEnabled = true;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callRefreshListener();
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract ScrollDirection getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * setRefreshing(true) shows the indicator and, when no refresh was running, calls the listener
     * as a pull does.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start) {
            callRefreshListener();
        }
    }

    public void onRefreshComplete() {
        super.setRefreshing(false);
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    /**
     * The indicator is a spinner without text, so the last-updated label becomes its content
     * description.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                setContentDescription(label);
            }
        };
    }

    private void callRefreshListener() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
