/*
 * Fills the eleven view fields of a MyTaskViewHolder from the item view passed in, and sets them
 * back to null on unbind. Each lookup is a required find-and-cast, so an item layout that lacks
 * one of these ids, or holds a view of another type under it, makes the constructor throw with the
 * field name in the message. No listeners are set here; the holder wires its own clicks. unbind()
 * may be called once; after that target is null and a further call throws IllegalStateException.
 */
package com.huawei.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CircleView;

public class MyTasksAdapter$MyTaskViewHolder_ViewBinding<T extends MyTasksAdapter.MyTaskViewHolder> implements Unbinder {
  /**
   * Holder being bound; null after unbind(), which makes a second unbind() throw.
   */
  protected T target;

  public MyTasksAdapter$MyTaskViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.appStateButton = Utils.findRequiredViewAsType(source, R.id.join_btn, "field 'appStateButton'", Button.class);
    target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appNameTextView'", TextView.class);
    target.appDescTextView = Utils.findRequiredViewAsType(source, R.id.app_desc, "field 'appDescTextView'", TextView.class);
    target.appDateTextView = Utils.findRequiredViewAsType(source, R.id.app_date, "field 'appDateTextView'", TextView.class);
    target.appAwardTextView = Utils.findRequiredViewAsType(source, R.id.app_award, "field 'appAwardTextView'", TextView.class);
    target.appIconImageView = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIconImageView'", ImageView.class);
    target.cvMark = Utils.findRequiredViewAsType(source, R.id.cv_mark, "field 'cvMark'", CircleView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_btn, "field 'progressBar'", ProgressBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLayout'", RelativeLayout.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressIndicator'", TextView.class);
    target.app_Extra = Utils.findRequiredViewAsType(source, R.id.apk_extra, "field 'app_Extra'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appStateButton = null;
    target.appNameTextView = null;
    target.appDescTextView = null;
    target.appDateTextView = null;
    target.appAwardTextView = null;
    target.appIconImageView = null;
    target.cvMark = null;
    target.progressBar = null;
    target.progressLayout = null;
    target.progressIndicator = null;
    target.app_Extra = null;

    // Dropping the holder reference last marks the binding as used up.
    this.target = null;
  }
}
