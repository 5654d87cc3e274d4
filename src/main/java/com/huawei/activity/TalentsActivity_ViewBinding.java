/*
 * Connects TalentsActivity to its layout. The constructor stores the list view and the error view
 * in the activity's fields and sends taps on the header's left image to clickBackIcon. unbind
 * undoes this and works only once.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;

public class TalentsActivity_ViewBinding<T extends TalentsActivity> implements Unbinder {
  protected T target;

  private View backIconView;

  public TalentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.master_listview, "field 'mListView'", ListView.class);
    target.mainErroView = Utils.findRequiredViewAsType(source, R.id.main_erro_view, "field 'mainErroView'", CommonErroView.class);
    view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
    backIconView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a fast double
    // tap calls clickBackIcon once.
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
    // target is nulled at the end of unbind, so a second call fails here rather than touching a
    // listener view that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mListView = null;
    target.mainErroView = null;

    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
