/*
 * Wires the header back image found in source to target.clickBackIcon through a debouncing click
 * listener, and keeps that view so unbind can detach the listener later.
 */
package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class ServiceNoticeActivity_ViewBinding<T extends ServiceNoticeActivity> implements Unbinder {
    protected T target;

    private View backIconView;

    public ServiceNoticeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
        backIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBackIcon();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means the bindings were already cleared, so a second unbind throws instead
        // of touching the nulled view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
