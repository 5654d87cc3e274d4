package com.huawei.deveco.crowdtest.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the system bars of a window that draws under them: a view of the bar's size is laid
 * over the top (status bar) or bottom (navigation bar) of the decor view. The navigation bar tint
 * exists only when the window has a translucent navigation bar.
 */
public class StatusBarTint {

    private final View statusBarView;

    private View navigationBarView;

    public StatusBarTint(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        Resources res = activity.getResources();
        statusBarView = addTintView(decorView, systemDimension(res, "status_bar_height"), Gravity.TOP);
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            navigationBarView = addTintView(decorView, systemDimension(res, "navigation_bar_height"),
                    Gravity.BOTTOM);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorResId) {
        statusBarView.setBackgroundResource(colorResId);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navigationBarView != null) {
            navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintResource(int colorResId) {
        if (navigationBarView != null) {
            navigationBarView.setBackgroundResource(colorResId);
        }
    }

    private static View addTintView(ViewGroup decorView, int height, int gravity) {
        View view = new View(decorView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        decorView.addView(view);
        return view;
    }

    private static int systemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
