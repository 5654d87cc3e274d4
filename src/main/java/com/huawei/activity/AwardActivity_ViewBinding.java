/*
 * Binds the views of an AwardActivity to its fields and to its two click handlers, and undoes that
 * in unbind. The constructor looks up each required view in source, which fails if a view is
 * missing or of the wrong type. It keeps both clickable views so unbind can detach their
 * listeners, and unbind clears everything and may run only once.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;

public class AwardActivity_ViewBinding<T extends AwardActivity> implements Unbinder {
    protected T target;
    private View view2131230876;
    private View view2131231382;

    public AwardActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'mNoDataLayout'", CommonErroView.class);
        target.noAwardRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relay1, "field 'noAwardRelativeLayout'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.award_list, "field 'mListView'", ListView.class);
        View view = Utils.findRequiredView(source, R.id.tv_award_get_score, "method 'showScoreActivity'");
        this.view2131231382 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding the click to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showScoreActivity();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
        this.view2131230876 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBackIcon();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mNoDataLayout = null;
        target.noAwardRelativeLayout = null;
        target.mListView = null;
        // Listeners are detached so the views no longer hold the activity through the anonymous
        // classes.
        this.view2131231382.setOnClickListener(null);
        this.view2131231382 = null;
        this.view2131230876.setOnClickListener(null);
        this.view2131230876 = null;
        this.target = null;
    }
}
