package com.elvitec.android.health;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.HealthServer;

@RunWith(RobolectricTestRunner.class)
public class AccScratchTest {
    @Test
    public void launchAll() throws Exception {
        HealthServer server = new HealthServer();
        String base = server.start();
        StartHost.pointAt(base, server, "13711112222", "abc12345");
        KYunHealthApplication.getInstance().setLoginId(String.valueOf(server.store.first("user", "mobile", "13711112222").get("id")));
        String[] all = {
            "com.elvitec.android.health.activity.AddHealthPlanActivity",
            "com.elvitec.android.health.activity.HealthPlanDetailActivity",
            "com.elvitec.android.health.activity.HealthPlanDetail4JPushActivity",
            "com.elvitec.android.health.activity.HealthPsqsActivity",
            "com.elvitec.android.health.activity.HealthTestActivity",
            "com.elvitec.android.health.activity.HealthTestItemActivity",
            "com.elvitec.android.health.activity.RiskEvaluateItemActivity",
            "com.elvitec.android.health.activity.RiskFactorActivity",
            "com.elvitec.android.health.activity.EvaluationHistoryActivity",
            "com.elvitec.android.health.activity.RegimenGoodActivity",
            "com.elvitec.android.health.activity.RegimenRecipesActivity",
            "com.elvitec.android.health.activity.DayilyRecommentActivity",
            "com.elvitec.android.health.activity.HealthNewsActivity",
            "com.elvitec.android.health.activity.WebViewActivity",
            "com.elvitec.android.health.activity.WebViewCookBookActivity",
            "com.elvitec.android.health.activity.WebTestItem_activity",
            "com.elvitec.android.health.activity.ActivityWebviewActivity",
            "com.elvitec.android.health.activity.RemotePDFActivity",
            "com.elvitec.android.health.activity.KYHealthThirdReportActivity",
            "com.elvitec.android.health.activity.MyCollectActivity",
            "com.elvitec.android.health.baseview.KYHealthWebViewActivity",
            "com.elvitec.android.health.baseview.KYHealthWebViewForArchiveActivity",
            "com.elvitec.android.health.more.KYHealthKnowActivity",
            "com.elvitec.android.health.more.KYHealthHelpActivity",
            "com.elvitec.android.health.activity.RegisterActivity",
            "com.elvitec.android.health.activity.CardLoginActivity",
            "com.elvitec.android.health.activity.IdentityCardActivity",
            "com.elvitec.android.health.activity.AccountManageActivity",
            "com.elvitec.android.health.activity.AccountDeleteActivity",
            "com.elvitec.android.health.activity.UnregisterActivity",
            "com.elvitec.android.health.activity.SettingActivity",
            "com.elvitec.android.health.activity.AboutActivity",
            "com.elvitec.android.health.activity.FeedBackActivity",
            "com.elvitec.android.health.activity.ComplaintActivity",
            "com.elvitec.android.health.activity.BaseInfoActivity",
            "com.elvitec.android.health.activity.HelpImgActivity",
            "com.elvitec.android.health.activity.InviteFriendActivity",
            "com.elvitec.android.health.activity.InviteFriendRegisterActivity",
            "com.elvitec.android.health.activity.EverydaySignActivity",
            "com.elvitec.android.health.activity.MyPointActivity",
            "com.elvitec.android.health.activity.ExchangePointActivity",
            "com.elvitec.android.health.activity.MyMessageActivity",
            "com.elvitec.android.health.activity.MyPhysicalExamActivity",
            "com.elvitec.android.health.activity.AddTJReportActivity",
            "com.elvitec.android.health.activity.AddTJReportNewActivity",
            "com.elvitec.android.health.activity.KYReportShowActivity",
            "com.elvitec.android.health.activity.TjTitleDeteilActivity",
            "com.elvitec.android.health.activity.personal.AlertPersonalInfoActivity",
            "com.elvitec.android.health.activity.personal.AlertNickNameActivity",
            "com.elvitec.android.health.activity.personal.AlertRealNameActivity",
            "com.elvitec.android.health.activity.personal.AlertPhoneNumActivity",
            "com.elvitec.android.health.activity.personal.AlertEmailActivity",
            "com.elvitec.android.health.activity.personal.AlertIDNumActivity",
            "com.elvitec.android.health.activity.personal.AlertSecurityNumActivity",
            "com.elvitec.android.health.activity.CreateGroupActivity",
            "com.elvitec.android.health.activity.JoinGroupActivity",
            "com.elvitec.android.health.activity.GroupInfoActivity",
            "com.elvitec.android.health.activity.GroupIntroActivity",
            "com.elvitec.android.health.activity.GroupRankingActivity",
            "com.elvitec.android.health.activity.MyGroupActivity",
            "com.elvitec.android.health.activity.MemberListActivity",
            "com.elvitec.android.health.activity.AlertGroupNameActivity",
            "com.elvitec.android.health.activity.ChattingSettingActivity",
            "com.elvitec.android.health.activity.TRTCCallActivity",
            "com.elvitec.android.health.activity.SearchDoctorActivity",
            "com.elvitec.android.health.activity.ZxingSearchDoctorActivity",
            "com.elvitec.android.health.activity.PayDoctorActivity",
            "com.elvitec.android.health.activity.DoctorOrderDetailActivity",
            "com.elvitec.android.health.activity.MyHealthConsultantActivity",
            "com.elvitec.android.health.activity.BeOpenedHealthConsultantActivity",
            "com.elvitec.android.health.activity.CHQActivity",
            "com.elvitec.android.health.activity.KyHealthActivity",
            "com.elvitec.android.health.mimc.ui.ChatActivity",
            "com.elvitec.android.health.wxapi.WXEntryActivity",
            "com.elvitec.android.health.wxapi.WXPayEntryActivity",
        };
        for (String c : all) {
            try {
                Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(c);
                Robolectric.buildActivity(k, new Intent()).setup();
                org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                Thread.sleep(300);
                org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                System.out.println("SCRATCH OK " + c);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement at = null;
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.elvitec")) { at = e; break; }
                System.out.println("SCRATCH FAIL " + c + " : " + r + " at " + at);
            }
        }
        server.stop();
    }
}
