/*
 * Wires the back icon in the web view screen's header to target.clickBackIcon through a debouncing
 * click listener. unbind detaches that listener and drops both references. A second unbind throws
 * IllegalStateException.
 */
package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
    protected T target;

    private View backIconView;

    public WebViewActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the bound method in that error.
        View view2 = Utils.findRequiredView(view, R.id.common_head_left_img, "method 'clickBackIcon'");
        backIconView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackIcon();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

        // The listener is removed before the view reference is dropped, so a later click cannot
        // reach the unbound activity.
        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
