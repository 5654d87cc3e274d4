/*
 * Binds BannerActivity's six view fields and its back-icon click handler from a source view, and
 * clears them again in unbind. Each lookup fails at construction if the view is missing or has
 * another type. The clickable view is kept in a field so unbind can remove its listener. target is
 * nulled last, so a second unbind throws.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;
import com.huawei.view.ProgressWebView;

public class BannerActivity_ViewBinding<T extends BannerActivity> implements Unbinder {
    protected T target;
    /**
     * Holds the back icon so unbind can detach its listener.
     */
    private View view2131230876;

    public BannerActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.webView = Utils.findRequiredViewAsType(source, R.id.banner_webview, "field 'webView'", ProgressWebView.class);
        target.awardAppInfoLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_award_app_info, "field 'awardAppInfoLinearLayout'", LinearLayout.class);
        target.commonErroView = Utils.findRequiredViewAsType(source, R.id.common_error_view, "field 'commonErroView'", CommonErroView.class);
        target.awardAppIconImageView = Utils.findRequiredViewAsType(source, R.id.award_app_icon, "field 'awardAppIconImageView'", ImageView.class);
        target.awardAppDesTextView = Utils.findRequiredViewAsType(source, R.id.award_app_des, "field 'awardAppDesTextView'", TextView.class);
        target.detailImageView = Utils.findRequiredViewAsType(source, R.id.iv_detail, "field 'detailImageView'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
        this.view2131230876 = view;
        // Debounced, so a quick double tap calls clickBackIcon once.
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
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the fields drops the activity's references to the views of the bound layout.
        target.webView = null;
        target.awardAppInfoLinearLayout = null;
        target.commonErroView = null;
        target.awardAppIconImageView = null;
        target.awardAppDesTextView = null;
        target.detailImageView = null;
        this.view2131230876.setOnClickListener(null);
        this.view2131230876 = null;
        this.target = null;
    }
}
