/*
 * Base Activity that does four jobs: it tracks dialogs so onDestroy can dismiss them, reuses one
 * progress dialog, applies a theme and action bar when the layout is set, and blocks a second
 * activity start while one still awaits its result. startPending is set in startActivityForResult
 * and cleared in onActivityResult, both under this activity's monitor. The user data getters go
 * through the AccountHelper fetched in onCreate, so onCreate must run before they are called.
 */
package com.huawei.hwid.ui.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.huawei.hwid.account.AccountHelper;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.CommonUtils;
import com.huawei.hwid.core.util.DeviceHelper;
import com.huawei.hwid.core.util.PhoneNumberFormatter;
import com.huawei.hwid.core.util.log.HwidLogger;
import com.huawei.hwid.core.helper.handler.RequestCallback;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {
	public HandlerWrapper createRequestHandler(RequestCallback handlerWrapper) {
		return new HandlerWrapper(handlerWrapper);
	}

	public void dismissManagedDialogs() {
		// Dismisses only the dialogs still showing, then empties the list so destroyed dialogs are
		// not held. It locks the same list as addManagedDialog.
		synchronized (this.mManagedDialogList) {
			int x = 0;
			for (int length = this.mManagedDialogList.size(); x < length; x++) {
				Dialog dialog = (Dialog) this.mManagedDialogList.get(x);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			this.mManagedDialogList.clear();
		}
	}

	private ProgressDialog progressDialog;

	private AccountHelper accountHelper;

	private int mTitleId = 0;

	private int mThemeId = 0;

	private boolean finishOnBack = false;

	boolean backEnabled = true;

	private ArrayList mManagedDialogList = new ArrayList();

	/**
	 * True from a guarded start until the next onActivityResult. While it is true, further starts
	 * without FLAG_ACTIVITY_NEW_TASK are dropped.
	 */
	private boolean startPending = false;

	public int firstAgreement = 0;

	public int secondAgreement = 0;

	public int thirdAgreement = 0;
	
	private boolean homeUpEnabled = true;

	/**
	 * These ids are read only in setContentView, so set them before calling it. A title id of 0
	 * leaves the action bar title unchanged.
	 */
	protected void setTitleAndTheme(int titileId, int themeId) {
		this.mTitleId = titileId;
		this.mThemeId = themeId;
	}

	public void startAgreement(Activity activity, Bundle paramBundle,
			boolean isHead) {
		// Copies the caller's extras into a new Bundle so the added keys do not change the
		// caller's bundle.
		Bundle localBundle = new Bundle();
		localBundle.putAll(paramBundle);
		localBundle.putBoolean("isEmotionIntroduce", isEmotionIntroduce());
		localBundle.putString("typeEnterAgree", "1");
		CommonUtils.startAgreementActivity(activity, 0, "", localBundle);
	}

	public void addManagedDialog(Dialog dialog) {
		if (dialog != null) {
			synchronized (this.mManagedDialogList) {
				HwidLogger.info("BaseActivity",
						"mManagedDialogList.size = "
								+ this.mManagedDialogList.size());
				this.mManagedDialogList.add(dialog);
			}
		}
	}

	public void startAccountActivity(Context context, int requestCode) {
		Intent intent = new Intent();
		if (PhoneNumberFormatter.isInOobe(context)) {
			intent.setAction("com.huawei.hwid.START_BY_OOBE");
		} else {
			intent.setAction("com.huawei.hwid.START_BY_SDK");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Both branches pass through this class's startActivityForResult guard, because
		// startActivity is overridden to call it with request code 0.
		if (requestCode == 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	// Consumes Back (unless finishing on back) and Search; otherwise finishes when set to finish on back.
	private boolean shouldConsumeKey(int keyCode, KeyEvent event) {
		boolean shouldConsume = false;
		if ((KeyEvent.KEYCODE_BACK == keyCode && !this.finishOnBack)
				|| KeyEvent.KEYCODE_SEARCH == keyCode) {
			shouldConsume = true;
		} else if (this.finishOnBack) {
			finish();
		}
		return shouldConsume;
	}

	public synchronized void showRequestProgressDialog(String message) {
		if (TextUtils.isEmpty(message)) {
			message = getString(ResourceHelper.getStringId(this,
					"CS_waiting_progress_message"));
		}

		int displayId = CommonUtils.getThemeId(this);
		HwidLogger.verbose("BaseActivity", "oobe Login, showRequestProgressDialog theme id is "
				+ displayId);
		// The dialog is built once and reused, and later calls only update the message and show it
		// again. A theme id of 0, or no dialog theme support, selects the plain dialog class.
		if (progressDialog == null) {
			if (displayId == 0 || !DeviceHelper.supportsDialogTheme()) {
				progressDialog = new PlainProgressDialog(this, this);
			} else {
				progressDialog = new ThemedProgressDialog(this, this,
						displayId);
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(message);
			addManagedDialog(progressDialog);
		}

		HwidLogger.verbose("BaseActivity", "this.isFinishing():" + isFinishing());
		// Does nothing while the activity is finishing or the dialog is already shown, so a
		// message passed while it is showing is not applied.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	public void setFinishOnBack(boolean finish) {
		this.finishOnBack = finish;
	}

	public synchronized void dismissRequestProgressDialog() {
		HwidLogger.info("BaseActivity", "dismissRequestProgressDialog");
		// Only hides the dialog; the instance stays for the next showRequestProgressDialog call.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void setBackEnabled(boolean enabled) {
		this.backEnabled = enabled;
	}

	public String getUserId() {
		// accountHelper is null until onCreate, so calling this earlier throws
		// NullPointerException.
		return this.accountHelper.getUserId();
	}

	protected void setHomeUpEnabled(boolean enabled) {
		this.homeUpEnabled = enabled;
	}

	public String getUserName()
    {
        return this.accountHelper.getUserName();
    }

    public String getAccessToken()
    {
        return this.accountHelper.getAccessToken();
    }
    
    public boolean isEmotionIntroduce()
    {
		return DeviceHelper.isEmotionIntroduce();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Clearing startPending here reopens the start guard. Android calls this for any request
		// code of 0 or more when the started activity finishes, including when it is cancelled.
		synchronized (this) {
			this.startPending = false;
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			HwidLogger.error("BaseActivity",
					"catch Exception throw by FragmentManager!", e);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.accountHelper = AccountHelper.getInstance(getApplicationContext());
	}

	protected void onDestroy() {
		dismissManagedDialogs();
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hasHandle = true;
		// 16908332 is android.R.id.home. The click is reported as handled even when homeUpEnabled
		// is false and nothing happens.
		if (item.getItemId() == 16908332) {
			if (this.homeUpEnabled) {
				onBackPressed();
			}
		} else {
			hasHandle = super.onOptionsItemSelected(item);
		}
		return hasHandle;
	}

	public void setContentView(int layoutResID) {
		// The theme is applied before inflating, since a theme only affects views created after it
		// is set.
		int theme = CommonUtils.getThemeId(this);
		if (theme != 0) {
			setTheme(theme);
		}
		// Takes the guarded path when the action bar is supported or either id is 0. Without
		// action bar support and with both ids set, the layout is set without catching exceptions.
		if (CommonUtils.actionBarSupported || (this.mTitleId == 0) || (this.mThemeId == 0)) {
			try {
				super.setContentView(layoutResID);
			} catch (IllegalStateException illegalstateexception) {
				HwidLogger.error("BaseActivity", illegalstateexception.getMessage());
			} catch (Exception e) {
				HwidLogger.error("BaseActivity", e.getMessage());
			}

			if (CommonUtils.actionBarSupported) {
				if (homeUpEnabled) {
					try {
						ActionBar actionbar = getActionBar();
						if (actionbar != null) {
							actionbar.setDisplayHomeAsUpEnabled(true);
							if (mTitleId != 0) {
								actionbar.setTitle(this.mTitleId);
							}
						}
					} catch (Exception e) {
						HwidLogger.warn("BaseActivity", e.getMessage(), e);
					}
				}
			}
		} else {
			super.setContentView(layoutResID);
		}
	}

	public void startActivity(Intent intent) {
		startActivityForResult(intent, 0);
	}

	// Ignores further starts until a result arrives, unless the intent opens a new task.
	public synchronized void startActivityForResult(Intent intent,
			int requestCode) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
			if (this.startPending) {
				return;
			}
			this.startPending = true;
		}
		super.startActivityForResult(intent, requestCode);
	}
}
