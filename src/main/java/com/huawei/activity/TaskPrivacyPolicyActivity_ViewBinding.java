/*
 * Sends taps on the header's left image to TaskPrivacyPolicyActivity.clickBackIcon, which finishes
 * the screen. unbind removes that listener and clears the target, and throws if called a second
 * time.
 */
package com.huawei.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class TaskPrivacyPolicyActivity_ViewBinding<T extends TaskPrivacyPolicyActivity> implements Unbinder {
  protected T target;

  private View backIconView;

  public TaskPrivacyPolicyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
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

    // The listener captures target. Clearing it prevents the view from keeping the finished
    // activity reachable.
    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
