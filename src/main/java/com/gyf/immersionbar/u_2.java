/*
 * Keeps one ImmersionDelegate per fragment, created lazily by d or e, and passes the fragment's
 * configuration-change, activity-created, resume and destroy callbacks on to it.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;

/**
 * @Description: 沉浸式fragment
 */
public final class u_2 extends Fragment {

    private ImmersionDelegate a;

    /**
     * Only the first call to d or e creates the delegate. Later calls with other arguments reuse
     * that delegate and ignore the new arguments until onDestroy clears it.
     */
    public ImmersionBar d(Activity activity, Dialog dialog) {
        if (a == null) {
            a = new ImmersionDelegate(activity, dialog);
        }
        return a.get();
    }

    public ImmersionBar e(Object object) {
        if (a == null) {
            a = new ImmersionDelegate(object);
        }
        return a.get();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (a != null) {
            a.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (a != null) {
            a.onActivityCreated(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (a != null) {
            a.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (a != null) {
            a.onDestroy();
            // Clearing the field lets a later d or e call build a fresh delegate, and stops the
            // other callbacks from reaching the destroyed one.
            a = null;
        }
    }
}
