/*
 * Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder), under the
 * obfuscated name the app uses; the library is not served by any registry.
 */
package com.a.a.b;

import android.content.Context;

import com.a.a.d.d_2;
import com.a.a.f.b_2;

public class a_2 {
    private final Context context;
    private final d_2 listener;

    public a_2(Context context, d_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** build */
    public <T> b_2<T> a() {
        return new b_2<>(context, listener);
    }
}
