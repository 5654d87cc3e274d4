/*
 * Dialog in MyDialogStyle that inflates dialog_getstring when constructed and adds no other
 * behaviour.
 */
package com.huawei.view;

import android.app.Dialog;
import android.content.Context;

import com.huawei.deveco.crowdtest.R;

public class StringDialog extends Dialog {
	public StringDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_getstring);
	}
}
