/*
 * Dialog in MyDialogStyle that inflates dialog_choose_color at construction and adds no behaviour
 * of its own.
 */
package com.huawei.view;

import android.app.Dialog;
import android.content.Context;

import com.huawei.deveco.crowdtest.R;

public class ColorChooseDialog extends Dialog {

	public ColorChooseDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_choose_color);
	}
}
