/*
 * Wraps a GridView as the scrollable content of a vertical pull-to-refresh container. On API 9 and
 * later, the inner grid reports each overscroll to OverScrollHelper so the container can follow
 * scrolling past the grid's ends. Empty-view calls on the grid are routed to the outer container,
 * which sets the view on the grid through setEmptyViewInternal.
 */
package com.huawei.view.fragment.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.fragment.library.internal.InternalEmptyView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public final PullToRefreshBase.ScrollDirection getPullToRefreshScrollDirection() {
        return PullToRefreshBase.ScrollDirection.VERTICAL;
    }

    /**
     * Chooses the overscroll-reporting subclass on API 9 and later and the plain subclass
     * otherwise, and tags the grid with R.id.gridview.
     */
    protected final GridView createGridView(Context context, AttributeSet attrs) {
        final GridView gv;
        if (Build.VERSION.SDK_INT >= 9) {
            gv = new PullToRefreshGridView.ApiLevel9GridView(context, attrs);
        } else {
            gv = new PullToRefreshGridView.LegacyGridView(context, attrs);
        }
        gv.setId(R.id.gridview);
        return gv;
    }


    @TargetApi(9)
    final class ApiLevel9GridView extends LegacyGridView {

        public ApiLevel9GridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Calls the grid's own overscroll handling first, then reports the deltas to the outer
         * container, returning the grid's result unchanged.
         */
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverScrollHelper.notifyOverScroll(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);

            return returnValue;
        }
    }

    /**
     * setEmptyView hands the view to the outer container, and setEmptyViewInternal reaches
     * GridView's own setEmptyView so the container's call does not loop back.
     */
    class LegacyGridView extends GridView implements InternalEmptyView {

        public LegacyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
