/*
 * Shows one fragment at a time inside one container: the constructor adds every fragment hidden,
 * then selects index 0, and selectTab shows the chosen fragment and hides all the others.
 */
package ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Holds whatever index selectTab last received; getCurrentFragment reads it back.
     */
    private int selectedIndex;
    private ArrayList<Fragment> fragments;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    private void initFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        // Index 0 starts visible; with an empty list nothing is shown and getCurrentFragment
        // throws IndexOutOfBoundsException.
        selectTab(0);
    }

    public Fragment getCurrentFragment() {
        return fragments.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectTab(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            // Each fragment gets its own FragmentTransaction, finished by commit() before the next.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        // An index outside the list hides every fragment yet is still stored, e.g. selectTab(5)
        // with three fragments hides all three.
        selectedIndex = index;
    }
}
