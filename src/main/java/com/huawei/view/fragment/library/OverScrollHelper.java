package com.huawei.view.fragment.library;

import android.view.View;

/**
 * Overscroll of a refreshable list: when it is enabled, a fling that runs past the list's edge
 * moves the list by part of the excess, and it springs back.
 */
final class OverScrollHelper {

    private OverScrollHelper() {
    }

    static void notifyOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, boolean isTouchEvent) {
        if (!view.isPullToRefreshOverScrollEnabled() || isTouchEvent || view.isRefreshing()) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.ScrollDirection.VERTICAL;
        int excess = vertical ? deltaY + scrollY : deltaX + scrollX;
        if (excess == 0) {
            return;
        }
        final View list = view.getRefreshableView();
        float shift = -excess / 2f;
        if (vertical) {
            list.animate().translationY(shift).setDuration(100).withEndAction(new Runnable() {
                @Override
                public void run() {
                    list.animate().translationY(0).setDuration(200);
                }
            });
        } else {
            list.animate().translationX(shift).setDuration(100).withEndAction(new Runnable() {
                @Override
                public void run() {
                    list.animate().translationX(0).setDuration(200);
                }
            });
        }
    }
}
