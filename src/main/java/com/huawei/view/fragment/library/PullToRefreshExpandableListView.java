/*
 * Wraps an ExpandableListView as the scrollable content of a vertical pull-to-refresh container.
 * On API 9 and later, the inner list reports each overscroll to OverScrollHelper so the container
 * can react to scrolling past the list's ends. Empty-view calls made on the inner list are routed
 * to the outer container, which places the view back on the list through setEmptyViewInternal.
 */
package com.huawei.view.fragment.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.huawei.view.fragment.library.internal.InternalEmptyView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase {
    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createExpandableListView(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final PullToRefreshBase.ScrollDirection getPullToRefreshScrollDirection() {
        return PullToRefreshBase.ScrollDirection.VERTICAL;
    }

    /**
     * Chooses the overscroll-reporting subclass on API 9 and later and the plain subclass below
     * that, then gives the list the platform's android.R.id.list id.
     */
    protected ExpandableListView createExpandableListView(Context context, AttributeSet attrs) {
        ExpandableListView lv;
        if (Build.VERSION.SDK_INT >= 9) {
            lv = new PullToRefreshExpandableListView.ApiLevel9ExpandableListView(context, attrs);
        } else {
            lv = new PullToRefreshExpandableListView.LegacyExpandableListView(context, attrs);
        }
        lv.setId(android.R.id.list);
        return lv;
    }

    /**
     * setEmptyView goes to the outer container, while setEmptyViewInternal lets the container
     * reach the list's own setEmptyView without the call looping back to itself.
     */
    class LegacyExpandableListView extends ExpandableListView implements InternalEmptyView {
        public LegacyExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View v) {
            PullToRefreshExpandableListView.this.setEmptyView(v);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    @TargetApi(9)
    final class ApiLevel9ExpandableListView extends LegacyExpandableListView {

        public ApiLevel9ExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The list's own overscroll handling runs first, then the deltas and the touch flag are
         * reported against the outer container, and the list's return value is passed back
         * unchanged.
         */
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.notifyOverScroll(PullToRefreshExpandableListView.this, deltaX, scrollX, deltaY,
                    scrollY, isTouchEvent);
            return returnValue;
        }
    }
}
