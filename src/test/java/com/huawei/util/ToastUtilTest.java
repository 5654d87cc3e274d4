package com.huawei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.deveco.crowdtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilTest {
    @Test
    public void showsTextFromTheAppResourcesAndSkipsEmptyText() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, app);
        ToastUtil.show("");
        assertNull(ShadowToast.getLatestToast());
        ToastUtil.show(app.getString(R.string.app_name));
        assertEquals("Crowd Test", ShadowToast.getTextOfLatestToast());
    }
}
