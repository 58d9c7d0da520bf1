/*
 * Immutable tab descriptor. Through CustomTabEntity, it gives the tab widget a title and the
 * selected and unselected icon ids.
 */
package com.elvitec.android.health.entity;

import ui.tab.CustomTabEntity;

/**
 * 标签页的一项：标题与选中、未选中的图标
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * All three values are fixed here. There are no setters, so a changed tab needs a new object.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
