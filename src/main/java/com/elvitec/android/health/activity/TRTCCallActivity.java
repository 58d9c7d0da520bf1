/*
 * Builds an audio or video call view from the launching intent's extras, makes it the content
 * view, and keeps the call running while the screen is minimised into a floating window. When the
 * video view minimises, the activity checks overlay permission, stores the shared time label in
 * CallState, moves its task behind another task of the same app and binds FloatVideoWindowService.
 * Coming back through onRestart or onNewIntent unbinds the service and hands the label back to the
 * video view. A phone-state receiver registered during setup hangs up the call on an incoming or
 * active phone call, and back press asks for confirmation before hanging up.
 */
package com.elvitec.android.health.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.widget.NormalDialog;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.receiver.PhoneStateReceiver;
import com.elvitec.android.health.service.FloatVideoWindowService;
import com.elvitec.android.health.trtc.call.model.TUICalling;
import com.elvitec.android.health.trtc.call.ui.BaseTUICallView;
import com.elvitec.android.health.trtc.call.ui.TUICallAudioView;
import com.elvitec.android.health.trtc.call.ui.TUICallVideoView;
import com.elvitec.android.health.trtc.call.ui.Utils;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.CallState;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.orhanobut.logger.Logger;

import java.util.List;

import com.lzf.easyfloat.permission.PermissionUtils;

public class TRTCCallActivity extends BaseActivity {
    /**
     * The audio or video call view created in getLayoutId; hang-up, minimise and time-label
     * handling all go through it, casting it to its concrete type.
     */
    private BaseTUICallView  callView;
    private PhoneStateReceiver phoneStateReceiver;
    /**
     * Set to this activity in getLayoutId; showHangupDialog reads colours and strings through it,
     * so the dialog depends on getLayoutId having run.
     */
    private Context activityContext;
    /**
     * True from startFloatWindow until the next onRestart, onNewIntent or onDestroy, each of which
     * checks it so that unbindService runs only once per bind.
     */
    private boolean         serviceBound;
    /**
     * Captured from the video view's getTimeView callback and stored in CallState when minimising;
     * it stays null for audio calls.
     */
    private TextView        timeView;
    /**
     * The binder is only cast and queried; one shared connection object lets bindService and
     * unbindService refer to the same binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected (ComponentName name, IBinder service) {
            Logger.d("onServiceConnected");
            FloatVideoWindowService.LocalBinder binder = (FloatVideoWindowService.LocalBinder) service;
            binder.getService();
        }
        public void onServiceDisconnected(ComponentName arg0) {
            Logger.d("onServiceConnected");
        }
    };

    private void showHangupDialog(){
        // Once finish has begun, no prompt is shown.
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this);
        dialog.isTitleShow(false)
                .style(1)
                .bgColor(ContextCompat.getColor(activityContext,R.color.default_white))
                .cornerRadius(10)
                .content(activityContext.getString(R.string.trtccalling_end))
                .contentGravity(Gravity.CENTER)
                .contentTextColor(ContextCompat.getColor(activityContext,R.color.color_333333))
                .dividerColor(ContextCompat.getColor(activityContext,R.color.login_divider))
                .btnTextSize(15.5f, 15.5f)
                .btnText(activityContext.getString(R.string.ok), activityContext.getString(R.string.trtccalling_btn_cancel))
                .btnTextColor(ContextCompat.getColor(activityContext,R.color.color_333333), ContextCompat.getColor(activityContext,R.color.login_btn_color_normal))
                .btnPressColor(ContextCompat.getColor(activityContext,R.color.default_pressed))
                .widthScale(0.85f)
                .show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The first button dismisses the dialog and hangs up; the second only dismisses it,
        // leaving the call running.
        dialog.setOnBtnClickL(() -> {
            dismissAndHangup(dialog);
        }, () -> {
            dismissDialog(dialog);
        });
    }

    /**
     * Only the two known view types are hung up, and any other view is ignored; hang-up goes
     * through the view, whose finish override then closes this activity.
     */
    private void hangupCall(){
        if (callView instanceof TUICallVideoView) {
            ((TUICallVideoView) callView).hangup();
        } else if (callView instanceof TUICallAudioView) {
            ((TUICallAudioView) callView).hangup();
        }
    }

