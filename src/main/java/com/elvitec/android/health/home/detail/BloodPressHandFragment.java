/*
 * Manual blood pressure entry: a submit click reads three fields, runs them through ordered checks
 * and, when all pass, starts an upload task in the background. The task posts the user's login id
 * and the three numbers, then on the main thread checks the reply and copies the accepted values
 * plus the server's type into the host entry activity. Success marks the activity as submitted and
 * returns the pager to page 0; a rejected reply or any exception only shows a toast.
 */
package com.elvitec.android.health.home.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.util.AsyncTaskUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压录入的手动输入页：检查高压、低压、脉搏后提交服务器，把返回的血压状态交给录入页面，
 * 标记已提交并回到设备页。
 */
public class BloodPressHandFragment extends Fragment implements View.OnClickListener {
    private EditText highEdit;
    private EditText lowEdit;
    private EditText pulseEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ky_fragment_blood_press_hand, container, false);
        highEdit = (EditText) view.findViewById(R.id.ky_blood_press_hand_high_edit);
        lowEdit = (EditText) view.findViewById(R.id.ky_blood_press_hand_low_edit);
        pulseEdit = (EditText) view.findViewById(R.id.ky_blood_press_hand_pulse_edit);
        view.findViewById(R.id.ky_blood_press_hand_submit_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The checks below treat 0 as not entered, so a typed 0 gets the enter-a-value toast
        // rather than a range toast.
        int high = HttpUtil.toInt(highEdit.getText().toString().trim());
        int low = HttpUtil.toInt(lowEdit.getText().toString().trim());
        int pulse = HttpUtil.toInt(pulseEdit.getText().toString().trim());
        if (high == 0) {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_enter_high_press);
        } else if (high > 300 || high < 0) {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_enter_high_press_limit);
        } else if (low == 0) {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_enter_low_press);
        } else if (low > 200 || low < 0 || low >= high) {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_enter_low_press_limit);
        } else if (pulse == 0) {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_enter_pulse_press);
        } else if (pulse > 300 || pulse < 0) {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_enter_pulse);
        } else {
            // Sends the parsed ints rebuilt as strings rather than the raw text, in the order
            // userId, high, low, pulse that UploadTask indexes by.
            KYHealthApplication app = (KYHealthApplication) getActivity().getApplication();
            AsyncTaskUtil.execute(new UploadTask((KYBloodPressEnterActivity) getActivity()),
                    new String[]{app.getLoginId(), "" + high, "" + low, "" + pulse});
        }
    }

    /**
     * 提交血压：userId、高压、低压、脉搏；服务器返回 {"response":"bloodPress","type":...}
     */
    static class UploadTask extends AsyncTask<String, Void, String> {
        private final KYBloodPressEnterActivity activity;
        /**
         * Set from the execute arguments in doInBackground and read in onPostExecute, so the
         * values stored later are the ones sent.
         */
        private String[] values;

        UploadTask(KYBloodPressEnterActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            values = params;
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("userId", params[0]));
            parameters.add(new BasicNameValuePair("highPress", params[1]));
            parameters.add(new BasicNameValuePair("lowPress", params[2]));
            parameters.add(new BasicNameValuePair("pulse", params[3]));
            return HttpUtil.post("/bloodPress", parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or malformed result throws here and reaches the catch, which shows the
                // network-failure toast.
                JSONObject json = new JSONObject(result);
                // A reply lacking response, or naming any other value, counts as a failed upload
                // and leaves the activity unchanged.
                if (!"bloodPress".equals(json.optString("response"))) {
                    ToastUtil.showToast(activity, "上传失败~");
                    return;
                }
                activity.setHighPress(values[1]);
                activity.setLowPress(values[2]);
                activity.setPulse(values[3]);
                activity.setBloodPressType(json.optString("type"));
                activity.setSubmitTag("1");
                ToastUtil.showToastResource(activity, R.string.ky_toast_enter_done);
                // Runs last, after the new values are stored, so a device page rebuilt from them
                // shows the submitted reading.
                activity.setCurrentPage(0);
            } catch (Exception e) {
                ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
            }
        }
    }
}
