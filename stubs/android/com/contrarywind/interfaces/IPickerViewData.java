/*
 * Stand-in for the Android-PickerView data interface (com.contrarywind.interfaces.IPickerViewData);
 * the library is not served by any registry. An option that implements it is shown by this text.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
