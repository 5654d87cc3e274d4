/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view); the library is
 * not served by any registry. It shows one NumberPicker per level in a dialog and hands the chosen
 * indexes to the listener on OK. Options that implement IPickerViewData show getPickerViewText(),
 * others toString().
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** One level */
    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    /** Two levels: options2.get(i) holds the choices under options1.get(i). */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        options1Items = options1;
        options2Items = options2;
    }

    public void show() {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker picker1 = new NumberPicker(context);
        setValues(picker1, options1Items);
        layout.addView(picker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final NumberPicker picker2;
        if (options2Items != null) {
            picker2 = new NumberPicker(context);
            setValues(picker2, options2Items.isEmpty() ? null : options2Items.get(0));
            layout.addView(picker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The second level follows the first.
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setValues(picker2, newVal < options2Items.size() ? options2Items.get(newVal) : null);
                }
            });
        } else {
            picker2 = null;
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(picker1.getValue(), picker2 == null ? 0 : picker2.getValue(), 0, layout);
                    }
                })
                .show();
    }

    /** Fills a picker with the option texts; an empty or missing list shows one blank row. */
    private static void setValues(NumberPicker picker, List<?> items) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            Object item = items == null || items.isEmpty() ? "" : items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }
}
