/*
 * Robolectric tests with a paused main looper that drive the app's account screens against one
 * HealthServer started for the whole class. StartHost.pointAt is given its base URL, the server
 * and the class's mobile and password. Tests set up and check state by reading and writing the
 * server's store tables directly. They use await to run the main looper, where the app's HTTP
 * replies arrive, until a condition holds. signIn and signInOnLoginScreen establish who is logged
 * in, while toastPause and other reflective writes reset statics that outlive a test. Because
 * server state lasts across tests, each test that registers an account uses its own mobile number.
 */
package com.elvitec.android.health;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvitec.android.health.activity.AboutActivity;
import com.elvitec.android.health.activity.AddTJReportActivity;
import com.elvitec.android.health.activity.AccountDeleteActivity;
import com.elvitec.android.health.activity.AccountManageActivity;
import com.elvitec.android.health.activity.CardLoginActivity;
import com.elvitec.android.health.activity.ComplaintActivity;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.activity.EverydaySignActivity;
import com.elvitec.android.health.activity.ExchangePointActivity;
import com.elvitec.android.health.activity.InviteFriendRegisterActivity;
import com.elvitec.android.health.activity.KYReportShowActivity;
import com.elvitec.android.health.activity.MyMessageActivity;
import com.elvitec.android.health.activity.MyPhysicalExamActivity;
import com.elvitec.android.health.activity.MyPointActivity;
import com.elvitec.android.health.activity.FeedBackActivity;
import com.elvitec.android.health.activity.RegisterActivity;
import com.elvitec.android.health.activity.UnregisterActivity;
import com.elvitec.android.health.activity.personal.AlertNickNameActivity;
import com.elvitec.android.health.activity.personal.AlertPersonalInfoActivity;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.db.AlarmItem;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.login.CaptchaSmsTask;
import com.elvitec.android.health.login.KYRegisterActivity;
import com.elvitec.android.health.login.KYRegisterCaptchaActivity;
import com.elvitec.android.health.more.KYEditPswActivity;
import com.elvitec.android.health.more.KYMoreEverydaySettingActivity;
import com.elvitec.android.health.more.KYMyBaseInfoActivity;
import com.elvitec.android.health.more.alarm.AlarmMessage;
import com.elvitec.android.health.more.alarm.KYAlarmActivity;
import com.elvitec.android.health.more.alarm.KYAlarmAddActivity;
import com.elvitec.android.health.more.alarm.KYAlarmLableActivity;
import com.elvitec.android.health.more.vip.KYOpenVIPActivity;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.OnDateSelectedListener;
import com.elvitec.android.health.utils.ToastUtil;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.utils.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tuicore.TUILogin;
import com.xiaomi.mimc.common.MIMCConstant;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import devices.IdCardReader;
import server.HealthServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account part: register and reset the password with the captchas the server sends, the
 * profile, unregister, feedback, the daily sign-in and the update check, each through its screen
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {

    /**
     * The account handed to StartHost.pointAt. signIn expects the server to hold a user with this
     * mobile.
     */
    private static final String MOBILE = "13700001111";
    private static final String PASSWORD = "first88";

    /**
     * Created once in startServer, so its store, with every user, captcha and file added, is
     * shared by all the tests in the class.
     */
    private static HealthServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        base = server.start();
        StartHost.pointAt(base, server, MOBILE, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers come back there). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the paused main looper by 100 ms of its clock and sleeps 20 ms of
        // wall time for the server's threads. That allows up to 1500 rounds: about 150 s of looper
        // time and 30 s of wall time. It ends with an assertion, so a condition that never holds
        // fails the test here.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Posts a form straight to the server without going through the app and returns the body as
     * UTF-8. The form is sent as given, not URL-encoded, so callers pass only digits and plain
     * letters. HttpURLConnection throws from getInputStream on an error status, so a refused path
     * fails the test.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the registered account in as the login screen leaves it: user id and session token. */
    private static Map<String, Object> signIn() throws Exception {
        // The login reply is ignored. The user's id and token are read from the store and set on
        // the app as the login screen would set them.
        post("/api/user/login", "mobile=" + MOBILE + "&password=" + PASSWORD);
        // The returned map is the stored row itself: tests see changes the app makes through the
        // server (nickName, point, avatar) and can write values into it.
        Map<String, Object> user = server.store.first("user", "mobile", MOBILE);
        KYunHealthApplication.getInstance().setLoginId(String.valueOf(user.get("id")));
        ApiConfig.setAuthHeaders(String.valueOf(user.get("token")), "");
        return user;
    }

    /**
     * ToastUtil drops a toast within 1.5 s of the last one and keeps that time in a static, while
     * Robolectric's clock (which System.currentTimeMillis reads) starts again in every test.
     */
    private static void toastPause() throws Exception {
        // Resetting the stored time to 0 lets the next toast pass the 1.5 s check even after the
        // clock has restarted.
        Field last = ToastUtil.class.getDeclaredField("lastToastTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The register screen in either mode: mobile, the image code shown, the SMS code, password. */
    private static Activity fillRegister(boolean register, String mobile, String password) throws Exception {
        // The "isRegister" extra switches the same screen between registering (true) and resetting
        // the password (false).
        Intent intent = new Intent().putExtra("isRegister", register);
        Activity a = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The screen fetches an image code when it opens. The test waits until the server has
        // stored one and then types the code from the first stored row.
        await(() -> !server.store.table("verifyCode").isEmpty());
        type(a, R.id.edt_register_input_username, mobile);
        type(a, R.id.edt_register_input_imgcode, String.valueOf(server.store.table("verifyCode").get(0).get("code")));
        // The get-captcha button makes the server store an SMS captcha for this mobile, which the
        // test reads back and types in.
        a.findViewById(R.id.btn_register_get_captcha).performClick();
        await(() -> server.store.first("captcha", "mobile", mobile) != null);
        type(a, R.id.edt_register_input_captcha, String.valueOf(server.store.first("captcha", "mobile", mobile).get("captcha")));
        type(a, R.id.edt_register_input_password, password);
        ((CheckBox) a.findViewById(R.id.chb_register_agreements)).setChecked(true);
        return a;
    }

    @Test
    public void registerWithTheCaptchaTheServerSends() throws Exception {
        Activity a = fillRegister(true, "13700002222", "newbie66");
        a.findViewById(R.id.btn_register_complete).performClick();
        // Success shows as the screen finishing with RESULT_OK. The server keeps the password
        // exactly as typed.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("newbie66", server.store.first("user", "mobile", "13700002222").get("password"));
    }

    @Test
    public void wrongSmsCaptchaRegistersNobody() throws Exception {
        Activity a = fillRegister(true, "13700003333", "newbie66");
        // The correct captcha typed by fillRegister is overwritten with a wrong one.
        type(a, R.id.edt_register_input_captcha, "000000x");
        a.findViewById(R.id.btn_register_complete).performClick();
        // This condition already holds after fillRegister. The one-second idle that follows gives
        // the completion request time to be answered before the checks.
        await(() -> server.store.first("captcha", "mobile", "13700003333") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(server.store.first("user", "mobile", "13700003333"));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void olderRegisterRefusesTheCodeSentToTheUsersOtherMobile() throws Exception {
        // The older flow in two screens: a captcha screen for the mobile, then a password screen
        // started from it.
        Activity a = Robolectric.buildActivity(KYRegisterCaptchaActivity.class).setup().get();
        // Captchas are requested for two mobiles in turn. CaptchaSmsTask.mobile holds the mobile
        // of the last request, and the looper clock is advanced 61 s before the next one.
        for (String mobile : new String[]{"13700008881", "13700008882"}) {
            type(a, R.id.ky_register_input_mobile_edit, mobile);
            a.findViewById(R.id.ky_register_get_captcha_btn).performClick();
            await(() -> mobile.equals(CaptchaSmsTask.mobile));
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        }
        type(a, R.id.ky_register_input_mobile_edit, "13700008881");
        // After the loop captchaCode holds the code sent to the second mobile, but it is typed for
        // the first, and the server must refuse it.
        type(a, R.id.ky_register_input_captcha_edit, CaptchaSmsTask.captchaCode);
        a.findViewById(R.id.ky_register_mobile_btn).performClick();
        // The password screen is built from the intent the captcha screen started.
        KYRegisterActivity r = Robolectric.buildActivity(KYRegisterActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        type(r, R.id.ky_register_input_psw_edit, "other881");
        type(r, R.id.ky_register_input_again_psw_edit, "other881");
        toastPause();
        r.findViewById(R.id.ky_register_btn).performClick();
        // The dialog closing marks the end of the request. toastPause before the click keeps the
        // refusal toast from being dropped.
        await(() -> !r.progressDialog.isShowing());
        assertNull(server.store.first("user", "mobile", "13700008881"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPasswordResetsItOnTheServer() throws Exception {
        // The account is registered through the API (an SMS with flag 0, then a POST to /api/user
        // with that captcha) so that the screen can reset its password.
        post("/api/sms/sendSms", "mobile=13700004444&flag=0");
        post("/api/user", "mobile=13700004444&password=oldpass1&captcha="
                + server.store.first("captcha", "mobile", "13700004444").get("captcha"));
        Activity a = fillRegister(false, "13700004444", "newpass2");
        a.findViewById(R.id.btn_register_complete).performClick();
        await(a::isFinishing);
        assertEquals("newpass2", server.store.first("user", "mobile", "13700004444").get("password"));
        // After the reset the app takes the mobile as its login name.
        assertEquals("13700004444", KYunHealthApplication.getInstance().getLoginName());
    }

    @Test
    public void nickNameIsKeptByTheServer() throws Exception {
        Map<String, Object> user = signIn();
        // The action bar's plus button saves the typed nickname, and the screen finishes once the
        // server has kept it.
        Activity a = Robolectric.buildActivity(AlertNickNameActivity.class).setup().get();
        type(a, R.id.et_name, "小明");
        a.findViewById(R.id.actionbar_plus).performClick();
        await(a::isFinishing);
        assertEquals("小明", user.get("nickName"));
        assertEquals("小明", KYunHealthApplication.getInstance().getLoginNickName());
    }

    @Test
    public void nickNameLongerThanSevenIsNotSent() throws Exception {
        Map<String, Object> user = signIn();
        Object before = user.get("nickName");
        Activity a = Robolectric.buildActivity(AlertNickNameActivity.class).setup().get();
        // Eight characters, one over seven: nothing is sent, the server row is unchanged and the
        // screen stays open.
        type(a, R.id.et_name, "abcdefgh");
        a.findViewById(R.id.actionbar_plus).performClick();
        // One second of looper time gives any request the click might have made the chance to
        // complete before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, user.get("nickName"));
        assertTrue(!a.isFinishing());
    }

    /** Hands the screen pictures as the image picker returns them (request 188). */
    private static void pick(Activity a, byte[]... pictures) throws Exception {
        // Each picture becomes a temporary file wrapped in a LocalMedia marked as compressed, with
        // its compress path pointing at the file.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (byte[] picture : pictures) {
            File file = File.createTempFile("picked", ".png");
            Files.write(file.toPath(), picture);
            LocalMedia media = new LocalMedia();
            media.setCompressed(true);
            media.setCompressPath(file.getPath());
            picked.add(media);
        }
        // onActivityResult is protected in Activity, so it is reached by reflection. The call
        // still dispatches to the screen's own override.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(a, 188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    @Test
    public void avatarChosenFromImagesIsUploaded() throws Exception {
        Map<String, Object> user = signIn();
        Activity a = Robolectric.buildActivity(AlertPersonalInfoActivity.class).setup().get();
        pick(a, new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff});
        await(() -> user.get("avatar") != null);
        // The last path segment of the avatar URL is the id of the row in the server's file table,
        // which holds the six bytes that were picked.
        String id = String.valueOf(user.get("avatar")).replaceAll(".*/", "");
        assertEquals(6, ((byte[]) server.store.first("file", "id", id).get("data")).length);
    }

    @Test
    public void avatarPickedInTheGalleryIsServedBackAsItsBytes() throws Exception {
        Map<String, Object> user = signIn();
        Object before = user.get("avatar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the picker takes an open within 600 ms of the last (kept in a static) for a double click
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the clock at 0 the gap to -600 is already 600 ms, so the first open is not taken
        // for a double click.
        last.setLong(null, -600L);
        Activity a = Robolectric.buildActivity(AlertPersonalInfoActivity.class).setup().get();
        // The photo row opens a popup window, and its pick button starts the gallery.
        a.findViewById(R.id.ll_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ShadowLooper.idleMainLooper();
        // the gallery opens for request 188 and answers with the JPEG picked there
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The gallery is started for result with request code 188.
        assertEquals(188, gallery.requestCode);
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 0x10, 'J', 'F', 'I', 'F', 0, (byte) 0x80};
        File file = File.createTempFile("gallery", ".jpg");
        Files.write(file.toPath(), jpeg);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(file.getPath(), "image/jpeg"));
        // The gallery's answer is delivered through the shadow, as if the gallery activity had
        // returned it.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The signed-in account may keep an avatar from an earlier test, so the wait is for a
        // value different from the one before.
        await(() -> user.get("avatar") != null && !user.get("avatar").equals(before));
        HttpURLConnection avatar = (HttpURLConnection) new URL(String.valueOf(user.get("avatar"))).openConnection();
        assertEquals("image/jpeg", avatar.getContentType());
        try (InputStream in = avatar.getInputStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        } finally {
            // The earlier avatar is put back in the shared row, whatever the checks above found.
            user.put("avatar", before);
        }
        // a file that is not kept is not found
        assertEquals(404, ((HttpURLConnection) new URL(base + "/file/0").openConnection()).getResponseCode());
    }

    @Test
    public void physicalExamReportIsUploadedWithItsDate() throws Exception {
        Map<String, Object> user = signIn();
        Activity a = Robolectric.buildActivity(AddTJReportActivity.class).setup().get();
        // The screen's private date listener is taken by reflection and called directly, without
        // showing a date picker.
        Field listener = AddTJReportActivity.class.getDeclaredField("datePickListener");
        listener.setAccessible(true);
        ((OnDateSelectedListener) listener.get(a)).onDateSelected("2026-3-5");
        // The chosen date must reach the text view before the report is uploaded. The date is
        // given with a single-digit month and day, and the server stores it zero-padded.
        await(() -> ((TextView) a.findViewById(R.id.editSelectTime)).getText().length() > 0);
        // Two pictures, so the report's show URL later splits into two parts on ';'.
        pick(a, new byte[]{1, 2, 3}, new byte[]{4, 5});
        a.findViewById(R.id.bntUploadReport).performClick();
        await(() -> server.store.first("report", "userId", user.get("id")) != null);
        assertEquals("2026-03-05", server.store.first("report", "userId", user.get("id")).get("date"));

        // the report tab lists it; its photo row opens both pictures
        Activity exams = Robolectric.buildActivity(MyPhysicalExamActivity.class).setup().get();
        ((ViewPager) exams.findViewById(R.id.ky_fragment_pager)).setCurrentItem(2);
        // The pager is switched to page 2 before the report list is looked up.
        ExpandableListView reports = exams.findViewById(R.id.listview_glycosylated_hemoglobin);
        await(() -> reports.getExpandableListAdapter().getGroupCount() == 1);
        // The child row is built straight from the adapter, and the first view in its photo row is
        // clicked.
        ViewGroup row = (ViewGroup) reports.getExpandableListAdapter().getChildView(0, 0, false, null, reports);
        ((ViewGroup) row.findViewById(R.id.ll_item_physical_report_child)).getChildAt(0).performClick();
        Intent show = shadowOf(exams).getNextStartedActivity();
        assertEquals(KYReportShowActivity.class.getName(), show.getComponent().getClassName());
        // Both uploaded pictures are passed to the show screen in one ';'-separated string.
        assertEquals(2, show.getStringExtra("showUrl").split(";").length);
    }

    @Test
    public void messageOpensTheModuleItNames() throws Exception {
        Map<String, Object> user = signIn();
        // The notice is inserted straight into the server's table. Its module "point" is what the
        // tap must lead to.
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("userId", user.get("id"));
        notice.put("title", "积分到账");
        notice.put("module", "point");
        notice.put("status", 1);
        server.store.insert("notice", notice);
        Activity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_data);
        // The ListView's adapter count includes header and footer rows, so those are subtracted to
        // count the notices alone.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first notice sits just after the headers, at the position equal to the header count.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(MyPointActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(a, R.id.et_feed_back, "记录页面打不开");
        a.findViewById(R.id.btn_post).performClick();
        await(() -> !server.store.table("feedback").isEmpty());
        assertEquals("记录页面打不开", server.store.table("feedback").get(0).get("content"));
    }

    @Test
    public void complaintNeedsAReason() throws Exception {
        // Each toast checked here is preceded by toastPause, so the 1.5 s check in ToastUtil
        // cannot hide it.
        toastPause();
        Activity a = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        a.findViewById(R.id.btn_complaint).performClick();
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        ShadowLooper.idleMainLooper(); // the click debouncer takes the next click
        toastPause();
        ((RadioGroup) a.findViewById(R.id.rg_complaint)).check(R.id.rb_complaint_fraud);
        a.findViewById(R.id.btn_complaint).performClick();
        assertEquals("已提交您的投诉", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void dailySignInGivesPointsOncePerDay() throws Exception {
        Map<String, Object> user = signIn();
        int before = Integer.parseInt(String.valueOf(user.get("point")));
        Activity a = Robolectric.buildActivity(EverydaySignActivity.class).setup().get();
        // The button is clicked only once it shows the unsigned state, which means the sign-in
        // status has come back from the server.
        await(() -> "签到".contentEquals(((TextView) a.findViewById(R.id.btn_sign_statue)).getText()));
        a.findViewById(R.id.btn_sign_statue).performClick();
        await(() -> "已签到".contentEquals(((TextView) a.findViewById(R.id.btn_sign_statue)).getText()));
        // One sign-in adds 5 points to the stored total.
        assertEquals(before + 5, Integer.parseInt(String.valueOf(user.get("point"))));
        // a second sign-in the same day is refused and gives nothing
        assertTrue(post("/api/user/sign", "userId=" + user.get("id")).contains("今天已签到"));
        assertEquals(before + 5, Integer.parseInt(String.valueOf(user.get("point"))));
    }

    @Test
    public void pointsGiftsAndInviteCodeComeFromTheServer() throws Exception {
        Map<String, Object> user = signIn();
        // The stored points are set as a string, as the server's own rows keep them, and two gifts
        // are added at 300 and 500 points.
        user.put("point", "300");
        for (String cost : new String[]{"300", "500"}) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("giftName", "计步器" + cost);
            gift.put("giftPoint", cost);
            gift.put("giftUrl", base + "/gift/" + cost);
            server.store.insert("gift", gift);
        }
        Activity points = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        // The points screen shows the stored value.
        await(() -> "300".contentEquals(((TextView) points.findViewById(R.id.user_point)).getText()));

        Activity exchange = Robolectric.buildActivity(ExchangePointActivity.class).setup().get();
        GridView gifts = exchange.findViewById(R.id.girdView);
        // The grid shows five gifts: the two inserted here together with the server's own.
        await(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 5);

        Activity invite = Robolectric.buildActivity(InviteFriendRegisterActivity.class).setup().get();
        await(() -> ((TextView) invite.findViewById(R.id.tv_invite_friend_register_code)).length() > 0);
        assertEquals(user.get("inviteCode"),
                ((TextView) invite.findViewById(R.id.tv_invite_friend_register_code)).getText().toString());
    }

    @Test
    public void giftOfTheServersOwnIsExchangedForPoints() throws Exception {
        Map<String, Object> user = signIn();
        // With 60 points and a 50-point gift, one exchange leaves 10, and a second is refused
        // because 10 is below 50.
        user.put("point", "60");
        Activity exchange = Robolectric.buildActivity(ExchangePointActivity.class).setup().get();
        GridView gifts = exchange.findViewById(R.id.girdView);
        await(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() >= 3);
        // 运动水杯, 50 points: its 兑换 opens its page, whose form takes the points once
        gifts.getAdapter().getView(1, null, gifts).findViewById(R.id.item_exchange).performClick();
        // The gift page URL is made relative by removing the base, so that post can reach it on
        // the same server.
        String page = shadowOf(exchange).getNextStartedActivity().getStringExtra("url").replace(base, "");
        assertTrue(post(page, "userId=" + user.get("id")).contains("兑换成功"));
        assertEquals("10", user.get("point"));
        assertTrue(post(page, "userId=" + user.get("id")).contains("积分不足"));
        assertEquals("运动水杯", server.store.first("exchange", "userId", user.get("id")).get("giftName"));
    }

    @Test
    public void unregisterDeletesTheAccount() throws Exception {
        // The account is registered through the API and then removed through the unregister
        // screen, using a captcha the API sends with flag 3.
        post("/api/sms/sendSms", "mobile=13700005555&flag=0");
        post("/api/user", "mobile=13700005555&password=gone1234&captcha="
                + server.store.first("captcha", "mobile", "13700005555").get("captcha"));
        Activity a = Robolectric.buildActivity(UnregisterActivity.class).setup().get();
        type(a, R.id.edt_unregister_input_username, "13700005555");
        post("/api/sms/sendSms", "mobile=13700005555&flag=3");
        type(a, R.id.edt_unregister_input_captcha,
                String.valueOf(server.store.first("captcha", "mobile", "13700005555").get("captcha")));
        a.findViewById(R.id.btn_unregister_complete).performClick();
        // The account is gone once no user row holds this mobile.
        await(() -> server.store.first("user", "mobile", "13700005555") == null);
    }

    @Test
    public void accountSavedAtSignInIsSwitchedTo() throws Exception {
        post("/api/sms/sendSms", "mobile=13700006666&flag=0");
        post("/api/user", "mobile=13700006666&password=second66&captcha="
                + server.store.first("captcha", "mobile", "13700006666").get("captcha"));
        // both accounts sign in on this phone; the login screen keeps each
        for (String[] account : new String[][]{{"13700006666", "second66"}, {MOBILE, PASSWORD}}) {
            // A fresh login screen for each account, so that both accounts are kept by the app and
            // the current one at the end is MOBILE.
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.edt_input_username, account[0]);
            type(login, R.id.edt_input_password, account[1]);
            ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
            login.findViewById(R.id.btn_login_confirm).performClick();
            // The app's login id matching the server's id for the mobile shows that the sign-in
            // finished.
            String id = String.valueOf(server.store.first("user", "mobile", account[0]).get("id"));
            await(() -> id.equals(KYunHealthApplication.getInstance().getLoginId()));
        }
        String other = String.valueOf(server.store.first("user", "mobile", "13700006666").get("id"));
        Activity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.ky_health_account_manage_lsitview);
        // The list can hold accounts from earlier tests, so the row for the other account is found
        // by its user id rather than by position.
        await(() -> list.getCount() - list.getFooterViewsCount() >= 2);
        int row = 0;
        while (!other.equals(((AccountTableItem) list.getItemAtPosition(row)).getUserId())) {
            row++;
        }
        // Tapping a row asks for confirmation, and the account is switched only after the dialog's
        // confirm button.
        shadowOf(list).performItemClick(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
        await(() -> other.equals(KYunHealthApplication.getInstance().getLoginId()));
    }

    @Test
    public void accountIsStillSwitchedToAfterAnotherIsDeleted() throws Exception {
        // three accounts sign in on this phone
        String gone = signInOnLoginScreen("13700007070", "third777");
        String other = signInOnLoginScreen("13700009090", "fourth99");
        signInOnLoginScreen("13700008080", "fifth808");
        // The controller is kept so the list screen can be paused and resumed around the delete
        // screen.
        ActivityController<AccountManageActivity> manage = Robolectric.buildActivity(AccountManageActivity.class).setup();
        ListView list = manage.get().findViewById(R.id.ky_health_account_manage_lsitview);
        await(() -> list.getCount() - list.getFooterViewsCount() >= 3);
        // The row count, footer included, before the deletion. After it the list must have exactly
        // one row fewer.
        int shown = list.getCount();

        // the menu's delete item opens the delete screen with the accounts listed here
        manage.get().findViewById(R.id.actionbar_plus).performClick();
        // The action bar's plus opens a popup menu, whose delete item starts the delete screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.account_menu_delete).performClick();
        Intent toDelete = shadowOf(manage.get()).getNextStartedActivity();
        // The list screen is paused while the delete screen runs. Resuming it later makes it load
        // again.
        manage.pause();
        Activity delete = Robolectric.buildActivity(AccountDeleteActivity.class, toDelete).setup().get();
        ListView rows = delete.findViewById(R.id.ky_health_account_manage_lsitview);
        int row = 0;
        while (!gone.equals(((AccountTableItem) rows.getItemAtPosition(row)).getUserId())) {
            row++;
        }
        // The delete button of the chosen row is reached through a view built by the adapter and
        // then confirmed in the dialog.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.ky_more_account_manage_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();

        // back on the list, which loads again without the deleted account; a tap still switches
        manage.resume();
        // The reloaded list no longer holds the deleted account.
        await(() -> list.getCount() == shown - 1);
        row = 0;
        while (!other.equals(((AccountTableItem) list.getItemAtPosition(row)).getUserId())) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
        await(() -> other.equals(KYunHealthApplication.getInstance().getLoginId()));
    }

    @Test
    @Config(qualifiers = "sw600dp") // the card reader is offered on tablets
    public void identityCardOnTheReaderSignsIn() throws Exception {
        // The card button is only tapped after the policy box is ticked.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.btn_login_card).performClick();
        // The login screen starts the card screen for a result and takes the signed-in user from
        // it.
        ShadowActivity.IntentForResult read = shadowOf(login).getNextStartedActivityForResult();
        // The adapter is enabled before the card screen is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<CardLoginActivity> card = Robolectric.buildActivity(CardLoginActivity.class, read.intent).setup();
        // the reader is found already paired; the app connects to it and reads the card laid on it
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("cvr-100b");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The device is announced as found, bonded and named "cvr-100b". The card screen then
        // connects and keeps the socket in its private "socket" field.
        card.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        Field socket = CardLoginActivity.class.getDeclaredField("socket");
        socket.setAccessible(true);
        BluetoothSocket link = (BluetoothSocket) socket.get(card.get());
        IdCardReader reader = new IdCardReader().card("张三", "1", "01", "19800518", "北京市东城区", "110101198005180011");
        // The reader answers on its own thread: it reads what the app writes from the socket's
        // output sink and replies through its input feeder. It is a daemon thread, so it cannot
        // keep the JVM alive.
        Thread serving = new Thread(() -> reader.serve(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder()));
        serving.setDaemon(true);
        serving.start();
        await(card.get()::isFinishing);
        // The card screen's result is handed back to the login screen through the shadow.
        shadowOf(login).receiveResult(read.intent, Activity.RESULT_OK, shadowOf(card.get()).getResultIntent());
        card.destroy();
        // The server creates a user from the card's identity number and name, and the app then
        // signs that user in.
        await(() -> server.store.first("user", "identityCard", "110101198005180011") != null);
        Map<String, Object> user = server.store.first("user", "identityCard", "110101198005180011");
        assertEquals("张三", user.get("realName"));
        await(() -> String.valueOf(user.get("id")).equals(KYunHealthApplication.getInstance().getLoginId()));
    }

    @Test
    public void alarmIsEditedAndSetToRing() throws Exception {
        // The alarm list screen stores and shows the built-in alarms when it is first opened.
        Activity list = Robolectric.buildActivity(KYAlarmActivity.class).setup().get();
        ListView alarms = list.findViewById(R.id.ky_health_alarm_lsitview);
        // the three built-in alarms are stored the first time
        await(() -> alarms.getAdapter().getCount() == 3);
        // The first built-in alarm is opened for editing and set to 07:05.
        shadowOf(alarms).performItemClick(0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        Activity add = Robolectric.buildActivity(KYAlarmAddActivity.class, edit.intent).setup().get();
        TimePicker picker = add.findViewById(R.id.ky_health_alarm_time_picker);
        picker.setHour(7);
        picker.setMinute(5);
        // Saving schedules the alarm and finishes the edit screen at once.
        add.findViewById(R.id.actionbar_plus).performClick();
        assertTrue(add.isFinishing());
        ShadowAlarmManager.ScheduledAlarm ring = shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(ring.triggerAtTime);
        // Compared in minutes since midnight: 7 × 60 + 5 = 425.
        assertEquals(7 * 60 + 5, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The alarm repeats weekly, every 7 × INTERVAL_DAY.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, ring.interval);

        // Result code 1 is passed back, and the list's first row then shows the new time.
        shadowOf(list).receiveResult(edit.intent, 1, shadowOf(add).getResultIntent());
        await(() -> alarms.getAdapter().getCount() == 3 && "07:05".contentEquals(((TextView) alarms.getAdapter().getView(0, null, alarms)
                .findViewById(R.id.ky_health_alarm_item_time)).getText()));
    }

    @Test
    public void newAlarmsAreKeptAndRingOnTheirChosenDays() throws Exception {
        Activity list = Robolectric.buildActivity(KYAlarmActivity.class).setup().get();
        ListView alarms = list.findViewById(R.id.ky_health_alarm_lsitview);
        await(() -> alarms.getAdapter().getCount() >= 3);
        // The row count before adding, used to expect exactly two more rows.
        int kept = alarms.getAdapter().getCount();
        try {
            // Tuesday and Thursday at 06:40, then Saturday at 21:50 (each day a character, Monday first)
            for (String[] alarm : new String[][]{{"6", "0101000"}, {"21", "0000010"}}) {
                list.findViewById(R.id.actionbar_plus).performClick();
                ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
                Activity screen = Robolectric.buildActivity(KYAlarmAddActivity.class, add.intent).setup().get();
                TimePicker picker = screen.findViewById(R.id.ky_health_alarm_time_picker);
                picker.setHour(Integer.parseInt(alarm[0]));
                // The hour picks the minute: 6 gives 06:40 and 21 gives 21:50.
                picker.setMinute(alarm[0].equals("6") ? 40 : 50);
                // The repetition row starts a day picker for a result, answered here with the week
                // string in "weekItemState".
                screen.findViewById(R.id.ky_health_alarm_repetition_layout).performClick();
                shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1,
                        new Intent().putExtra("weekItemState", alarm[1]));
                screen.findViewById(R.id.actionbar_plus).performClick();
                // The saved alarm is passed back to the list for each new alarm.
                shadowOf(list).receiveResult(add.intent, 1, shadowOf(screen).getResultIntent());
            }
            // the second new alarm is a row of its own
            await(() -> alarms.getAdapter().getCount() == kept + 2);

            List<Integer> days = new ArrayList<>();
            ShadowAlarmManager.ScheduledAlarm tuesday = null;
            // Every scheduled alarm must repeat weekly. Each is encoded as day of week × 10000 +
            // hour × 100 + minute: for example Tuesday (Calendar.TUESDAY is 3) at 06:40 gives
            // 30640.
            for (ShadowAlarmManager.ScheduledAlarm ring : shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(ring.triggerAtTime);
                assertEquals(7 * AlarmManager.INTERVAL_DAY, ring.interval);
                days.add(at.get(Calendar.DAY_OF_WEEK) * 10000 + at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
                // The Tuesday alarm is kept so that it can be fired below.
                tuesday = at.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? ring : tuesday;
            }
            // Sorted so that the comparison does not depend on the order of scheduling. The
            // expected list has one alarm for each chosen day and nothing else.
            Collections.sort(days);
            assertEquals(Arrays.asList(Calendar.TUESDAY * 10000 + 640, Calendar.THURSDAY * 10000 + 640, Calendar.SATURDAY * 10000 + 2150), days);
            // when it goes off, the receiver shows the alarm message
            tuesday.operation.send();
            // Firing the alarm's PendingIntent reaches the receiver, which starts the alarm
            // message screen once the looper runs.
            ShadowLooper.idleMainLooper();
            assertEquals(AlarmMessage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // the database stays open across tests: the built-in alarms alone are left
            for (AlarmItem item : DatabaseHelper.getInstance(list).getAlarms()) {
                // Only rows with ids above 3 are deleted, which leaves the built-in alarms.
                if (item.getId() > 3) {
                    DatabaseHelper.getInstance(list).deleteAlarm(String.valueOf(item.getId()));
                }
            }
        }
    }

    @Test
    public void newAlarmTakesALabelFromTheShippedList() throws Exception {
        Activity list = Robolectric.buildActivity(KYAlarmActivity.class).setup().get();
        list.findViewById(R.id.actionbar_plus).performClick();
        Activity add = Robolectric.buildActivity(KYAlarmAddActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The label row starts the label list for a result.
        add.findViewById(R.id.ky_health_alarm_label_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Activity lables = Robolectric.buildActivity(KYAlarmLableActivity.class, pick.intent).setup().get();
        ExpandableListView groups = lables.findViewById(R.id.ky_health_alarm_lable_expandable_list);
        // the labels come with the app: two groups of four, opened; the first row under 健康 is 吃药
        await(() -> groups.getCount() == 10);
        // The cast reaches ShadowListView's performItemClick. Position 1 is the first child under
        // the first group, after that group's header at 0 (two headers and eight children make
        // 10).
        shadowOf((ListView) groups).performItemClick(1);
        lables.findViewById(R.id.actionbar_plus).performClick();
        // The label screen's own result code and intent are handed back to the add screen.
        shadowOf(add).receiveResult(pick.intent, shadowOf(lables).getResultCode(), shadowOf(lables).getResultIntent());
        assertEquals("吃药", ((TextView) add.findViewById(R.id.ky_health_alarm_label_week_time)).getText().toString());
    }

    @Test
    public void updateCheckAsksTheServer() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        toastPause();
        // With no newer release stored, the check ends in the up-to-date toast.
        a.findViewById(R.id.rlayout_about_check_for_update).performClick();
        await(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> release = new LinkedHashMap<>();
        release.put("version", "9.0");
        release.put("force", "1");
        release.put("url", base + "/apk/9.0");
        release.put("content", "新版本");
        // A release is inserted with force "1" and its content. The next check marks it through
        // the application state.
        server.store.insert("version", release);
        a.findViewById(R.id.rlayout_about_check_for_update).performClick();
        // The app records the new release as HasNew "0" and keeps its download URL.
        await(() -> "0".equals(KYunHealthApplication.getInstance().getHasNew()));
        assertNotNull(KYunHealthApplication.getInstance().getUrl());
    }

    @Test
    public void updateDialogShowsTheCachedReleaseNotesCentred() throws Exception {
        signIn();
        // The release notes and HasNew "0" are set directly on the application, so the dialog is
        // shown from these values.
        KYunHealthApplication.getInstance().setContent("新版本");
        KYunHealthApplication.getInstance().setHasNew("0");
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.rlayout_about_check_for_update).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_kyun_alert_dialog_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("新版本", title.getText().toString());
        // The dialog's title shows the notes, centred.
        assertEquals(Gravity.CENTER, title.getGravity());
    }

    @Test
    public void openVipIsRefusedAndTheUserStaysUnpaid() throws Exception {
        Object userId = signIn().get("id");
        Activity a = Robolectric.buildActivity(KYOpenVIPActivity.class).setup().get();
        View noVip = a.findViewById(R.id.kyun_more_open_vip_no_authority_layout);
        // A user with no VIP offer sees only the no-authority layout.
        await(() -> noVip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.kyun_more_open_vip_layout).getVisibility());
        toastPause();
        a.findViewById(R.id.kyun_more_open_vip_agree_btn).performClick();
        await(() -> "没有待确认的VIP服务".equals(ShadowToast.getTextOfLatestToast()) && noVip.getVisibility() == View.VISIBLE);
        // The refused attempt stores no VIP row for this user.
        assertTrue(server.store.find("vip", "userId", userId).isEmpty());
    }

    @Test
    public void confirmedVipOfferShowsTheOpenedService() throws Exception {
        Object userId = signIn().get("id");
        // An org and a VIP offer with status "1" are inserted for the signed-in user. The offer
        // links to the org by the id returned from insert.
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("orgName", "健康管理中心");
        org.put("orgLogo", "");
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("userId", String.valueOf(userId));
        vip.put("orgId", server.store.insert("org", org).get("id"));
        vip.put("status", "1");
        vip.put("duration", "12");
        server.store.insert("vip", vip);
        try {
            Activity a = Robolectric.buildActivity(KYOpenVIPActivity.class).setup().get();
            View agree = a.findViewById(R.id.kyun_more_open_vip_agree_layout);
            await(() -> agree.getVisibility() == View.VISIBLE);
            a.findViewById(R.id.kyun_more_open_vip_agree_btn).performClick();
            View opened = a.findViewById(R.id.kyun_more_open_vip_layout);
            // Agreeing sets the stored offer's status to "2". The vip map here is the stored row,
            // so the change is visible through it.
            await(() -> "2".equals(vip.get("status")) && opened.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, agree.getVisibility());
            assertEquals("健康管理中心", ((TextView) a.findViewById(R.id.kyun_more_open_vip_org)).getText().toString());
        } finally {
            // The offer is removed again: openVipIsRefusedAndTheUserStaysUnpaid expects no VIP row
            // for this same user.
            server.store.table("vip").remove(vip);
        }
    }

    /** Registers mobile/password on the server and signs it in on the login screen. */
    private static String signInOnLoginScreen(String mobile, String password) throws Exception {
        // Registers through the API (an SMS with flag 0, then a POST to /api/user with that
        // captcha) and then signs in through the login screen. It returns once the app's login id
        // equals the server's id for the mobile.
        post("/api/sms/sendSms", "mobile=" + mobile + "&flag=0");
        post("/api/user", "mobile=" + mobile + "&password=" + password + "&captcha="
                + server.store.first("captcha", "mobile", mobile).get("captcha"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_input_username, mobile);
        type(login, R.id.edt_input_password, password);
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.btn_login_confirm).performClick();
        String id = String.valueOf(server.store.first("user", "mobile", mobile).get("id"));
        await(() -> id.equals(KYunHealthApplication.getInstance().getLoginId()));
        return id;
    }

    @Test
    public void olderScreenChangesThePasswordOfTheSignedInMobile() throws Exception {
        signInOnLoginScreen("13700007777", "before77");
        Activity a = Robolectric.buildActivity(KYEditPswActivity.class).setup().get();
        type(a, R.id.ky_my_info_old_password_edit, "before77");
        type(a, R.id.ky_my_info_new_password_edit, "after777");
        type(a, R.id.ky_my_info_confirm_new_password_edit, "after777");
        // The old password typed here must be the one the account was registered with.
        a.findViewById(R.id.ky_my_info_done_btn).performClick();
        await(a::isFinishing);
        assertEquals("after777", server.store.first("user", "mobile", "13700007777").get("password"));
    }

    @Test
    public void everydaySettingHidesAnItemForThisUserOnly() throws Exception {
        String id = signIn().get("id").toString();
        Activity a = Robolectric.buildActivity(KYMoreEverydaySettingActivity.class).setup().get();
        // Unchecking the sleep item asks for confirmation, and the setting is stored only after
        // confirm.
        a.findViewById(R.id.chk_everyday_setting_sleep).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
        String flags = null;
        // The settings hold a row per user. The loop keeps the flags of the signed-in user, the
        // last matching row if there are several.
        for (com.elvitec.android.health.more.SettingItem item : HttpUtil.getEverydaySettings()) {
            flags = id.equals(item.getUserId()) ? item.getFlags() : flags;
        }
        assertEquals("101", flags);
    }

    @Test
    public void baseInformationWizardIsKeptByTheServer() throws Exception {
        Map<String, Object> user = signIn();
        Activity a = Robolectric.buildActivity(KYMyBaseInfoActivity.class).setup().get();
        // Female is chosen before the four steps, and is stored as gender "0".
        a.findViewById(R.id.kyun_health_basic_info_sex_female_iv).performClick();
        // sex, birthday, height, weight: each step is confirmed, the last one submits
        for (int step = 0; step < 4; step++) {
            // Each submit click confirms one step, and the looper is run so the next step is
            // shown. The fourth click submits.
            a.findViewById(R.id.kyun_more_basic_info_submit_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        await(a::isFinishing);
        assertEquals("0", user.get("gender"));
        // The test never sets the weight, so the stored 60.0 is the value the wizard starts with.
        assertEquals("60.0", user.get("weight"));
    }

    @Test
    public void signInLogsTheChatAndCallServicesIn() throws Exception {
        String id = signInOnLoginScreen("13700008888", "chat8888");
        // Signing in on the login screen also logs the messaging service in, with the user id as
        // its account, and leaves it online.
        assertEquals(id, MimcManager.getInstance().getAccount());
        assertEquals(MIMCConstant.OnlineStatus.ONLINE, MimcManager.getInstance().getOnlineStatus());
        // The call service also has a logged-in user after the same sign-in.
        assertTrue(TUILogin.isUserLogined());
    }
}
