/*
 * Binds DistrictActivity's back icon to clickBackIcon through a ButterKnife debouncing click
 * listener. It keeps the view so that unbind can detach the listener and drop both references.
 */
package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class DistrictActivity_ViewBinding<T extends DistrictActivity> implements Unbinder {
  protected T target;

  private View backIconView;

  public DistrictActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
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
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
