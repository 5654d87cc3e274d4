/*
 * Connects BetaSettingActivity's annotated fields and click methods to its layout. The constructor
 * looks up nine views into the activity's fields. It attaches debounced click listeners on six
 * rows that call the matching activity methods, keeping those rows so unbind can detach them.
 * Unbind clears every reference and may run only once.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.SlideSwitch;

public class BetaSettingActivity_ViewBinding<T extends BetaSettingActivity> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call finds null and throws.
   */
  protected T target;

  /**
   * The six click rows are kept so unbind can remove their listeners.
   */
  private View rewardView;

  private View backView;

  private View cacheView;

  private View pushPermissionView;

  private View clearUserInfoView;

  private View getUserInfoView;

  public BetaSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view is not the given type; the string names
    // the field in that error.
    target.floatSwitch = Utils.findRequiredViewAsType(source, R.id.float_switch, "field 'floatSwitch'", SlideSwitch.class);
    target.pushNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.push_notification_switch, "field 'pushNotificationSwitch'", SlideSwitch.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.common_head_title_tv, "field 'headTitle'", TextView.class);
    target.noPicSwitch = Utils.findRequiredViewAsType(source, R.id.nopic_slide, "field 'noPicSwitch'", SlideSwitch.class);
    target.inviteSwitchView = Utils.findRequiredViewAsType(source, R.id.invite_switch, "field 'inviteSwitchView'", SlideSwitch.class);
    target.settingLinearLayout = Utils.findRequiredViewAsType(source, R.id.setting_ll, "field 'settingLinearLayout'", LinearLayout.class);
    target.settingTextView = Utils.findRequiredViewAsType(source, R.id.setting_tv_title, "field 'settingTextView'", TextView.class);
    target.envSwitchLinearLayout = Utils.findRequiredViewAsType(source, R.id.setting_ll_env, "field 'envSwitchLinearLayout'", LinearLayout.class);
    target.envSwitch = Utils.findRequiredViewAsType(source, R.id.env_switch, "field 'envSwitch'", SlideSwitch.class);
    view = Utils.findRequiredView(source, R.id.reward, "method 'showRewardInformationActivity'");
    rewardView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so a double tap opens the reward
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRewardInformationActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.cache, "method 'showClearCachedialog'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showClearCachedialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.push_notification_permission, "method 'showPushPermissionInfo'");
    pushPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPushPermissionInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_userinfo, "method 'showCleaPersonalDatadialog'");
    clearUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCleaPersonalDatadialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_get_userinfo, "method 'getPersonalData'");
    getUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPersonalData();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.floatSwitch = null;
    target.pushNotificationSwitch = null;
    target.headTitle = null;
    target.noPicSwitch = null;
    target.inviteSwitchView = null;
    target.settingLinearLayout = null;
    target.settingTextView = null;
    target.envSwitchLinearLayout = null;
    target.envSwitch = null;

    // Detaching the listeners drops the views' references to the activity before the fields are
    // cleared.
    rewardView.setOnClickListener(null);
    rewardView = null;
    backView.setOnClickListener(null);
    backView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    pushPermissionView.setOnClickListener(null);
    pushPermissionView = null;
    clearUserInfoView.setOnClickListener(null);
    clearUserInfoView = null;
    getUserInfoView.setOnClickListener(null);
    getUserInfoView = null;

    this.target = null;
  }
}
