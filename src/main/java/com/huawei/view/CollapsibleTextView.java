package com.huawei.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;

/**
 * Description text that shows its first lines only, with a toggle below it to expand and collapse
 * the rest. Text that fits in those lines gets no toggle.
 */
public class CollapsibleTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView descView;

    private final TextView toggleView;

    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setTextColor(Color.parseColor("#666666"));
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(Color.parseColor("#28c0c6"));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                showState();
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text collapsed. Its full line count is known once it has been laid out, so the
     * toggle is added then, before the first draw.
     */
    public void setDesc(CharSequence desc) {
        expanded = false;
        descView.setMaxLines(Integer.MAX_VALUE);
        toggleView.setVisibility(GONE);
        descView.setText(desc);
        descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                descView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (descView.getLineCount() <= COLLAPSED_LINES) {
                    return true;
                }
                toggleView.setVisibility(VISIBLE);
                showState();
                return false;
            }
        });
    }

    private void showState() {
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? R.string.view_collapse : R.string.view_expand);
    }
}
