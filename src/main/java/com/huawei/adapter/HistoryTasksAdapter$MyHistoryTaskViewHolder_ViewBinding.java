/*
 * Connects the views of one history-task row layout to the fields of
 * HistoryTasksAdapter.MyHistoryTaskViewHolder, and later detaches them. The constructor looks up
 * each id in the row view and casts it to the field's type. findRequiredViewAsType throws an
 * exception naming the field when a view is missing or does not match. unbind nulls the fields and
 * drops the target, and calling it again throws IllegalStateException.
 */
package com.huawei.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CircleView;

public class HistoryTasksAdapter$MyHistoryTaskViewHolder_ViewBinding<T extends HistoryTasksAdapter.MyHistoryTaskViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * source must be the inflated history row, since every id looked up here is required.
     */
    public HistoryTasksAdapter$MyHistoryTaskViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.appStateButton = Utils.findRequiredViewAsType(source, R.id.btn_state, "field 'appStateButton'", Button.class);
        target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appNameTextView'", TextView.class);
        target.appDescTextView = Utils.findRequiredViewAsType(source, R.id.app_desc, "field 'appDescTextView'", TextView.class);
        target.appDateTextView = Utils.findRequiredViewAsType(source, R.id.app_date, "field 'appDateTextView'", TextView.class);
        target.appAwardTextView = Utils.findRequiredViewAsType(source, R.id.app_award, "field 'appAwardTextView'", TextView.class);
        target.appIconImageView = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIconImageView'", ImageView.class);
        target.cvMark = Utils.findRequiredViewAsType(source, R.id.cv_mark, "field 'cvMark'", CircleView.class);
        target.app_Extra = Utils.findRequiredViewAsType(source, R.id.apk_extra, "field 'app_Extra'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appStateButton = null;
        target.appNameTextView = null;
        target.appDescTextView = null;
        target.appDateTextView = null;
        target.appAwardTextView = null;
        target.appIconImageView = null;
        target.cvMark = null;
        target.app_Extra = null;

        // Clearing the target makes this a one-shot binding.
        this.target = null;
    }


}
