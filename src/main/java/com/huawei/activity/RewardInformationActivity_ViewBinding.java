/*
 * Binds the reward-information screen's views to a RewardInformationActivity, routes four clicks
 * to its methods, and undoes all of it on unbind. The constructor looks up each view id in the
 * source view and assigns three text or layout fields plus clearLay. It keeps a reference to every
 * clickable view so unbind can detach its listener. unbind must run at most once: it nulls the
 * activity's fields, removes the listeners and finally drops target, so a second call finds target
 * null and throws.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class RewardInformationActivity_ViewBinding<T extends RewardInformationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener; the same view is also stored on
     * target.clearLay.
     */
    private View clearLayView;

    private View locationView;

    private View phoneView;

    private View backIconView;

    public RewardInformationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.setting_location = Utils.findRequiredViewAsType(source, R.id.setting_location, "field 'setting_location'", TextView.class);
        target.setting_phone = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'setting_phone'", TextView.class);
        target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
        // The clear_relay view is both a field and a click source, so it is found once and then
        // cast, rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.clear_relay, "field 'clearLay' and method 'clearTheAwordInfo'");
        target.clearLay = Utils.castView(view, R.id.clear_relay, "field 'clearLay'", LinearLayout.class);
        clearLayView = view;
        // Each listener is a DebouncingOnClickListener, which ButterKnife uses to drop a rapid
        // second click while the first is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearTheAwordInfo();
            }
        });
        // The location, phone and back views are click-only: the activity has no field for them,
        // and only this class holds them.
        view = Utils.findRequiredView(source, R.id.location, "method 'showUserAddressActivity'");
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showUserAddressActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.phone, "method 'showPhoneNumberActivity'");
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPhoneNumberActivity();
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.setting_location = null;
        target.setting_phone = null;
        target.phoneLayout = null;
        target.clearLay = null;

        clearLayView.setOnClickListener(null);
        clearLayView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
