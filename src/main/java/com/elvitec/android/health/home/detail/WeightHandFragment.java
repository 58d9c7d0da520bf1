/*
 * Manual weight entry page. onClick parses and range-checks the typed text, then starts UploadTask
 * with the login id and that text. UploadTask posts both to /weight off the main thread and saves
 * its params so onPostExecute can reuse the weight. When the response is "weight", it writes
 * weight, BMI and states into the host activity, marks it submitted, rebuilds the pager pages and
 * returns to page 0.
 */
package com.elvitec.android.health.home.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
 * 体重录入的手动输入页：体重(1-500 kg)提交服务器，服务器按账户身高算出 BMI 与体重状态，交给录入页面，
 * 标记已提交并回到设备页。
 */
public class WeightHandFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView; onClick reads it, which is only possible after the view exists.
     */
    private EditText weightEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ky_fragment_weight_hand, container, false);
        weightEdit = (EditText) view.findViewById(R.id.ky_weight_hand_weight_edit);
        view.findViewById(R.id.ky_weight_hand_submit_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The trimmed text is both validated and sent, so "  72.5 " is uploaded as "72.5".
        String weight = weightEdit.getText().toString().trim();
        double value;
        try {
            value = Double.parseDouble(weight);
        } catch (NumberFormatException e) {
            // Empty or non-numeric input becomes 0, which fails the lower bound and shows the
            // range toast.
            value = 0;
        }
        // Both bounds are inclusive: 1 and 500 pass, while 0.9 and 500.1 are rejected. parseDouble
        // also accepts forms such as "1e2", which passes as 100 and is sent in that written form.
        if (value < 1 || value > 500) {
            ToastUtil.showToast(getActivity(), "体重输入应在1-500之间");
        } else {
            KYHealthApplication app = (KYHealthApplication) getActivity().getApplication();
            // The order matters: UploadTask reads params[0] as userId and params[1] as weight. The
            // host must be a KYWeightEnterActivity for the cast to succeed.
            AsyncTaskUtil.execute(new UploadTask((KYWeightEnterActivity) getActivity()), new String[]{app.getLoginId(), weight});
        }
    }

    /**
     * 提交体重：userId、体重；服务器返回 {"response":"weight","type","bmi",...}
     */
    static class UploadTask extends AsyncTask<String, Void, String> {
        /**
         * Activity that receives the parsed result in onPostExecute.
         */
        private final KYWeightEnterActivity activity;
        /**
         * Copy of the execute arguments, saved in doInBackground so onPostExecute can store the
         * exact weight text that was sent.
         */
        private String[] values;

        UploadTask(KYWeightEnterActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            values = params;
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("userId", params[0]));
            parameters.add(new BasicNameValuePair("weight", params[1]));
            // HttpUtil.post's return value reaches onPostExecute unchanged, as the JSON text.
            return HttpUtil.post("/weight", parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result throws here and lands in the catch, which shows the
                // network-failed toast rather than the upload-failed one.
                JSONObject json = new JSONObject(result);
                // Only a response field equal to "weight" counts as success. Any other value, or
                // no field at all, shows the upload-failed toast and changes nothing.
                if (!"weight".equals(json.optString("response"))) {
                    ToastUtil.showToast(activity, "上传失败~");
                    return;
                }
                activity.setWeight(values[1]);
                activity.setBmi(json.optString("bmi"));
                activity.setWeightState(json.optString("type"));
                activity.setBmiState(json.optString("type"));
                // Marks the activity as having a submitted entry.
                activity.setSubmitTag("1");
                ToastUtil.showToastResource(activity, R.string.ky_toast_enter_done);
                ((ViewPager) activity.findViewById(R.id.ky_fragment_pager)).getAdapter().notifyDataSetChanged();
                // Switches to the device page after the data change, so that page opens already
                // recreated with the new values.
                activity.setCurrentPage(0);
            } catch (Exception e) {
                ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
            }
        }
    }
}
