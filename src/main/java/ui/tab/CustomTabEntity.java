package ui.tab;

import androidx.annotation.DrawableRes;

/**
 * Supplies a tab's title and drawable resource ids for selected and unselected icons.
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
