/*
 * Fills llCondition from the source view by R.id.ll_condition, failing if that view is missing or
 * not a LinearLayout. unbind clears the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.huawei.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class TaskSquareFragment_ViewBinding<T extends TaskSquareFragment> implements Unbinder {
  protected T target;

  public TaskSquareFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.llCondition = Utils.findRequiredViewAsType(source, R.id.ll_condition, "field 'llCondition'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llCondition = null;

    this.target = null;
  }
}
