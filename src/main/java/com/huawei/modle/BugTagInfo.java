/*
 * Maps a Gson response into a status, a result string and a list of two-level tags, where each
 * first-level name also serves as the row label of a picker view.
 */
package com.huawei.modle;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BugTagInfo {

    @SerializedName("status")
    public String status;

    @SerializedName("result")
    public String result;

    @SerializedName("result2")
    public List<TwoLevelBugTag> result2;

    public static class TwoLevelBugTag implements IPickerViewData {

        @SerializedName("first_level")
        public String first_level;

        @SerializedName("second_level")
        public List<String> second_level;

        /**
         * The picker shows only first_level; second_level is left for callers to read directly.
         */
        @Override
        public String getPickerViewText() {
            return first_level;
        }
    }
}
