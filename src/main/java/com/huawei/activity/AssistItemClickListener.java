package com.huawei.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks of the assistant list in BetaAssistActivity. No screen for a second level of the
 * assistant items exists in the program, so a click opens nothing.
 */
public class AssistItemClickListener implements AdapterView.OnItemClickListener {

    public AssistItemClickListener(Activity activity) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
