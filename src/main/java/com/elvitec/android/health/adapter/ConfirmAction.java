/*
 * Handles the confirm button of a re-check dialog. It packs the project, the logged-in user, the
 * chosen state and the notice into a parameter map and submits it through HealthApiClient. It
 * hands itself to SubmitCallback so the reply can close the dialog and update the row.
 */
package com.elvitec.android.health.adapter;

import com.flyco.dialog.listener.OnBtnClickL;

import com.flyco.dialog.widget.MaterialDialog;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.utils.HealthApiClient;

import java.util.HashMap;

class ConfirmAction implements OnBtnClickL {
    final PushMessageAdapter adapter;
    final String projectId;
    final String flag;
    final String noticeId;
    final MaterialDialog dialog;
    /**
     * Row index captured when the dialog opened; SubmitCallback uses it to find the message whose
     * flag it updates.
     */
    final int position;

    ConfirmAction(PushMessageAdapter adapter, String projectId, String flag, String noticeId, MaterialDialog dialog, int position) {
        this.adapter = adapter;
        this.projectId = projectId;
        this.flag = flag;
        this.noticeId = noticeId;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onBtnClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("userId", KYunHealthApplication.getInstance().getLoginId());
        params.put("state", flag);
        params.put("noticeId", noticeId);
        HealthApiClient.getInstance().submitInspectState(params, new SubmitCallback(this));
    }
}
