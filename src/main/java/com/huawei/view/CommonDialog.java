/*
 * A styled confirm/cancel dialog. The Builder collects texts, a listener and options, and create()
 * inflates common_dialog through the overridden setContentView, which finds the title, message and
 * two buttons and wires their clicks. create() then applies the texts, the button visibility and a
 * height ratio. show() sizes the window from the screen size and that ratio once it is shown.
 * Clicks go to the ButtonListener when one is set and otherwise just dismiss.
 */
package com.huawei.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.util.Logger2;

public class CommonDialog extends Dialog {
	/**
	 * Filled by setContentView and written directly by Builder.create, so these stay null until a
	 * layout has been set.
	 */
	TextView titleView;
	TextView messageView;
	Button confirmButton;
	Button cancelButton;
	ButtonListener buttonListener;
	private int heightRatio = 3;

	public CommonDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	/**
	 * The layout must contain title, message, confirmBtn and cancelBtn views. A listener set later
	 * is still honoured because the click handlers read the field at click time. When a listener
	 * is present, no dismiss follows it, so the listener decides whether to close.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		confirmButton = (Button) findViewById(R.id.confirmBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != buttonListener) {
					buttonListener.onConfirm(CommonDialog.this);
				} else {
					CommonDialog.this.dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != buttonListener) {
					buttonListener.onCancel(CommonDialog.this);
				} else {
					CommonDialog.this.dismiss();
				}
			}
		});
	}

	/**
	 * Sizing runs after super.show() so it applies to the shown window: a 1080x1920 screen with
	 * ratio 3 gives 8*1080/9 = 960 wide and 1920/3 = 640 high. Any exception here is logged rather
	 * than thrown.
	 */
	@Override
	public void show() {
		try {
			super.show();
			WindowManager wm = (WindowManager) this.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			getWindow().setLayout(8 * width / 9, height * 1 / heightRatio);
		} catch (Exception e) {
			Logger2.error("ComomDialog" + e.getMessage());
		}
	}

	public void setHeightRatio(int heightRatio) {
		this.heightRatio = heightRatio;
	}

	public interface ButtonListener {
		public void onConfirm(CommonDialog dialog);

		public void onCancel(CommonDialog dialog);
	}

	public void setButtonListener(ButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public static class Builder {
		private String title;
		private String message;
		private String confirmText;
		private String cancelText;
		private ButtonListener listener;
		private int style;
		private final Context context;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setConfirmText(String confirmText) {
			this.confirmText = confirmText;
			return this;
		}

		public Builder setCancelText(String cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder setListener(ButtonListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * An empty or null title or message leaves the layout's own text, while an empty button
		 * text hides that button, so with neither button text both buttons are gone.
		 */
		public CommonDialog create() {
			CommonDialog dialog = new CommonDialog(context);
			dialog.setContentView(R.layout.common_dialog);
			if (!TextUtils.isEmpty(title)) {
				dialog.titleView.setText(title);
			}

			if (!TextUtils.isEmpty(message)) {
				dialog.messageView.setText(message);
			}

			if (!TextUtils.isEmpty(confirmText)) {
				dialog.confirmButton.setText(confirmText);
				dialog.confirmButton.setVisibility(View.VISIBLE);
			} else {
				dialog.confirmButton.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(cancelText)) {
				dialog.cancelButton.setText(cancelText);
				dialog.cancelButton.setVisibility(View.VISIBLE);
			} else {
				dialog.cancelButton.setVisibility(View.GONE);
			}

			// Style 3 runs after the button step, so it hides cancel even when cancelText is set.
			// Any other nonzero style value is used directly as the height divisor; the unset 0
			// keeps the default ratio.
			switch (style) {
			case 1:
				dialog.setHeightRatio(3);
				break;
			case 2:
				dialog.setHeightRatio(2);
				break;
			case 3:
				dialog.cancelButton.setVisibility(View.GONE);
				dialog.setHeightRatio(2);
				break;
			default:
				if (style != 0) {
					dialog.setHeightRatio(style);
				}
				break;
			}
			// The listener may be null, in which case both buttons simply dismiss.
			dialog.setButtonListener(listener);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}
	}
}
