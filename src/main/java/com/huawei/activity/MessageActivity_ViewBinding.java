/*
 * Binds MessageActivity's fields and clicks for ButterKnife. The constructor looks up each
 * required view, assigns it to the activity field, and attaches debounced click listeners that
 * call deleteMessage and clickBackIcon. unbind nulls those fields, detaches both listeners and
 * clears the target, so a second unbind throws.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;

public class MessageActivity_ViewBinding<T extends MessageActivity> implements Unbinder {
    protected T target;

    private View deleteLayoutClickView;

    private View backIconView;

    public MessageActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.mNoDataLayout = Utils.findRequiredViewAsType(view, R.id.nologin_lay, "field 'mNoDataLayout'", CommonErroView.class);
        target.mListView = Utils.findRequiredViewAsType(view, R.id.inforlist, "field 'mListView'", ListView.class);
        // One lookup serves both the mDeleteLayout field and the deleteMessage click, so the view
        // is found once and then cast.
        View clickView = Utils.findRequiredView(view, R.id.delete_lay, "field 'mDeleteLayout' and method 'deleteMessage'");
        target.mDeleteLayout = Utils.castView(clickView, R.id.delete_lay, "field 'mDeleteLayout'", LinearLayout.class);
        deleteLayoutClickView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteMessage();

            }
        });
        clickView = Utils.findRequiredView(view, R.id.common_head_left_img, "method 'clickBackIcon'");
        backIconView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBackIcon();

            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call lands here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mNoDataLayout = null;
        target.mListView = null;
        target.mDeleteLayout = null;

        deleteLayoutClickView.setOnClickListener(null);
        deleteLayoutClickView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
