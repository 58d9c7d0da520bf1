/*
 * Supplies the pages of a chart pager, one fragment per column of the given row in
 * WebViewFragment.CURVE_IDS. Each page is a web chart built from that curve id and the signed-in
 * user's id.
 */
package com.elvitec.android.health.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.fragment.WebViewFragment;

/**
 * Three pages, day, week and month, each a curve page of the row curveRow in
 * WebViewFragment.CURVE_IDS.
 */
public class GraphPagerAdapter extends FragmentPagerAdapter {
    private int curveRow;

    public GraphPagerAdapter(FragmentManager fm, int curveRow) {
        super(fm);
        this.curveRow = curveRow;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, with curveRow 10 and position 0, this reads CURVE_IDS[10][0] and loads
        // curve.html with that id and the login id.
        int curveId = WebViewFragment.CURVE_IDS[curveRow][position];
        return WebViewFragment.newInstance("/charts/curve.html?curveId=" + curveId + "&userId="
                + KYunHealthApplication.getInstance().getLoginId(), curveId);
    }

    @Override
    public int getCount() {
        // The number of pages is the length of the chosen row.
        return WebViewFragment.CURVE_IDS[curveRow].length;
    }
}
