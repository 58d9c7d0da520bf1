package com.elvitec.android.health.more.binding;

import data.index.IndexedList;

/**
 * The sedentary reminder's durations on the wheel, in the order of the screen's labels.
 */
class TimeRangeAdapter implements IndexedList<String> {

    private final String[] labels = {"30分", "1小时", "1小时15分", "1小时30分"};

    @Override
    public int size() {
        return labels.length;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < labels.length ? labels[index] : "";
    }

    @Override
    public int indexOf(String item) {
        return java.util.Arrays.asList(labels).indexOf(item);
    }
}
