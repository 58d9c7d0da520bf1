/*
 * Copies the host activity's fasting and after-meal readings into two text views when the view is
 * created; it keeps no state, so updated readings appear only in a newly created view.
 */
package com.elvitec.android.health.home.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvitec.android.health.R;

/**
 * 血糖录入的设备页：显示录入页面当前的空腹血糖与饭后血糖。
 */
public class BloodSugarDeviceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ky_fragment_blood_sugar_device, container, false);
        // The cast ties this fragment to the blood sugar entry activity as host.
        KYBloodSugarEnterActivity activity = (KYBloodSugarEnterActivity) getActivity();
        ((TextView) view.findViewById(R.id.ky_blood_sugar_device_empty_tv)).setText(activity.getEmptyBloodSugar());
        ((TextView) view.findViewById(R.id.ky_blood_sugar_device_after_tv)).setText(activity.getAfterBloodSugar());
        return view;
    }
}
