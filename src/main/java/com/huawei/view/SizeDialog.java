/*
 * Dialog in MyDialogStyle that inflates dialog_getsize when constructed and adds no behaviour.
 */
package com.huawei.view;

import android.app.Dialog;
import android.content.Context;

import com.huawei.deveco.crowdtest.R;

public class SizeDialog extends Dialog {
	public SizeDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_getsize);
	}
}
