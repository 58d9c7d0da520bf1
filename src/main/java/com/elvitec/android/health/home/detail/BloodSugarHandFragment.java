/*
 * Manual blood sugar entry: the submit click trims both fields, requires at least one, and checks
 * each non-empty one against the range before starting an upload task. The task always sends the
 * login id and adds only the readings that were filled in; on the main thread it checks the reply,
 * stores both entered strings and the server's type on the host activity, marks it submitted and
 * returns to page 0. Failures show a toast and change nothing.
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
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖录入的手动输入页：空腹血糖与饭后血糖至少填一项(0-33.3 mmol/L)，提交服务器，把返回的血糖状态
 * 交给录入页面，标记已提交并回到设备页。
 */
public class BloodSugarHandFragment extends Fragment implements View.OnClickListener {
    private EditText emptyEdit;
    private EditText afterEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ky_fragment_blood_sugar_hand, container, false);
        emptyEdit = (EditText) view.findViewById(R.id.ky_blood_sugar_hand_empty_edit);
        afterEdit = (EditText) view.findViewById(R.id.ky_blood_sugar_hand_after_edit);
        view.findViewById(R.id.ky_blood_sugar_hand_submit_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String empty = emptyEdit.getText().toString().trim();
        String after = afterEdit.getText().toString().trim();
        if (StringUtils.isEmpty(empty) && StringUtils.isEmpty(after)) {
            ToastUtil.showToast(getActivity(), "请输入空腹或饭后血糖值~");
        } else if (!inRange(empty) || !inRange(after)) {
            ToastUtil.showToast(getActivity(), "请输入血糖的正确范围(0-33.3)~");
        } else {
            KYHealthApplication app = (KYHealthApplication) getActivity().getApplication();
            AsyncTaskUtil.execute(new UploadTask((KYBloodSugarEnterActivity) getActivity()),
                    new String[]{app.getLoginId(), empty, after});
        }
    }

    /**
     * Empty counts as valid; otherwise the text must parse as a double in (0, 33.3], so 0 and 33.4
     * fail, 33.3 passes and non-numeric text returns false.
     */
    private static boolean inRange(String value) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        try {
            double d = Double.parseDouble(value);
            return d > 0 && d <= 33.3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 提交血糖：userId、空腹血糖、饭后血糖(空的不提交)；服务器返回 {"response":"bloodSugar","type":...}
     */
    static class UploadTask extends AsyncTask<String, Void, String> {
        private final KYBloodSugarEnterActivity activity;
        /**
         * Captured in doInBackground and read in onPostExecute, so the stored readings match
         * exactly what was submitted.
         */
        private String[] values;

        UploadTask(KYBloodSugarEnterActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            values = params;
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("userId", params[0]));
            // Blank readings are left out of the request rather than sent as empty values.
            if (!StringUtils.isEmpty(params[1])) {
                parameters.add(new BasicNameValuePair("emptyBloodSugar", params[1]));
            }
            if (!StringUtils.isEmpty(params[2])) {
                parameters.add(new BasicNameValuePair("bloodSugar", params[2]));
            }
            return HttpUtil.post("/bloodSugar", parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or malformed result throws here and reaches the catch, which shows the
                // retry toast.
                JSONObject json = new JSONObject(result);
                if (!"bloodSugar".equals(json.optString("response"))) {
                    ToastUtil.showToast(activity, "上传失败~");
                    return;
                }
                // Stores the entered text, which may be empty for the reading that was not filled
                // in.
                activity.setEmptyBloodSugar(values[1]);
                activity.setAfterBloodSugar(values[2]);
                activity.setBloodSugarType(json.optString("type"));
                activity.setSubmitTag("1");
                ToastUtil.showToastResource(activity, R.string.ky_toast_enter_done);
                activity.setCurrentPage(0);
            } catch (Exception e) {
                ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
            }
        }
    }
}
