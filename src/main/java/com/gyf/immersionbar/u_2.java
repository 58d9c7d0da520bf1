package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import d.j0_2;

/**
 * @Description: 沉浸式fragment
 */
public final class u_2 extends Fragment {

    private j_2 a;

    public h_2 d(Activity activity, Dialog dialog) {
        if (a == null) {
            a = new j_2(activity, dialog);
        }
        return a.b();
    }

    public h_2 e(Object object) {
        if (a == null) {
            a = new j_2(object);
        }
        return a.b();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (a != null) {
            a.d(configuration);
        }
    }

    @Override
    public void onActivityCreated(@j0_2 Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (a != null) {
            a.c(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (a != null) {
            a.f();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (a != null) {
            a.e();
            a = null;
        }
    }
}
