/*
 * Connects FloatMenuActivity's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each required view by id, assigns mRecordTV and mShotLL, and sets
 * debouncing click listeners that call shot, feedback, closeMenu and screenRecordSwitch. The
 * clickable views are kept in fields so unbind can remove their listeners and drop every
 * reference.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class FloatMenuActivity_ViewBinding<T extends FloatMenuActivity> implements Unbinder {
  protected T target;

  private View shotView;

  private View feedbackView;

  private View closeView;

  private View recordView;

  public FloatMenuActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecordTV = Utils.findRequiredViewAsType(source, R.id.tv_floatmenu_record, "field 'mRecordTV'", TextView.class);
    // The shot layout is both the mShotLL field and the shot click target, so one lookup feeds
    // both.
    view = Utils.findRequiredView(source, R.id.layout_shot, "field 'mShotLL' and method 'shot'");
    target.mShotLL = Utils.castView(view, R.id.layout_shot, "field 'mShotLL'", LinearLayout.class);
    shotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shot();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_close, "method 'closeMenu'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_record, "method 'screenRecordSwitch'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenRecordSwitch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecordTV = null;
    target.mShotLL = null;

    // Removing each listener stops clicks from reaching the activity after unbinding.
    shotView.setOnClickListener(null);
    shotView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    recordView.setOnClickListener(null);
    recordView = null;

    this.target = null;
  }
}
