/*
 * A bottom-docked dialog telling the user that the agreement, the privacy statement or both have
 * changed. The constructor stores the two flags and then calls setContentView, which inflates a
 * fixed layout and picks the title, body and consent texts from the flags. It also turns the
 * agreement and privacy phrases inside the consent text into clickable links that open
 * BetaAgreeActivity, and wires the buttons. Outside touches and first back presses do not close
 * it, so the user leaves through a button.
 */
package com.huawei.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.activity.BetaAgreeActivity;
import com.huawei.deveco.crowdtest.R;
import com.huawei.util.Logger2;

public class ProtocolUpdateDialog extends Dialog implements DialogInterface.OnKeyListener {
	private TextView titleView;
	private TextView contentView;
	private TextView agreeContentView;
	private String agreementText;
	private String privacyText;
	private Button cancelButton;
	private Button agreeButton;
	private DialogInterface.OnClickListener agreeListener;
	private DialogInterface.OnClickListener cancelListener;
	private Context context;
	private boolean showAgreement;
	private boolean showPrivacy;

	/**
	 * The flags must be assigned before setContentView(0), because the text selection reads them
	 * during that call.
	 */
	public ProtocolUpdateDialog(Context context, boolean showAgreement,
			boolean showPrivacy) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.showAgreement = showAgreement;
		this.showPrivacy = showPrivacy;
		setContentView(0);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(this);
	}

	/**
	 * The id argument is ignored and dialog_protocol_update is always inflated. The setters run in
	 * this order because setAgreeContentText links spans into the text it has just set.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.dialog_protocol_update);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		agreeContentView = (TextView) findViewById(R.id.tv_agree_content);
		setTitleText();
		setContentText();
		setAgreeContentText();
		bindButtons();
	}

	/**
	 * Attributes are changed after super.show(): the dialog docks at the bottom with a vertical
	 * margin of 3% of the screen and a transparent window background. Exceptions are logged, not
	 * rethrown.
	 */
	@Override
	public void show() {
		try {
			super.show();
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.horizontalMargin = 0f;
			lp.verticalMargin = 0.03f;
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			Logger2.error("ProtocolUpdateDialog" + e.getMessage());
		}
	}

	/**
	 * Consumes back key events whose repeat count is zero, so Dialog's default back handling does
	 * not cancel it; other keys and repeated back events return false and proceed normally.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}

	public void setAgreeListener(DialogInterface.OnClickListener agreeListener) {
		this.agreeListener = agreeListener;
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * With both flags false none of the three setters changes its view, leaving whatever text the
	 * layout defines.
	 */
	private void setTitleText() {
		if (showAgreement && showPrivacy) {
			titleView.setText(context.getString(R.string.title_all_update));
		} else if (showAgreement) {
			titleView.setText(context
					.getString(R.string.title_agreement_update));
		} else if (showPrivacy) {
			titleView.setText(context.getString(R.string.title_privacy_update));
		}
	}

	private void setContentText() {
		if (showAgreement && showPrivacy) {
			contentView.setText(context.getString(R.string.content_all_update));
		} else if (showAgreement) {
			contentView.setText(context
					.getString(R.string.content_agreement_update));
		} else if (showPrivacy) {
			contentView.setText(context
					.getString(R.string.content_privacy_update));
		}
	}

	private void setAgreeContentText() {
		if (showAgreement && showPrivacy) {
			agreeContentView.setText(context
					.getString(R.string.agree_all_update_content));
		} else if (showAgreement) {
			agreeContentView.setText(context
					.getString(R.string.agree_agreement_update_content));
		} else if (showPrivacy) {
			agreeContentView.setText(context
					.getString(R.string.agree_privacy_update_content));
		}
		linkAgreementSpans();
	}

	/**
	 * Only the first occurrence of each phrase is linked, and a phrase absent from the text is
	 * skipped. Indices come from indexOf on the plain text, so a phrase of length 4 found at index
	 * 10 gets a span over characters 10 to 13, with the end exclusive.
	 */
	private void linkAgreementSpans() {
		privacyText = context.getString(R.string.privacy_statement);
		agreementText = context.getString(R.string.user_agreement);
		int privacyEndIndex = -1;
		int agreementEndIndex = -1;
		String str = agreeContentView.getText().toString();
		int privacyIndex = str.indexOf(privacyText);
		int agreementIndex = str.indexOf(agreementText);
		if (privacyIndex >= 0) {
			privacyEndIndex = privacyIndex + privacyText.length();
		}
		if (agreementIndex >= 0) {
			agreementEndIndex = agreementIndex + agreementText.length();
		}
		SpannableString spannableString = new SpannableString(str);
		if (privacyIndex >= 0 && agreementIndex >= 0) {
			spannableString.setSpan(new AgreementSpan(0), agreementIndex,
					agreementEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AgreementSpan(1), privacyIndex,
					privacyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			if (agreementIndex >= 0) {
				spannableString.setSpan(new AgreementSpan(0), agreementIndex,
						agreementEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else if (privacyIndex >= 0) {
				spannableString.setSpan(new AgreementSpan(1), privacyIndex,
						privacyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		// LinkMovementMethod is required for taps on a ClickableSpan to reach its onClick.
		agreeContentView.setMovementMethod(LinkMovementMethod.getInstance());
		agreeContentView.setText(spannableString);

	}

	/**
	 * Both listeners receive which = 0 and no dismiss follows them; without a listener the button
	 * only dismisses.
	 */
	private void bindButtons() {
		agreeButton = (Button) findViewById(R.id.btn_agree);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		agreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != agreeListener) {
							agreeListener.onClick(
									ProtocolUpdateDialog.this, 0);
						} else {
							ProtocolUpdateDialog.this.dismiss();
						}
					}
				});
		cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != cancelListener) {
							cancelListener.onClick(
									ProtocolUpdateDialog.this, 0);
						} else {
							ProtocolUpdateDialog.this.dismiss();
						}
					}
				});
	}

	/**
	 * Link span whose linkType is passed to BetaAgreeActivity as the "type" extra; it is drawn in
	 * a fixed blue with no underline.
	 */
	class AgreementSpan extends ClickableSpan {
		// 0:  user_service_agreement 用户协议
		// 1:  privacy_clause   隐私条款
		private int linkType;

		public AgreementSpan(int type) {
			linkType = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#0099EE"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (null != context) {
				Intent intent = new Intent(context,
						BetaAgreeActivity.class);
				if (linkType == 0) {
					intent.putExtra("type", 0);   // 用户协议
				} else {
					intent.putExtra("type", 1);   // 隐私条款
				}
				context.startActivity(intent);
			}
		}
	}
}
