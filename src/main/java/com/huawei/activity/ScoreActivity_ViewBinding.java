/*
 * Binds ScoreActivity's six view fields and its two click handlers, jumpToTaskSquare and
 * clickBackIcon, from the inflated layout, and reverses that binding in unbind. Every lookup uses
 * ButterKnife's required-view helpers, so a layout missing any of these ids fails during
 * construction instead of leaving a null field. Only the two clickable views are held here,
 * because unbind has to remove their listeners. A second unbind call throws because target is
 * already null.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;

public class ScoreActivity_ViewBinding<T extends ScoreActivity> implements Unbinder {
    protected T target;

    private View getScoreView;

    private View backIconView;

    public ScoreActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'mNoDataLayout'", CommonErroView.class);
        target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tv_total_score, "field 'tvTotalScore'", TextView.class);
        target.tvNeedScore = Utils.findRequiredViewAsType(source, R.id.tv_need_score, "field 'tvNeedScore'", TextView.class);
        target.tvUserLevel = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tvUserLevel'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_score, "field 'mListView'", ListView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.common_head_title_tv, "field 'title'", TextView.class);
        // tv_get_score has no field in the activity, so it is looked up as a plain View just to
        // attach the click.
        view = Utils.findRequiredView(source, R.id.tv_get_score, "method 'jumpToTaskSquare'");
        getScoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpToTaskSquare();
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
        // Turns a double unbind into an explicit error instead of a null dereference on the
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNoDataLayout = null;
        target.tvTotalScore = null;
        target.tvNeedScore = null;
        target.tvUserLevel = null;
        target.mListView = null;
        target.title = null;

        getScoreView.setOnClickListener(null);
        getScoreView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
