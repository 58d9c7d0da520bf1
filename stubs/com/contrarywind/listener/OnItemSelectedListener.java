// Stand-in for Android-PickerView's wheel listener (com.contrarywind, not on Maven Central).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
