package com.huawei.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.deveco.crowdtest.R;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    /**
     * Task detail opened from the square labels its button as the square's list does.
     */
    @Test
    public void actionLabelFollowsTheSquaresButtonStates() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, app);
        assertEquals(app.getString(R.string.accept_task), AppUtils.getActionLabel(null));
        assertEquals(app.getString(R.string.accept_task), AppUtils.getActionLabel("accept_task"));
        assertEquals(app.getString(R.string.accept_invite), AppUtils.getActionLabel("accept_invite"));
        assertEquals(app.getString(R.string.accepted), AppUtils.getActionLabel("accepted"));
        assertEquals(app.getString(R.string.expired), AppUtils.getActionLabel("expire"));
        assertEquals("download", AppUtils.getActionLabel("download"));
    }

    @Test
    public void fileSizeInBytesIsShownInTheLargestFittingUnit() {
        assertEquals("1023B", AppUtils.formatFileSize("1023"));
        assertEquals("1.00KB", AppUtils.formatFileSize("1024"));
        assertEquals("1.50MB", AppUtils.formatFileSize("1572864"));
        assertEquals("2.00GB", AppUtils.formatFileSize("2147483648"));
        assertEquals("unknown", AppUtils.formatFileSize("unknown"));
    }

    /**
     * The square and the search encode the model and the keyword themselves; the query must carry
     * them unchanged.
     */
    @Test
    public void queryKeepsEncodedValuesAndEscapesOnlyWhatAUrlCannotCarry() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("keyword", "%E4%BC%97%E6%B5%8B+app");
        params.put("emui", null);
        params.put("osVersion", "Android 15");
        params.put("language", "zh");
        assertEquals("http://127.0.0.1:18080/api/tasks?keyword=%E4%BC%97%E6%B5%8B+app&osVersion=Android%2015&language=zh",
                AppUtils.appendQuery(params, "http://127.0.0.1:18080/api/tasks"));
        assertEquals("http://127.0.0.1:18080/api/tasks?page=1&keyword=%E4%BC%97%E6%B5%8B+app&osVersion=Android%2015&language=zh",
                AppUtils.appendQuery(params, "http://127.0.0.1:18080/api/tasks?page=1"));
    }
}
