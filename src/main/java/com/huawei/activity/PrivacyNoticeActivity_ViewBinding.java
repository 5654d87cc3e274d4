/*
 * Connects PrivacyNoticeActivity's view fields to the views of an inflated layout and later
 * releases them. The constructor resolves ten required views by ID from the given source view and
 * stores each in the matching field of the target. unbind nulls the same ten fields and drops the
 * target, so it can run only once per binding.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class PrivacyNoticeActivity_ViewBinding<T extends PrivacyNoticeActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; it is null once unbind has run, which is how a second
     * unbind is detected.
     */
    protected T target;

    public PrivacyNoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the ID is absent from source or the
        // view is not of the given class, so the layout must contain all ten of these views.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.llContentAspiegel1 = Utils.findRequiredViewAsType(source, R.id.ll_content_aspiegel1, "field 'llContentAspiegel1'", LinearLayout.class);
        target.llContentAspiegel2 = Utils.findRequiredViewAsType(source, R.id.ll_content_aspiegel2, "field 'llContentAspiegel2'", LinearLayout.class);
        target.tvPrivacyNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_privacy_notice_content, "field 'tvPrivacyNoticeContent'", TextView.class);
        target.tvHereInfo = Utils.findRequiredViewAsType(source, R.id.tv_here_info, "field 'tvHereInfo'", TextView.class);
        target.tvUserAgreementInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement_info, "field 'tvUserAgreementInfo'", TextView.class);
        target.llButtonGroup = Utils.findRequiredViewAsType(source, R.id.ll_button_group, "field 'llButtonGroup'", LinearLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tvContinue'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws instead of touching the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivIcon = null;
        target.llContent = null;
        target.llContentAspiegel1 = null;
        target.llContentAspiegel2 = null;
        target.tvPrivacyNoticeContent = null;
        target.tvHereInfo = null;
        target.tvUserAgreementInfo = null;
        target.llButtonGroup = null;
        target.tvCancel = null;
        target.tvContinue = null;

        this.target = null;
    }
}
