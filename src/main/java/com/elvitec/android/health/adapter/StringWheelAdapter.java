/*
 * Exposes a list of strings as an IndexedList by passing size, item lookup and indexOf through to
 * the list, which is held rather than copied.
 */
package com.elvitec.android.health.adapter;

import data.index.IndexedList;

import java.util.List;

public class StringWheelAdapter implements IndexedList<String> {

    private List<String> items;

    public StringWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public String getItem(int index) {

        return items.get(index);
    }

    @Override
    public int indexOf(String object) {

        return items.indexOf(object);
    }
}
