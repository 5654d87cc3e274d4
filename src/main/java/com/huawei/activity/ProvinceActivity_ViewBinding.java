/*
 * Binds ProvinceActivity's province list field and wires the header back icon to clickBackIcon,
 * and undoes both in unbind.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class ProvinceActivity_ViewBinding<T extends ProvinceActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View backIconView;

    public ProvinceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.provinceListView = Utils.findRequiredViewAsType(source, R.id.province_list, "field 'provinceListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.common_head_left_img, "method 'clickBackIcon'");
        backIconView = view;
        // The debouncing listener drops clicks that arrive before the main thread has finished
        // with the previous one, so a quick double tap calls clickBackIcon once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackIcon();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.provinceListView = null;

        backIconView.setOnClickListener(null);
        backIconView = null;

        this.target = null;
    }
}
