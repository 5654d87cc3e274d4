/*
 * Shows the complaint and suggestion screen with a title from resources, and a header back arrow
 * that finishes the activity.
 */
package com.huawei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;

/**
 * 投诉建议的Activity类
 */
public class AfeedbackActivity extends BetaBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afeedback);
        //返回头部文件夹
        ImageView backImage = (ImageView) findViewById(R.id.common_head_left_img);
        backImage.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.common_head_title_tv);
        //点击返回事件
        backImage.setOnClickListener(this);
        //具体界面的内容设置
        titleText.setText(getResources().getString(R.string.feedback_detail));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id falls to the empty
        // default branch.
        switch (v.getId()) {
        case R.id.common_head_left_img:
            finish();
            break;
        default:
            break;
        }
    }
}
