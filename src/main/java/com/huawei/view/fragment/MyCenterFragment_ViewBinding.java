/*
 * Looks up the views of a MyCenterFragment inside a given root view, stores six of them into the
 * fragment's fields, and wires seven views to fragment methods: an item-click listener on the list
 * and debounced click listeners on the others. The constructor does all lookups and wiring at
 * once, and each required lookup throws with the field or method name in its message if the id is
 * missing or, for cast views, the view has the wrong type. The clickable views are kept in private
 * fields so unbind() can detach their listeners. unbind() may run only once; a second call throws
 * IllegalStateException.
 */
package com.huawei.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class MyCenterFragment_ViewBinding<T extends MyCenterFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind() sets it to null, and that null is how a repeated unbind()
   * is detected.
   */
  protected T target;

  /**
   * These view fields exist only so unbind() can remove the listeners; the score, rank, award,
   * message and share views are never stored on the fragment.
   */
  private View viewPersonList;

  private View viewPersonLayout;

  private View viewScore;

  private View viewRank;

  private View viewAward;

  private View viewMessage;

  private View viewShare;

  public MyCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reassigned before each listener is set, so each listener goes on the view
    // found just above it.
    View view;
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'tvPersonName'", TextView.class);
    target.scoreValueText = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'scoreValueText'", TextView.class);
    target.redPoint = Utils.findRequiredViewAsType(source, R.id.message_red_point, "field 'redPoint'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView_person, "field 'imageView'", ImageView.class);
    // Found once as a plain View and then cast, so the same instance fills the field and receives
    // the listener; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.person_listView, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.person_listView, "field 'listView'", ListView.class);
    viewPersonList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_layout, "field 'rlPersonLayout' and method 'showLogInUi'");
    target.rlPersonLayout = Utils.castView(view, R.id.person_layout, "field 'rlPersonLayout'", RelativeLayout.class);
    viewPersonLayout = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners
    // and re-enables it by posting to the main thread, so a second click that arrives before then
    // is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showLogInUi();
      }
    });
    view = Utils.findRequiredView(source, R.id.score_linlay, "method 'showScoreUi'");
    viewScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showScoreUi();
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_layout, "method 'showTopTesterUi'");
    viewRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTopTesterUi();
      }
    });
    view = Utils.findRequiredView(source, R.id.award_layout, "method 'showAwardUi'");
    viewAward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAwardUi();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_layout, "method 'showMessageCenterUi'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showMessageCenterUi();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_crowdtest, "method 'shareCrowdTest'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareCrowdTest();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPersonName = null;
    target.scoreValueText = null;
    target.redPoint = null;
    target.imageView = null;
    target.listView = null;
    target.rlPersonLayout = null;

    ((AdapterView<?>) viewPersonList).setOnItemClickListener(null);
    viewPersonList = null;
    viewPersonLayout.setOnClickListener(null);
    viewPersonLayout = null;
    viewScore.setOnClickListener(null);
    viewScore = null;
    viewRank.setOnClickListener(null);
    viewRank = null;
    viewAward.setOnClickListener(null);
    viewAward = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    // Cleared last, which marks the binding as spent.
    this.target = null;
  }
}
