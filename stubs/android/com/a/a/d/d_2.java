/*
 * Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener), under
 * the obfuscated name the app uses; the library is not served by any registry.
 */
package com.a.a.d;

import android.view.View;

public interface d_2 {
    /** onOptionsSelect: the chosen index of each level (0 for a level not shown). */
    void a(int options1, int options2, int options3, View v);
}
