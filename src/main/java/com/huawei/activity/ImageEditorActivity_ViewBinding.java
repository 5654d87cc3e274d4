/*
 * Connects ImageEditorActivity's five toolbar buttons and two layouts to its fields. The
 * constructor looks up each button, casts it into the matching activity field and keeps the view
 * here. It then attaches a debouncing listener that calls setSize, useEraser, setColor, cancel or
 * save. The tool row and image container are bound last, with no listeners. unbind clears all
 * seven activity fields, detaches the five listeners and drops the target, and throws
 * IllegalStateException if it runs a second time.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class ImageEditorActivity_ViewBinding<T extends ImageEditorActivity> implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * Button views kept only so unbind can detach their click listeners.
     */
    private View funcSize;
    private View funcEraser;
    private View funcColor;
    private View btnCancel;
    private View btnSave;

    public ImageEditorActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field and method that need this view, for the library's
        // error when the id is missing.
        View view = Utils.findRequiredView(source, R.id.btn_image_size, "field 'mBtnSize' and method 'setSize'");
        target.mBtnSize = Utils.castView(view, R.id.btn_image_size, "field 'mBtnSize'", Button.class);
        funcSize = view;
        // The debouncing wrapper suppresses rapid repeat clicks before calling into the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setSize();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_image_eraser, "field 'mBtnEraser' and method 'useEraser'");
        target.mBtnEraser = Utils.castView(view, R.id.btn_image_eraser, "field 'mBtnEraser'", Button.class);
        funcEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useEraser();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_image_pick_color, "field 'mBtnColor' and method 'setColor'");
        target.mBtnColor = Utils.castView(view, R.id.btn_image_pick_color, "field 'mBtnColor'", Button.class);
        funcColor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setColor();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_image_edit_cancel, "field 'mBtnCancel' and method 'cancel'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_image_edit_cancel, "field 'mBtnCancel'", Button.class);
        btnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_image_edit_save, "field 'mBtnSave' and method 'save'");
        target.mBtnSave = Utils.castView(view, R.id.btn_image_edit_save, "field 'mBtnSave'", Button.class);
        btnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });

        // initEditor later adds an editing view to mImageContainer and may remove the eraser from
        // mLayoutTool, so both must be bound before it runs.
        target.mLayoutTool = Utils.findRequiredViewAsType(source, R.id.layout_tool, "field 'mLayoutTool'", LinearLayout.class);
        target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'mImageContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A second call fails here instead of running into the null view fields.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // After this, the activity's view fields are null, and its handlers must not run.
        this.target.mBtnSize = null;
        this.target.mBtnEraser = null;
        this.target.mBtnColor = null;
        this.target.mBtnCancel = null;
        this.target.mBtnSave = null;
        this.target.mLayoutTool = null;
        this.target.mImageContainer = null;

        // Detaching the listeners drops the views' references to the listener objects that capture
        // the target.
        funcSize.setOnClickListener(null);
        funcSize = null;
        funcEraser.setOnClickListener(null);
        funcEraser = null;
        funcColor.setOnClickListener(null);
        funcColor = null;
        btnCancel.setOnClickListener(null);
        btnCancel = null;
        btnSave.setOnClickListener(null);
        btnSave = null;

        // Clearing the target last turns the guard at the top of unbind into a one-time check.
        this.target = null;
    }
}
