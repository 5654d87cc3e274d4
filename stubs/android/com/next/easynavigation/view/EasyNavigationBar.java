/*
 * Stand-in for the EasyNavigationBar library (com.next.easynavigation), a bottom tab bar that no
 * registry serves. It carries only the members the app calls; the tab-selected listener d_2 and
 * its setter a keep the obfuscated names its caller uses. Instead of the library's ViewPager, the
 * bar shows the selected fragment and hides the others through the support-v4 FragmentManager,
 * and hands the fragments the same setUserVisibleHint calls a FragmentPagerAdapter makes.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout: the fragment container on top, a thin line, then one tab view per title.
 * Set the items with the builder calls, then build with build().
 */
public class EasyNavigationBar extends LinearLayout {

    /**
     * Tab click listener. onTabSelectEvent: a tab that is not selected was clicked; returning true
     * keeps the current tab. onTabReSelectEvent: the selected tab was clicked again.
     */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    /**
     * Told the position of each newly selected tab, whether clicked or selected in code.
     */
    public interface d_2 {
        void a(int position);
    }

    private String[] titleItems = new String[0];
    private int[] normalIconItems;
    private int[] selectIconItems;
    private int tabTextSize = 12;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabClickListener onTabClickListener;
    private d_2 onTabSelectListener;

    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();
    private int currentPosition = -1;

    public EasyNavigationBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titles) {
        titleItems = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        normalIconItems = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        selectIconItems = icons;
        return this;
    }

    /** In sp */
    public EasyNavigationBar tabTextSize(int textSize) {
        tabTextSize = textSize;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        fragmentList = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    /** Whether the library's pager may be swiped; this bar has no pager. */
    public EasyNavigationBar canScroll(boolean scroll) {
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
        return this;
    }

    /** The tab-selected listener. */
    public EasyNavigationBar a(d_2 listener) {
        onTabSelectListener = listener;
        return this;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * Makes the container and the tabs, adds every fragment hidden, then selects tab 0.
     * The container has the framework id tabcontent, as in FragmentTabHost, so the FragmentManager
     * finds it again when the activity is recreated; fragments it restored there are removed,
     * since the list holds new instances.
     */
    public EasyNavigationBar build() {
        removeAllViews();
        iconViews.clear();
        titleViews.clear();
        hintPoints.clear();
        currentPosition = -1;
        Context context = getContext();

        FrameLayout content = new FrameLayout(context);
        content.setId(android.R.id.tabcontent);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E0E0E0"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < titleItems.length; i++) {
            tabLayout.addView(createTab(context, i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> restored = fragmentManager.getFragments();
        for (Fragment fragment : restored) {
            if (fragment.getId() == android.R.id.tabcontent && !fragmentList.contains(fragment)) {
                transaction.remove(fragment);
            }
        }
        for (Fragment fragment : fragmentList) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            transaction.add(android.R.id.tabcontent, fragment);
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
        select(0);
        return this;
    }

    private View createTab(Context context, final int position) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        tab.setPadding(0, padding, 0, padding);

        FrameLayout iconLayout = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        int iconSize = (int) (24 * density);
        iconLayout.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
        View point = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        point.setBackground(dot);
        point.setVisibility(GONE);
        int pointSize = (int) (8 * density);
        iconLayout.addView(point, new FrameLayout.LayoutParams(pointSize, pointSize,
                Gravity.TOP | Gravity.END));
        tab.addView(iconLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(titleItems[position]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconViews.add(icon);
        titleViews.add(title);
        hintPoints.add(point);
        showTabState(position, false);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == currentPosition) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabReSelectEvent(view, position);
                    }
                    return;
                }
                if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(view, position)) {
                    return;
                }
                selectTab(position, true);
            }
        });
        return tab;
    }

    /**
     * Shows the fragment at position and hides the rest. smoothScroll is the library's page
     * animation, which this bar does not have.
     */
    public void selectTab(int position, boolean smoothScroll) {
        if (position == currentPosition || position < 0 || position >= titleItems.length) {
            return;
        }
        select(position);
        if (onTabSelectListener != null) {
            onTabSelectListener.a(position);
        }
    }

    private void select(int position) {
        if (currentPosition >= 0) {
            showTabState(currentPosition, false);
        }
        showTabState(position, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == position) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        if (currentPosition >= 0 && currentPosition < fragmentList.size()) {
            fragmentList.get(currentPosition).setMenuVisibility(false);
            fragmentList.get(currentPosition).setUserVisibleHint(false);
        }
        if (position < fragmentList.size()) {
            fragmentList.get(position).setMenuVisibility(true);
            fragmentList.get(position).setUserVisibleHint(true);
        }
        currentPosition = position;
    }

    private void showTabState(int position, boolean selected) {
        int[] icons = selected ? selectIconItems : normalIconItems;
        if (icons != null && position < icons.length) {
            iconViews.get(position).setImageResource(icons[position]);
        }
        titleViews.get(position).setTextColor(selected ? selectTextColor : normalTextColor);
    }

    /** Shows or hides the red dot on a tab. */
    public void setHintPoint(int position, boolean isShow) {
        if (position >= 0 && position < hintPoints.size()) {
            hintPoints.get(position).setVisibility(isShow ? VISIBLE : GONE);
        }
    }
}
