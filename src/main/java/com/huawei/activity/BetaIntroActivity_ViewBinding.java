package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class BetaIntroActivity_ViewBinding<T extends BetaIntroActivity> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * These view fields exist only so unbind can detach the listeners later.
     */
    private View userProtocolView;

    private View developerView;

    private View devEcoView;

    private View devEcoAppView;

    private View backIconView;

    private View privacyPolicyView;

    private View qqClubView;

    private View serviceNoticeView;

    private View openSourceView;

    private View appStoreView;

    public BetaIntroActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the quoted text names the
        // method in that error message.
        view = Utils.findRequiredView(source, R.id.developer_huawei_com, "method 'showHuaweiDeveloper'");
        developerView = view;
        // The debouncing listener ignores a second click arriving before the first has been
        // released, so a fast double tap starts one activity, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The final constructor parameter is captured here, not the field, so the call
                // still reaches the activity after unbind sets the field to null.
                target.showHuaweiDeveloper();
            }
        });
        view = Utils.findRequiredView(source, R.id.appstore_huawei_com, "method 'showHuaweiAppStore'");
        appStoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHuaweiAppStore();
            }
        });
        view = Utils.findRequiredView(source, R.id.deveco_rl, "method 'showHuaweiDevEco'");
        devEcoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHuaweiDevEco();
            }
        });
        view = Utils.findRequiredView(source, R.id.deveco_app_rl, "method 'shareDevecoApp'");
        devEcoAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareDevecoApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_opensource, "method 'showOpenSource'");
        openSourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showOpenSource();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_service_notice, "method 'showServiceNotice'");
        serviceNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showServiceNotice();
            }
        });
        view = Utils.findRequiredView(source, R.id.qq_club, "method 'showToastAndCopyNumberToClip'");
        qqClubView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showToastAndCopyNumberToClip();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol, "method 'showProtocol'");
        userProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showProtocol();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'showPrivacyPolicy'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPrivacyPolicy();
            }
        });
        // The back icon is the shared header image, bound here like the rows above.
        view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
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
        // Guards against a second unbind, which would otherwise dereference fields that are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each listener is removed before its field is cleared, so the view no longer keeps the
        // activity reachable through the anonymous listener.
        developerView.setOnClickListener(null);
        developerView = null;
        appStoreView.setOnClickListener(null);
        appStoreView = null;
        devEcoView.setOnClickListener(null);
        devEcoView = null;
        devEcoAppView.setOnClickListener(null);
        devEcoAppView = null;
        openSourceView.setOnClickListener(null);
        openSourceView = null;
        serviceNoticeView.setOnClickListener(null);
        serviceNoticeView = null;
        qqClubView.setOnClickListener(null);
        qqClubView = null;
        userProtocolView.setOnClickListener(null);
        userProtocolView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;

        // Cleared last; this null is what the check at the top of unbind tests.
        this.target = null;
    }
}
