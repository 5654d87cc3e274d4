/*
 * Assigns the welcome screen's version text view and background layout to the target's fields from
 * the inflated view tree. unbind sets both fields and the target to null, and a second unbind
 * throws IllegalStateException.
 */
package com.huawei.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huawei.deveco.crowdtest.R;

public class WelcomeBetaActivity_ViewBinding<T extends WelcomeBetaActivity> implements Unbinder {
    protected T target;

    public WelcomeBetaActivity_ViewBinding(T target, View view) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class; the field name string appears in that error.
        target.textViewVersionDescreption = Utils.findRequiredViewAsType(view, R.id.welcome_version_text, "field 'textViewVersionDescreption'", TextView.class);
        target.welcomeLay = Utils.findRequiredViewAsType(view , R.id.welcome_lay , "field 'welcomeLay'" , RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textViewVersionDescreption = null;
        target.welcomeLay = null;

        this.target = null;
    }
}
