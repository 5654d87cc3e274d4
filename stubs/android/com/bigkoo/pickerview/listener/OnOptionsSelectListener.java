/*
 * Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener); the
 * library is not served by any registry.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen index of each level (0 for a level not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
