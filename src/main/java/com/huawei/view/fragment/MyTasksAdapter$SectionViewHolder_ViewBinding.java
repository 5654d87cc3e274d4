/*
 * Sets the one text field of a SectionViewHolder by looking it up in the given item view, throwing
 * if it is missing or not a TextView, and clears it on unbind(); a second unbind() throws because
 * target is already null.
 */
package com.huawei.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class MyTasksAdapter$SectionViewHolder_ViewBinding<T extends MyTasksAdapter.SectionViewHolder> implements Unbinder {
  protected T target;

  public MyTasksAdapter$SectionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.list_item_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}
