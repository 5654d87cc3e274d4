/*
 * Binds MessageDetailActivity's fields and click for ButterKnife. The constructor finds five
 * required views, assigns them to the activity, and attaches a debounced click on the header back
 * icon that calls clickBackIcon. unbind nulls those fields, detaches the listener and clears the
 * target, so a second unbind throws.
 */
package com.huawei.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class MessageDetailActivity_ViewBinding<T extends MessageDetailActivity> implements Unbinder {
    private View backIconView;

    protected T target;

    public MessageDetailActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(view, R.id.image_webview, "field 'webview'", WebView.class);
        target.acceptButton = Utils.findRequiredViewAsType(view, R.id.accept_btn, "field 'acceptButton'", Button.class);
        target.contentTextView = Utils.findRequiredViewAsType(view, R.id.message_content_text, "field 'contentTextView'", TextView.class);
        target.messageTitleTextView = Utils.findRequiredViewAsType(view, R.id.message_title_tv, "field 'messageTitleTextView'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_btn_group_3, "field 'bottomLayout'", LinearLayout.class);
        // The view parameter is reused here, so after this line it refers to the back icon; every
        // lookup in the root must come before it.
        view = Utils.findRequiredView(view, R.id.common_head_left_img, "method 'clickBackIcon'");
        backIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBackIcon();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so calling it twice throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.webview = null;
        target.acceptButton = null;
        target.contentTextView = null;
        target.messageTitleTextView = null;
        target.bottomLayout = null;

        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
