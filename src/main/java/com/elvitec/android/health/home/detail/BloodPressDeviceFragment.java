/*
 * Fills three text views from the host activity's current pressure and pulse, once per view
 * creation; later changes to those values show only after the view is rebuilt.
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
 * 血压录入的设备页：显示录入页面当前的高压、低压与脉搏。
 */
public class BloodPressDeviceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ky_fragment_blood_press_device, container, false);
        // The cast ties this fragment to the blood pressure entry activity; any other host throws
        // ClassCastException here.
        KYBloodPressEnterActivity activity = (KYBloodPressEnterActivity) getActivity();
        ((TextView) view.findViewById(R.id.ky_blood_press_device_high_tv)).setText(activity.getHighPress());
        ((TextView) view.findViewById(R.id.ky_blood_press_device_low_tv)).setText(activity.getLowPress());
        ((TextView) view.findViewById(R.id.ky_blood_press_device_pulse_tv)).setText(activity.getPulse());
        return view;
    }
}
