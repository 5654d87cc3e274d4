/*
 * Connects ImageEditMenuActivity to its layout. The constructor looks up each required view in
 * source, stores the typed ones in the activity's fields, and attaches debouncing click listeners
 * that call the activity's handler methods. The button views are also kept here so unbind can
 * detach their listeners. unbind clears the activity fields, the listeners and the target, and
 * throws IllegalStateException if it is called again.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

/**
 * 图片编辑入口
 * @param <T> 绑定的泛型
 */
public class ImageEditMenuActivity_ViewBinding<T extends ImageEditMenuActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Clicked views kept only so unbind can remove their listeners.
     */
    private View btnScrawl;
    private View btnMosaic;
    private View btnAddString;
    private View btnClear;
    private View btnSave;

    public ImageEditMenuActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field or method that needs the view, for the library's
        // error when the id is missing from source.
        target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.drawLayout, "field 'mDrawLayout'", LinearLayout.class);
        // One lookup serves both the typed field and the click handler for the same button.
        View view = Utils.findRequiredView(source, R.id.btn_scrawl, "field 'mBtnScrawl' and method 'scrawl'");
        target.mBtnScrawl = Utils.castView(view, R.id.btn_scrawl, "field 'mBtnScrawl'", Button.class);
        btnScrawl = view;
        // The debouncing listener suppresses rapid repeat clicks before calling the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scrawl();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mosaic, "field 'mBtnMosaic' and method 'mosaic'");
        target.mBtnMosaic = Utils.castView(view, R.id.btn_mosaic, "field 'mBtnMosaic'", Button.class);
        btnMosaic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mosaic();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_scrawl_addstring, "field 'mBtnAddtext' and method 'addStringClick'");
        target.mBtnAddtext = Utils.castView(view, R.id.btn_scrawl_addstring, "field 'mBtnAddtext'", Button.class);
        btnAddString = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addStringClick();
            }
        });
        // btn_clear and btn_save have no field on the activity, so only their listeners are set.
        view = Utils.findRequiredView(source, R.id.btn_clear, "method 'clearImage'");
        btnClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
        btnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // After this point, the activity's bound view fields are null and must not be used.
        this.target.mDrawLayout = null;
        this.target.mBtnScrawl = null;
        this.target.mBtnMosaic = null;
        this.target.mBtnAddtext = null;

        // Removing the listeners drops the views' references to the anonymous classes that hold
        // the target.
        btnScrawl.setOnClickListener(null);
        btnScrawl = null;
        btnMosaic.setOnClickListener(null);
        btnMosaic = null;
        btnAddString.setOnClickListener(null);
        btnAddString = null;
        btnClear.setOnClickListener(null);
        btnClear = null;
        btnSave.setOnClickListener(null);
        btnSave = null;

        this.target = null;
    }
}
