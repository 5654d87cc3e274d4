/*
 * Connects UserAddressActivity to its layout. The constructor assigns six view fields that the
 * activity uses in its layout setup and address filling. It sends taps on adress_privacy_policy to
 * showPrivacyPolicy and on the header's left image to clickBackIcon. These replace the activity's
 * @OnClick annotations. unbind clears the fields and both listeners and may run only once.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class UserAddressActivity_ViewBinding<T extends UserAddressActivity> implements Unbinder {
  protected T target;

  private View privacyPolicyView;

  private View backIconView;

  public UserAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup throws if its id is missing from activity_user_address. Rename ids and fields
    // together, or ButterKnife.bind in onCreate fails.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.name_editText, "field 'nameEditText'", EditText.class);
    target.addressInfo = Utils.findRequiredViewAsType(source, R.id.address_info, "field 'addressInfo'", TextView.class);
    target.specificEditText = Utils.findRequiredViewAsType(source, R.id.specific_address_editText, "field 'specificEditText'", EditText.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.province_layout, "field 'addressLayout'", LinearLayout.class);
    target.hintTextView = Utils.findRequiredViewAsType(source, R.id.hint_english, "field 'hintTextView'", TextView.class);
    target.specificLayout = Utils.findRequiredViewAsType(source, R.id.specific_address_layout, "field 'specificLayout'", LinearLayout.class);
    // The id is spelled adress_privacy_policy, matching the R constant the activity's @OnClick
    // uses.
    view = Utils.findRequiredView(source, R.id.adress_privacy_policy, "method 'showPrivacyPolicy'");
    // Kept only so unbind can detach the listener, because the activity has no field for this
    // view.
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivacyPolicy();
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
    // this.target is nulled last, so a second unbind throws here instead of reaching the already
    // nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.nameEditText = null;
    target.addressInfo = null;
    target.specificEditText = null;
    target.addressLayout = null;
    target.hintTextView = null;
    target.specificLayout = null;

    // Both listeners capture target. Removing them keeps the views from holding the activity after
    // unbinding.
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