    /**
     * Called once from getLayoutId; onDestroy unregisters the receiver when it is non-null.
     */
    private void registerPhoneReceiver () {
        phoneStateReceiver = new PhoneStateReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneStateReceiver.setListener(new PhoneStateReceiver.CallStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                Logger.d("onCallStateChanged:"+state);
                // A ringing phone and an active phone call both end the current call; going back
                // to idle does nothing.
                switch (state) {
                    case PhoneStateReceiver.CallStateListener.STATE_RINGING: //手机来电状态
                    case PhoneStateReceiver.CallStateListener.STATE_OFFHOOK:  //手机通话中
                        hangupCall();
                        break;
                    case PhoneStateReceiver.CallStateListener.STATE_IDLE:
                        break;
                }
            }
        });
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Builds the call view here instead of returning a layout resource. It reads the role, user
     * IDs, sponsor, group, call type and group flag from the extras, and uses the audio view only
     * when call_type equals "AUDIO"; any other value, including null, gives the video view. It
     * then sets that view as the content, registers the phone receiver and returns 0.
     */
    @Override
    protected int getLayoutId() {
        Utils.setScreenLockParams(getWindow());
        Intent intent = getIntent();
        TUICalling.Role role = (TUICalling.Role) intent.getExtras().get("role");
        String[] userIds = intent.getExtras().getStringArray("userIDs");
        String sponsorId = intent.getExtras().getString("sponsorID");
        String groupId = intent.getExtras().getString("groupId");
        String call_type = intent.getExtras().getString("call_type");
        Logger.d("通话类型:"+ call_type);
        boolean isFromGroup = intent.getExtras().getBoolean("isFromGroup");
        if (TextUtils.equals("AUDIO", call_type)) {
            callView = new TUICallAudioView(this, role, userIds, sponsorId, groupId, isFromGroup) {
                // Closing the view also closes the activity, whose finish override moves the task
                // back and removes it.
                public void finish() {
                    super.finish();
                    TRTCCallActivity.this.finish();
                }
            };
        } else {
            callView = new TUICallVideoView(this, role, userIds, sponsorId, groupId, isFromGroup) {
                public void finish() {
                    super.finish();
                    TRTCCallActivity.this.finish();
                }
                // The video view reports its time label here, so the activity can later put it in
                // CallState for the floating window.
                protected void getTimeView(TextView timeView) {
                    super.getTimeView(timeView);
                    TRTCCallActivity.this.timeView = timeView;
                }

                // Minimising starts the floating-window flow with fromForeground set, so another
                // task of this app is brought forward.
                protected void minum() {
                    super.minum();
                    checkFloatPermission(true);
                }
            };
        }
        setContentView(callView);
        activityContext = this;
        registerPhoneReceiver();
        return 0;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void dismissAndHangup(NormalDialog dialog){
        dialog.dismiss();
        hangupCall();
    }

    private static void dismissDialog(NormalDialog dialog){
        dialog.dismiss();
    }

    /**
     * With fromForeground set, it scans up to 30 running tasks, skipping the first and most recent
     * one, and brings to the front the first other task whose top activity belongs to this
     * package. It then sends this task to the back and, if stopTrtcCallActivity is set, finishes
     * it and removes the task. For tasks [call, main], the main task comes forward before the call
     * task goes back.
     */
    private void moveTaskToBackground(boolean fromForeground, boolean stopTrtcCallActivity) {
        if (fromForeground) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(30);
            taskInfos.remove(0);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                int taskId = taskInfo.id;
                if (taskId != getTaskId()) {
                    if (TextUtils.equals(taskInfo.topActivity.getPackageName(), getPackageName())) {
                        activityManager.moveTaskToFront(taskId, 0);
                        break;
                    }
                }
            }
        }
        moveTaskToBack(true);
        if (stopTrtcCallActivity) {
            finishAndRemoveTask();
        }
    }

    /**
     * The activity leaves the pinned stack and is moved back without being finished before the
     * time label is stored and the service is bound, so the call keeps running behind the floating
     * window.
     */
    private void startFloatWindow(boolean fromForeground) {
        ActivityStackManager.getInstance().removePinnedActivity(TRTCCallActivity.this);
        // Set before binding, so later lifecycle callbacks know they must unbind.
        serviceBound = true;
        moveTaskToBackground(fromForeground, false);
        CallState.timeView = timeView;
        Intent floatWindowIntent = new Intent(TRTCCallActivity.this, FloatVideoWindowService.class);
        floatWindowIntent.putExtra("float_window_type", "float_window_single");
        bindService(floatWindowIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Called from the video view's minimise. With overlay permission the floating window starts at
     * once; otherwise it starts only after the permission request succeeds, and a refusal just
     * shows a toast and leaves the call screen as it is.
     */
    public void checkFloatPermission (final boolean fromForeground) {
        if (PermissionUtils.checkPermission(this)) {
            startFloatWindow(fromForeground);
        } else {
            PermissionUtils.requestPermission(this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean succeed) {
                    if (succeed) {
                        startFloatWindow(fromForeground);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.tuiroom_toast_need_floating_window_permission));
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Finishing also moves this task back and removes it, bringing another task of the app
        // forward first.
        super.finish();
        moveTaskToBackground(true, true);
    }

    @Override
    public void onBackPressed() {
        // Back press never leaves the screen directly; it only asks whether to end the call.
        showHangupDialog();
    }

    @Override
    protected void onDestroy() {
        // Undoes onStart and the setup: clears the pinned entry and the application context,
        // unbinds the floating-window service if it is still bound, and unregisters the phone
        // receiver.
        super.onDestroy();
        ActivityStackManager.getInstance().removePinnedActivity(TRTCCallActivity.this);
        KYunHealthApplication.getInstance().setContext(null);
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        if (phoneStateReceiver != null){
            unregisterReceiver(phoneStateReceiver);
        }
    }

    /**
     * Runs when the existing call screen is brought back; it releases the floating-window service
     * and reattaches the time label.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        try {
            //view会被移到float窗口，因此需要在activity被唤起时把它重新添加获取到的view
            TextView timeView = CallState.timeView;
            // A view can have only one parent, so the label is detached from the floating window
            // before the video view adds it again. For an audio call, or when no label was stored,
            // the cast or the null access throws and is caught here, leaving the screen as it is.
            if (timeView.getParent() != null) {
                ((ViewGroup) timeView.getParent()).removeView(timeView);
            }
            ((TUICallVideoView) callView).setTimeView(timeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        // Same restore as onNewIntent, for when the stopped activity is shown again.
        super.onRestart();
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        try {
            //view会被移到float窗口，因此需要在activity被唤起时把它重新添加获取到的view
            TextView timeView = CallState.timeView;
            if (timeView.getParent() != null) {
                ((ViewGroup) timeView.getParent()).removeView(timeView);
            }
            ((TUICallVideoView) callView).setTimeView(timeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start; onDestroy and startFloatWindow remove it again.
        ActivityStackManager.getInstance().addSingleActivity(this);
        KYunHealthApplication.getInstance().setContext(this);
    }
}
