/*
 * Base activity that removes the window title and then sets up the status bar through
 * StatusBarHelper whenever a subclass is created.
 */
package com.huawei.deveco.crowdtest.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.huawei.deveco.crowdtest.common.utils.StatusBarHelper;

public abstract class BetaBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarHelper.applyTransparentStatusBar(this);
    }

}
