/*
 * A share list dialog with two layouts chosen by type: 2 shows only a plain list and hides the
 * header block, and any other value uses a list with a title and a "more" entry. The constructor
 * sets type before setContentView so the right views are found, builds the adapter and forwards
 * item clicks by position. show() attaches the adapter, measures the content and sizes the window
 * before showing it.
 */
package com.huawei.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.adapter.ShareAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.ShareItem;
import com.huawei.util.AppUtils;

import java.util.List;

public class ShareDialog extends Dialog {

	private ShareAdapter adapter;
	private TextView moreView;
	private TextView titleView;
	private ListView listView;

	private ShareMoreListener listener;
	private int type;       // 2: 普通列表，其它: 带标题和更多按钮的分享列表

	public ShareDialog(Context context, List<ShareItem> items,
			ShareMoreListener listener, final ItemClickListener itemClickListener,
			int type) {
		super(context, R.style.MyDialogStyle);
		this.type = type;
		this.listener = listener;
		// The override ignores the argument; listView must be found here because the click
		// listener below is set on it.
		setContentView(0);
		adapter = new ShareAdapter(context, items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				itemClickListener.onItemSelected(position);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.share_dialog);
		if (type == 2) {
			listView = (ListView) findViewById(R.id.normal_content_listview);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.share_lay);
			rl.setVisibility(View.GONE);
		} else {
			listView = (ListView) findViewById(R.id.share_content_listview);
			titleView = (TextView) findViewById(R.id.share_text_title);
			moreView = (TextView) findViewById(R.id.share_more_textview);
			// Calls the listener without a null check and then dismisses.
			moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMore();
					ShareDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * Type 2 caps the list height at the screen height. Other types add the list, more and title
	 * heights plus 2 pixels, e.g. 300 + 48 + 56 + 2 = 406. Width is 8/9 of the screen, and the
	 * layout is applied before super.show().
	 */
	@Override
	public void show() {
		listView.setAdapter(adapter);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		if (type == 2) {
			if (AppUtils.adjustListViewHeight(listView) <= height) {
				height = AppUtils.adjustListViewHeight(listView);
			}
		} else {
			height = AppUtils.adjustListViewHeight(listView)
					+ AppUtils.measureViewHeight(moreView)
					+ AppUtils.measureViewHeight(titleView) + 2;
		}
		getWindow().setLayout(8 * width / 9, height);
		super.show();
	}

	public interface ItemClickListener {
		public void onItemSelected(int position);
	}

	public interface ShareMoreListener {
		public void onMore();      // 更多的功能
	}
}
