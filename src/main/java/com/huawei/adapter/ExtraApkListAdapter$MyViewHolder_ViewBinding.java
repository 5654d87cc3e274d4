/*
 * Connects the views of one extra-app row layout to the fields of
 * ExtraApkListAdapter.MyViewHolder, and later detaches them. The constructor looks up each id in
 * the row view and assigns it to the matching field. findRequiredViewAsType throws an exception
 * naming the field when a view is missing or has another type. unbind nulls every field and drops
 * the target, and a second unbind throws IllegalStateException.
 */
package com.huawei.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class ExtraApkListAdapter$MyViewHolder_ViewBinding<T extends ExtraApkListAdapter.MyViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * target must be the holder and source its inflated row. Lookups run in field order and stop
     * at the first view that is missing.
     */
    public ExtraApkListAdapter$MyViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.extraAppIconImageView = Utils.findRequiredViewAsType(source, R.id.extra_app_icon, "field 'extraAppIconImageView'", ImageView.class);
        target.extraAppNameTextView = Utils.findRequiredViewAsType(source, R.id.extra_app_name, "field 'extraAppNameTextView'", TextView.class);
        target.extraAppVersionTextView = Utils.findRequiredViewAsType(source, R.id.extra_app_version, "field 'extraAppVersionTextView'", TextView.class);
        target.extraAppSizeTextView = Utils.findRequiredViewAsType(source, R.id.extra_app_size, "field 'extraAppSizeTextView'", TextView.class);
        target.appStateButton = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'appStateButton'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_btn, "field 'progressBar'", ProgressBar.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLayout'", RelativeLayout.class);
        target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressIndicator'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, since target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.extraAppIconImageView = null;
        target.extraAppNameTextView = null;
        target.extraAppVersionTextView = null;
        target.extraAppSizeTextView = null;
        target.appStateButton = null;
        target.progressBar = null;
        target.progressLayout = null;
        target.progressIndicator = null;

        // Clearing the target makes this a one-shot binding.
        this.target = null;
    }
}
