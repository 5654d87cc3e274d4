package com.huawei.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.listener.ErrorViewClickListener;

/**
 * Status view that takes turns with a data layout: a loading spinner, the data itself, or a status
 * text. Status types are 2 no data, 3 not logged in, 4 no network and 5 load error; a tap on the
 * status text hands the shown type to the ErrorViewClickListener.
 */
public class CommonErroView extends LinearLayout {

    private static final int TYPE_NO_NETWORK = 4;

    /**
     * The layout this view swaps with, as given to setLayoutOfData.
     */
    public View dataLayout;

    private final ProgressBar progressBar;

    private final TextView statusText;

    private ErrorViewClickListener listener;

    private int shownType;

    public CommonErroView(Context context) {
        this(context, null);
    }

    public CommonErroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(Color.parseColor("#666666"));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        statusText.setPadding(padding, padding, padding, padding);
        statusText.setVisibility(GONE);
        statusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorViewClick(shownType);
                }
            }
        });
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutOfData(View dataLayout) {
        this.dataLayout = dataLayout;
    }

    public void setNoLoginTvclick(ErrorViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Spinner on, data hidden.
     */
    public void showLoading() {
        dataLayout.setVisibility(GONE);
        statusText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Status hidden, data shown.
     */
    public void showContent() {
        setVisibility(GONE);
        dataLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the status of the given type with its message. A null message of type 4 shows the
     * network error text.
     */
    public void showError(int type, String msg) {
        shownType = type;
        if (msg == null && type == TYPE_NO_NETWORK) {
            msg = getResources().getString(R.string.networkerror);
        }
        statusText.setText(msg);
        dataLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
