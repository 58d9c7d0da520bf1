package com.elvitec.android.health.clingband;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.PulseEntity;
import com.elvitec.android.health.entity.PulseSleepEntity;
import com.elvitec.android.health.entity.SleepEntity;
import com.elvitec.android.health.entity.SportEntity;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.ThreadUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one shared Cling band session (application, context, current screen, status view,
 * listeners) and passes upload and bind requests to HealthApiClient.
 */
public class ClingBandManager {
    private volatile static ClingBandManager instance = null;

    public static boolean initialized = false;

    private KYunHealthApplication app;
    private Context context;
    private Activity activity;
    private TextView statusView;

    private int deviceType;
    private int stepCount;
    private int sleepCount;

    private String userId;

    private SyncListener syncListener;
    private BindListener bindListener;

    private boolean bound = false;

    int syncCount = 0;

    private String version = null;

    public interface SyncListener {
        void onDataSynced(EveryDayEntity data);
        void onSyncFailed(String message);
    }

    public interface BindListener {
        void onBindResult(boolean success);
    }

    private ClingBandManager() {

    }

    /**
     * Every caller gets the same instance, so listeners and views set by one screen stay in effect
     * for all callers until replaced.
     */
    public static ClingBandManager getInstance() {
        if (instance == null) {
            instance = new ClingBandManager();
        }
        return instance;
    }

    /**
     * The status text is posted to the main thread because Android views may only be changed
     * there. The upload request itself starts on the calling thread.
     */
    private void uploadData(String data, final int realTimeSteps) {
        ThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (statusView != null) {
                    statusView.setText("正在上传数据...");
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        // app is read here, so init must have run first.
        params.put("userId", app.getLoginId());
        params.put("model", "Cling");
        params.put("version", version);
        params.put("realTimeSteps", String.valueOf(realTimeSteps));
        params.put("data", data);
        params.put("source", "50");
        HealthApiClient.getInstance().uploadWristbandData(params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(final Object output) {
                // Results are dropped once the activity is finishing or gone, so a closed screen
                // is never called back. A success output that is not an EveryDayEntity throws
                // ClassCastException.
                if (activity != null && !activity.isFinishing() && syncListener != null) {
                    syncListener.onDataSynced((EveryDayEntity)output);
                }
            }

            @Override
            public void onFailure(Object output) {
                if (activity != null && !activity.isFinishing() && syncListener != null) {
                    syncListener.onSyncFailed((String)output);
                }
            }
        });
    }

    private void savePulse(long day, List<PulseEntity> pulses) {
    }

    private void saveSport(long day, long time, List<SportEntity> sportEntities) {
    }

    private void saveSleep(long day, List<SleepEntity> sleepEntities, List<PulseSleepEntity> pulseSleepEntities) {
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Later calls return early only if initialized is true. Otherwise they overwrite context and
     * app.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        this.context = context;
        app = KYunHealthApplication.getInstance();
        Logger.d("init: ");
    }

    /**
     * Replaces the previous screen's activity, status view and listener, so results reach only the
     * latest caller.
     */
    public void setup(final int deviceType, Activity activity, TextView tvStatus, final SyncListener syncListener) {
        this.deviceType = deviceType;
        this.activity = activity;
        statusView = tvStatus;
        this.syncListener = syncListener;
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * Binding sends the stored Cling id. Unbinding sends empty brand, model and deviceId.
     */
    public void bindDevice(final boolean bind) {
        Map<String, String> params = new HashMap<>();
        //绑定
        if (bind) {
            params.put("brand", "CLING");
            params.put("model", "pace");
            params.put("deviceId", app.getClingId());
        } else {//解绑
            params.put("brand", "");
            params.put("model", "");
            params.put("deviceId", "");
        }
        HealthApiClient.getInstance().bindDevice(2, params, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object output) {
                // The listener is told before local state changes. After an unbind, the stored
                // Cling id is cleared only once the server accepts. A failure leaves local state
                // as it was.
                if (bindListener != null) {
                    bindListener.onBindResult(true);
                }
                app.setClingState(bind);
                if (bind) { //绑定
                    ToastUtil.showToastResource(context, R.string.ky_toast_bind_done);
                } else { //解绑
                    app.setClingId("");
                }
            }

            @Override
            public void onFailure(Object output) {
                if (bindListener != null) {
                    bindListener.onBindResult(false);
                }
            }
        });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
