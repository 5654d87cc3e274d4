/*
 * Lists test-assistant features from the beta_assist_item string array resource, with a header
 * back arrow that finishes the activity. Item clicks go to AssistItemClickListener, constructed
 * with this activity. A BetaHandler bound to this activity is created as a field when the activity
 * is constructed.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.adapter.AssistListAdapter;
import com.huawei.deveco.crowdtest.R;

import java.util.Arrays;
import java.util.List;

//测试助手相关的Activity类
public class BetaAssistActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Created with the activity instance, so it exists before onCreate runs.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new BetaHandler(this);
    //添加布局设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beta_assist);
        // Must be looked up after setContentView has inflated beta_assist.
        ListView assistList = (ListView) findViewById(R.id.assist_listView);
        //返回头部
        ImageView backImage = (ImageView) findViewById(R.id.common_head_left$img);
        backImage.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.common_head_title$tv);
        //加入返回事件
        backImage.setOnClickListener(this);
        //具体的角标文字的设置
        titleText.setText(getResources().getString(R.string.assist_feature));
        //从xml文件中读取数据
        List beta_assist_item = Arrays.asList(getResources().getStringArray(R.array.beta_assist_item));
        //AssistListAdapter是一个简单的Adapter类，获取xml文件中的数据，并通过Item进行加载
        assistList.setAdapter(new AssistListAdapter(getApplicationContext(), beta_assist_item));
        //然后对于每一item类型中，添加第二个层次的点击事件
        assistList.setOnItemClickListener(new AssistItemClickListener(this));
    }
    //点击事件
    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so other ids fall to the empty
        // default branch.
        switch (v.getId()) {
        case R.id.common_head_left$img:
            finish();
            break;
        default:
            break;
        }
    }
}
