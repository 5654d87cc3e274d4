/*
 * Binds SearchActivity's input box, clear and search buttons, progress and tips layouts, and
 * result list. It routes clicks on the two buttons and item clicks on the list to the activity's
 * handlers. Three views serve as both a field and a listener source, so each is found once, cast
 * for the field, and kept here for unbind. unbind nulls the fields, removes the two click
 * listeners and the item-click listener, then clears target so a second call throws.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    protected T target;

    private View clearButtonView;

    private View searchButtonView;

    private View itemListView;

    public SearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchEditText'", EditText.class);
        // The description names both the field and the method, so ButterKnife's error for a
        // missing id mentions both.
        view = Utils.findRequiredView(source, R.id.search_xx, "field 'clearButton' and method 'onClickClear'");
        target.clearButton = Utils.castView(view, R.id.search_xx, "field 'clearButton'", ImageView.class);
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_img, "field 'searchButton' and method 'onClickSearch'");
        target.searchButton = Utils.castView(view, R.id.search_img, "field 'searchButton'", TextView.class);
        searchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSearch();
            }
        });
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLayout'", RelativeLayout.class);
        target.searchTipsLayout = Utils.findRequiredViewAsType(source, R.id.Search_Tips_layout, "field 'searchTipsLayout'", RelativeLayout.class);
        // The list needs an item-click listener rather than a click listener, so the found view is
        // cast to AdapterView; parent, row view, position and id reach the activity unchanged.
        view = Utils.findRequiredView(source, R.id.list, "field 'listView' and method 'showTaskDetailActivityOnItemClick'");
        target.listView = Utils.castView(view, R.id.list, "field 'listView'", ListView.class);
        itemListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.showTaskDetailActivityOnItemClick(parent, itemView, position, id);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.searchEditText = null;
        target.clearButton = null;
        target.searchButton = null;
        target.progressLayout = null;
        target.searchTipsLayout = null;
        target.listView = null;

        // Each stored view has its listener removed before the reference is dropped; the list's
        // item listener is cleared through the same AdapterView cast used when binding.
        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        ((AdapterView<?>) itemListView).setOnItemClickListener(null);
        itemListView = null;

        this.target = null;
    }
}
