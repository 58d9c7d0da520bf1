/*
 * Shows the user's private health consultants for the organisation passed in as the orgId extra,
 * together with that organisation's logo and name. onCreate reads orgId before building the
 * adapter so the adapter receives it, then requests the doctor list once. The response refills the
 * single doctors list the adapter displays and updates the header. Any non-empty String posted on
 * the default EventBus redraws the list. A background task can copy the same list into the
 * contacts store, and onPause cancels it if it is still running.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.DoctorListAdapter;
import com.elvitec.android.health.base.BaseFragmentActivity;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.health.entity.DoctorsEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyHealthConsultantActivity extends BaseFragmentActivity {

    private RecyclerView chatList = null;
    private DoctorListAdapter consultantAdapter;
    private AppCompatTextView hospitalName = null;

    /**
     * Holds only the latest task. An AsyncTask instance can execute once, so startLoadTask creates
     * a new one on each call.
     */
    private SaveContactsTask loadTask;

    /**
     * Shared by the adapter, the response handler and SaveContactsTask. It is cleared and refilled
     * in place so the adapter keeps pointing at the current data.
     */
    private ArrayList<DoctorInfoEntity> doctors = new ArrayList<>();

    private String orgId;
    private ImageView headImage;

    private void startLoadTask() {
        loadTask = new SaveContactsTask();
        loadTask.execute();
    }

    protected void setupActionBar() {
        ActionBar actionBarView = (ActionBar) findViewById(R.id.actionbar);
        actionBarView.setTitle(R.string.person_center_my_consultant);
        actionBarView.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    protected void loadDoctors() {
        // A missing or empty orgId is sent as an empty string instead of being left out.
        HttpRequestFactory.getConfigRequest("/rest/doctor/privateDoctorList").addParams("appUserId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("orgId", TextUtils.isEmpty(orgId) ? "" : orgId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d("我的健康顾问:" + response);
                ServerBaseEntity<DoctorsEntity> baseEntity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<DoctorsEntity>>() {
                }.getType());
                // Gson returns null for an empty response body, and that case is reported as a
                // server error.
                if (baseEntity == null) {
                    ToastUtil.showToastResource(MyHealthConsultantActivity.this, R.string.default_toast_server_back_error);
                } else if ("success".equals(baseEntity.getStatus())) {
                    // Refill rather than reassign: the adapter was built on this list instance in
                    // initViews, and a new list object would leave it showing the old rows.
                    doctors.clear();
                    doctors.addAll(baseEntity.getData().getDoctorList());
                    if (consultantAdapter != null) consultantAdapter.notifyDataSetChanged();


                    // Header data comes from the same response as the doctor list. Glide rejects a
                    // destroyed activity, so the header is left alone once the user has left.
                    if (isDestroyed()) return;
                    DoctorsEntity.OrgBean center = baseEntity.getData().getOrg();
                    Glide.with(MyHealthConsultantActivity.this)
                            .load(center.getOrgLogo())
                            .apply(new RequestOptions().placeholder(R.drawable.ic_health_consultant_head_photo_new).dontAnimate())
                            .into(headImage);
                    hospitalName.setText(center.getOrgName());

                } else {
                    ToastUtil.showToast(MyHealthConsultantActivity.this, baseEntity.getErrorMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(MyHealthConsultantActivity.this, R.string.default_toast_net_request_failed);
            }
        });
    }

    protected void initViews() {
        chatList = findViewById(R.id.rv_chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        consultantAdapter = new DoctorListAdapter(this, doctors);
        // Stable ids are enabled before setAdapter because RecyclerView rejects this change once
        // the adapter has registered observers.
        consultantAdapter.setHasStableIds(true);
        consultantAdapter.setOrgId(orgId);
        chatList.setAdapter(consultantAdapter);
        hospitalName = findViewById(R.id.tv_hospital_name);
        headImage = findViewById(R.id.imgView_health_consultant_head);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registered here and unregistered in onDestroy, so String events reach onMessageEvent for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        // Read before initViews so setOrgId gets the intent value, and before loadDoctors, which
        // sends it.
        orgId = getIntent().getStringExtra("orgId");
        setupActionBar();
        initViews();
        loadDoctors();
    }

    protected int getLayoutId() {
        return R.layout.activity_my_health_consultant;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any non-empty String posted to the default bus. The message is
     * only logged, and the list is redrawn from the current doctors data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (consultantAdapter != null && !TextUtils.isEmpty(message)) {
            Logger.i("onMessageEvent: " + message);
            consultantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the current doctors list to the MIMC contacts store off the main thread. As a
     * non-static inner class it reads doctors directly from the enclosing activity.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveContactsTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked only once, before the save starts, so a cancel that arrives
            // during saveContactList does not stop it here.
            if (!isCancelled()) {
                MIMCContactsDao contactsDao = new MIMCContactsDao(getApplicationContext());
                contactsDao.saveContactList(doctors);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPause() {
        // Only a running task is cancelled, with interruption allowed; a finished or pending task
        // is left as it is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onPause();
    }
}
