/*
 * ButterKnife binding for FeedbackFragment. The constructor finds the pull-refresh list, the
 * status view and the login layout in source by id and writes them into the fragment's
 * package-visible fields, and findRequiredViewAsType fails when a view is missing or has another
 * type. unbind clears them again.
 */
package com.huawei.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;
import com.huawei.view.fragment.library.extras.PullToRefreshListViewReply;

public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> implements Unbinder {

    protected T target;

    public FeedbackFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list,
            "field 'mPullRefreshListView'", PullToRefreshListViewReply.class);
        target.commonErroView = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'commonErroView'",
            CommonErroView.class);
        target.loginLay = Utils.findRequiredViewAsType(source, R.id.login_layout,
            "field 'loginLay'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind nulls the three fields and the target, so a second call throws rather than
        // silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mPullRefreshListView = null;
        target.commonErroView = null;
        target.loginLay = null;

        this.target = null;
    }
}
