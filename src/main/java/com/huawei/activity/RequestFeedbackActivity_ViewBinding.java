/*
 * Wires five views of RequestFeedbackActivity to its click handlers and removes those listeners on
 * unbind. The constructor looks up each view by ID as a required view and gives it a debouncing
 * listener that calls one method on the activity. The five views are the module layout, file
 * chooser, file clear, submit button and header back icon. No field of the activity is assigned;
 * the views are kept here only so unbind can detach them.
 */
package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class RequestFeedbackActivity_ViewBinding<T extends RequestFeedbackActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these five references is held only for unbind, which clears its listener and drops
     * it.
     */
    private View moduleLayoutView;

    private View fileUploadView;

    private View fileClearView;

    private View submitButtonView;

    private View backIconView;

    public RequestFeedbackActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing ID fails here with an exception whose text names the handler method, so the
        // layout must contain all five views.
        view = Utils.findRequiredView(source, R.id.module_layout, "method 'onBugTagLayoutClick'");
        moduleLayoutView = view;
        // Debouncing means a burst of taps arriving before the main thread has finished the
        // previous click results in one call to the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBugTagLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.file_upload_img, "method 'onChooseFileButtonClick'");
        fileUploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseFileButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.file_clear_choose, "method 'onClearUploadFileButtonClick'");
        fileClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearUploadFileButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_button, "method 'onFeedbackButtonClick'");
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
        backIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackIcon();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws when the bindings were already cleared, so unbind runs at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        moduleLayoutView.setOnClickListener(null);
        moduleLayoutView = null;
        fileUploadView.setOnClickListener(null);
        fileUploadView = null;
        fileClearView.setOnClickListener(null);
        fileClearView = null;
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
