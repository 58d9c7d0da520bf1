/*
 * Fragment page that reads the weight and BMI strings from its host activity and shows them once,
 * when the view is created. New values appear only when the view is rebuilt, which
 * WeightPagerAdapter forces after a submit.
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
 * 体重录入的设备页：显示录入页面当前的体重与 BMI。
 */
public class WeightDeviceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ky_fragment_weight_device, container, false);
        // The host must be a KYWeightEnterActivity; hosting this fragment anywhere else makes the
        // cast throw.
        KYWeightEnterActivity activity = (KYWeightEnterActivity) getActivity();
        ((TextView) view.findViewById(R.id.ky_weight_device_weight_tv)).setText(activity.getWeight());
        ((TextView) view.findViewById(R.id.ky_weight_device_bmi_tv)).setText(activity.getBmi());
        return view;
    }
}
