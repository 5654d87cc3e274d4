/*
 * Connects FeedBackDetailActivity's annotated fields and click methods to its layout using
 * ButterKnife. The constructor looks up five required views by id and assigns them directly into
 * the activity's package-visible fields. It then wires the send button to sendReply and the back
 * icon to clickBackIcon through debouncing listeners. unbind reverses this by nulling the fields,
 * detaching both listeners and dropping the target, after which a second call throws.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CommonErroView;

public class FeedBackDetailActivity_ViewBinding<T extends FeedBackDetailActivity> implements Unbinder {
  protected T target;

  private View sendButtonView;

  private View backIconView;

  public FeedBackDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has another type, so a layout mismatch shows up at bind time.
    target.commonErroView = Utils.findRequiredViewAsType(source, R.id.nologin_lay, "field 'commonErroView'", CommonErroView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.common_head_title_tv, "field 'mTitle'", TextView.class);
    target.feedListView = Utils.findRequiredViewAsType(source, R.id.feedback_detail_listview, "field 'feedListView'", ListView.class);
    target.replyLay = Utils.findRequiredViewAsType(source, R.id.reply_layout, "field 'replyLay'", RelativeLayout.class);
    target.replyEdit = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'replyEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "method 'sendReply'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendReply();
      }
    });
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonErroView = null;
    target.mTitle = null;
    target.feedListView = null;
    target.replyLay = null;
    target.replyEdit = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call into
    // a released activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;

    this.target = null;
  }
}
