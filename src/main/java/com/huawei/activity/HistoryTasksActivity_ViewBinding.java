/*
 * Binds the header's back icon to clickBackIcon with a debouncing click listener. unbind removes
 * that listener and drops the view and the target.
 */
package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class HistoryTasksActivity_ViewBinding<T extends HistoryTasksActivity> implements Unbinder {
  protected T target;

  private View backView;

  public HistoryTasksActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
    backView = view;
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
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
