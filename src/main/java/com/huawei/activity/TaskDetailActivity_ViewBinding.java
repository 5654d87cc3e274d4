/*
 * Connects TaskDetailActivity to its layout. The constructor assigns thirteen view fields on the
 * activity by resource id. It also attaches debounced click handlers to six views that forward to
 * the activity's click methods. Three of those views (bottom button, continue-feedback button,
 * share layout) are also activity fields. The other three (privacy policy, history tasks, back
 * icon) exist only here. unbind clears the fields, detaches every listener and may run only once.
 * Each lookup throws if the id is missing from the inflated layout, so layout and field changes
 * must stay in step.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CircleView;
import com.huawei.view.CommonErroView;

public class TaskDetailActivity_ViewBinding<T extends TaskDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each of the six private View fields below keeps a clicked view only so unbind can remove its
   * listener. The activity's own field for the same view is cleared separately.
   */
  private View bottomBtnView;

  private View continueFeedbackView;

  private View shareView;

  private View privacyPolicyView;

  private View historyTasksView;

  private View backIconView;

  public TaskDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imagesLayout = Utils.findRequiredViewAsType(source, R.id.intro_container, "field 'imagesLayout'", LinearLayout.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'detailLayout'", LinearLayout.class);
    target.appIconImageView = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIconImageView'", ImageView.class);
    target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appNameTextView'", TextView.class);
    target.appVersionTextView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersionTextView'", TextView.class);
    target.appSizeTextView = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'appSizeTextView'", TextView.class);
    // This view needs both a field and a click handler, so it is found once as a plain View and
    // then cast. castView throws if btn_bottom is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'btnBottom' and method 'onClickBottomBtn'");
    target.btnBottom = Utils.castView(view, R.id.btn_bottom, "field 'btnBottom'", Button.class);
    bottomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBottomBtn();
      }
    });
    // Same pattern as the bottom button: one lookup serves both the Button field and the
    // onClickBtnContinueFeedback handler.
    view = Utils.findRequiredView(source, R.id.btn_continue_feedback, "field 'btnContinueFeedback' and method 'onClickBtnContinueFeedback'");
    target.btnContinueFeedback = Utils.castView(view, R.id.btn_continue_feedback, "field 'btnContinueFeedback'", Button.class);
    continueFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnContinueFeedback();
      }
    });
    // The share handler sits on the whole right-hand header layout, so a tap anywhere in it calls
    // onClickShare. The same view is stored as a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.common_head_right_lay, "field 'shareLayout' and method 'onClickShare'");
    target.shareLayout = Utils.castView(view, R.id.common_head_right_lay, "field 'shareLayout'", RelativeLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    // The ids and field names differ here: dataLayout comes from login_lay and commonErroView from
    // nologin_lay. Check both when renaming.
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.login_lay, "field 'dataLayout'", RelativeLayout.class);
    target.commonErroView = Utils.findRequiredViewAsType(source, R.id.nologin_lay, "field 'commonErroView'", CommonErroView.class);
    target.hostCircleView = Utils.findRequiredViewAsType(source, R.id.circle_view_id, "field 'hostCircleView'", CircleView.class);
    target.extraImgLine = Utils.findRequiredViewAsType(source, R.id.img_line, "field 'extraImgLine'", ImageView.class);
    // The last three clickable views get no field in the activity. They are kept here only so
    // unbind can detach them.
    view = Utils.findRequiredView(source, R.id.task_privacy_policy, "method 'onClickTaskPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTaskPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_history_tasks, "method 'onClickHistoryTasks'");
    historyTasksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHistoryTasks();
      }
    });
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
    // Because this.target is nulled last, a repeat unbind throws here instead of dereferencing
    // listener views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields means the activity no longer holds views from this layout after
    // unbinding.
    target.imagesLayout = null;
    target.detailLayout = null;
    target.appIconImageView = null;
    target.appNameTextView = null;
    target.appVersionTextView = null;
    target.appSizeTextView = null;
    target.btnBottom = null;
    target.btnContinueFeedback = null;
    target.shareLayout = null;
    target.dataLayout = null;
    target.commonErroView = null;
    target.hostCircleView = null;
    target.extraImgLine = null;

    // Each anonymous listener captures target. Removing it before dropping the reference stops the
    // view from keeping the activity reachable.
    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;
    continueFeedbackView.setOnClickListener(null);
    continueFeedbackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    historyTasksView.setOnClickListener(null);
    historyTasksView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
