/*
 * Tests the older app shell under Robolectric with a paused main looper, against one HealthServer
 * that is started once and shared by every test in the class. startServer hands the server's base
 * address and the test account to StartHost.pointAt; user() then makes the stored user the
 * signed-in one and returns its row, so tests can read its id and token. Each test seeds rows into
 * server.store, drives a screen through clicks, reflection, shadowed results or a push receiver
 * call, and polls the main looper in await until the HTTP answers have changed the views. One test
 * removes the rows it adds in a finally block, because the store is shared with the other tests.
 */
package com.elvitec.android.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elvitec.android.health.activity.AddTJReportNewActivity;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.activity.RiskFactorActivity;
import com.elvitec.android.health.activity.ZxingScanActivity;
import com.elvitec.android.health.activity.ZxingSearchDoctorActivity;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.condition.KYHealthConditionActivity;
import com.elvitec.android.health.fragment.HomePageFragment;
import com.elvitec.android.health.home.KYHomeActivity;
import com.elvitec.android.health.home.detail.KYBloodPressEnterActivity;
import com.elvitec.android.health.home.detail.KYSleepEnterActivity;
import com.elvitec.android.health.push.KYMoreNoticePushActivity;
import com.elvitec.android.health.push.MyPushMessageReceiver;
import com.elvitec.android.health.splash.KYSplashActivity;
import com.elvitec.android.health.splash.KYWelcomeActivity;
import com.elvitec.android.health.utils.OnDateSelectedListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.utils.DoubleUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.HealthServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older app shell: its welcome, splash and main tab screens, and the report upload's file
 * tasks (FileBuildTask, UploadRunnable), against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShellTest {

    /**
     * Account handed to StartHost.pointAt; user() finds the server's user row by this mobile
     * number.
     */
    private static final String MOBILE = "13600002222";
    private static final String PASSWORD = "shell66";

    /**
     * Shared by every test; created in startServer and stopped only in stopServer.
     */
    private static HealthServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        // The base address is passed straight on and not kept, since no test here builds URLs from
        // it.
        StartHost.pointAt(server.start(), server, MOBILE, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers come back there). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1500 rounds. Each advances the paused main looper's clock by 100 ms and
        // sleeps 20 ms of real time so request threads can post back, allowing roughly 30 s before
        // giving up.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Re-checks after the loop so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sets the stored user's id as the app's login id and returns the whole row, because tests
     * also need its id and token.
     */
    private static Map<String, Object> user() {
        Map<String, Object> user = server.store.first("user", "mobile", MOBILE);
        KYunHealthApplication.getInstance().setLoginId(String.valueOf(user.get("id")));
        return user;
    }

    @Test
    public void welcomeStartButtonOpensLoginOnce() {
        Activity a = Robolectric.buildActivity(KYWelcomeActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager holds five welcome pages, indexes 0 to 4.
        assertEquals(5, pager.getAdapter().getCount());
        // Moves through pages 1 to 4 one at a time without smooth scrolling, idling after each,
        // and ends on the last page.
        for (int page = 1; page <= 4; page++) {
            // swiped a page at a time, as the dots animate from the last page
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        Button start = null;
        // Searches only the pager's attached children, which are the pages around the current one,
        // and takes the first page whose first child is a Button.
        for (int i = 0; i < pager.getChildCount() && start == null; i++) {
            View page = pager.getChildAt(i);
            if (page instanceof ViewGroup && ((ViewGroup) page).getChildAt(0) instanceof Button) {
                start = (Button) ((ViewGroup) page).getChildAt(0);
            }
        }
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The welcome screen starts login and finishes itself, so it is shown only once.
        assertTrue(a.isFinishing());
        // The welcome preference changes from its default "0" to "1", which is what the splash
        // test sets to skip the welcome pages.
        assertEquals("1", a.getSharedPreferences("kyun_health_plan_welcome_preferences", Context.MODE_PRIVATE).getString("shared_welcome", "0"));
    }

    @Test
    public void splashSignsInWithTheSavedTokenAndTheHomeTabShowsTheDay() throws Exception {
        // Seeds a blood pressure reading of 150 over 95 for this user, whose high value the home
        // tab must show.
        Map<String, Object> user = user();
        Map<String, Object> reading = new LinkedHashMap<>();
        reading.put("userId", user.get("id"));
        reading.put("highPress", "150");
        reading.put("lowPress", "95");
        reading.put("pulse", "72");
        reading.put("type", "1");
        reading.put("recordDate", "2026-12-16 08:00:00");
        server.store.insert("bloodPressure", reading);
        // signed in before: the token, the base information, the welcome pages seen
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        // The user's stored token is saved in place of the password, which is the saved sign-in
        // the splash screen uses.
        app.saveLoginNameAndPassword(MOBILE, String.valueOf(user.get("token")));
        app.setBasicInfo("0");
        app.getSharedPreferences("kyun_health_plan_welcome_preferences", Context.MODE_PRIVATE).edit().putString("shared_welcome", "1").commit();

        Activity splash = Robolectric.buildActivity(KYSplashActivity.class).setup().get();
        // peekNextStartedActivity waits for the launch without consuming it;
        // getNextStartedActivity then takes it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(KYMainTabActivity.class.getName(), main.getComponent().getClassName());

        KYMainTabActivity tabs = Robolectric.buildActivity(KYMainTabActivity.class, main).setup().get();
        // the tab host shows the first tab's screen, the home page
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        // The tab host's current tab spec holds an intent; its target is the screen the first tab
        // shows.
        Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(KYHomeActivity.class.getName(), tab.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(KYHomeActivity.class, tab).setup().get();
        TextView high = home.findViewById(R.id.ky_home_list_item_high_press);
        // The home screen loads the reading from the server, so the test waits until the high
        // value reads "150".
        await(() -> "150".contentEquals(high.getText()));
        // a tap on 血压's readings opens its entry; 睡眠's opens too with no sleep kept
        home.findViewById(R.id.ky_home_list_item_blood_pressure_content_layout).performClick();
        assertEquals(KYBloodPressEnterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ky_home_list_item_sleep_content_layout).performClick();
        Intent sleep = shadowOf(home).getNextStartedActivity();
        assertEquals(KYSleepEnterActivity.class.getName(), sleep.getComponent().getClassName());
        // Building the sleep entry screen with no sleep stored is itself the check: it must set up
        // without throwing.
        Robolectric.buildActivity(KYSleepEnterActivity.class, sleep).setup();
    }

    @Test
    public void notificationClicksOpenTheNoticesAndTheConditionTab() throws Exception {
        Map<String, Object> user = user();
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("userId", user.get("id"));
        notice.put("title", "体检报告已上传");
        server.store.insert("notice", notice);
        // the health questionnaire answered; the condition kept for this user and two others
        server.store.insert("chq", new LinkedHashMap<>(Collections.singletonMap("userId", user.get("id"))));
        // Conditions for three users with scores 80, 60 and 90: this user's 80 beats the 60 but
        // not the 90, one of two others, which the condition tab shows as 50.
        for (Object[] c : new Object[][]{{user.get("id"), "80"}, {"other1", "60"}, {"other2", "90"}}) {
            Map<String, Object> condition = new LinkedHashMap<>();
            condition.put("userId", c[0]);
            condition.put("healthScore", c[1]);
            condition.put("trendList", Collections.singletonList(Map.of("id", "1", "name", "血压偏高", "descUrl", "")));
            server.store.insert("healthCondition", condition);
        }
        MyPushMessageReceiver receiver = new MyPushMessageReceiver();
        android.app.Application app = RuntimeEnvironment.getApplication();

        // no custom content: the notice list, loaded from the server
        receiver.onNotificationClicked(app, "体检报告已上传", "", "");
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity notices = Robolectric.buildActivity(KYMoreNoticePushActivity.class, open).setup().get();
        ListView list = notices.findViewById(R.id.kyun_push_notice_list_view);
        // Waits until the list holds its headers plus the one seeded notice.
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
        // The first row after the headers is the notice's JSONObject, whose title must match the
        // seeded one.
        assertEquals("体检报告已上传", ((JSONObject) list.getItemAtPosition(list.getHeaderViewsCount())).optString("title"));

        // flag "1": the main tabs on the health condition tab, beating one of the two other users
        receiver.onNotificationClicked(app, "", "", "{\"flag\":\"1\"}");
        KYMainTabActivity tabs = Robolectric.buildActivity(KYMainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(KYHealthConditionActivity.class.getName(), tab.getComponent().getClassName());
        Activity condition = Robolectric.buildActivity(KYHealthConditionActivity.class, tab).setup().get();
        TextView beat = condition.findViewById(R.id.ky_health_condition_beat_user_number);
        await(() -> "50".contentEquals(beat.getText()));
    }

    @Test
    public void reportUploadBuildsTheFilesAndUploadsThem() throws Exception {
        Map<String, Object> user = user();
        Activity a = Robolectric.buildActivity(AddTJReportNewActivity.class).setup().get();
        Field listener = AddTJReportNewActivity.class.getDeclaredField("datePickListener");
        listener.setAccessible(true);
        ((OnDateSelectedListener) listener.get(a)).onDateSelected("2026-4-7");
        await(() -> ((TextView) a.findViewById(R.id.editSelectTime)).getText().length() > 0);

        // the picker hands back two pictures (request 188); FileBuildTask builds a File of each
        byte[] first = {1, 2, 3};
        byte[] second = {4, 5};
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (byte[] picture : Arrays.asList(first, second)) {
            File file = File.createTempFile("report", ".jpg");
            Files.write(file.toPath(), picture);
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // onActivityResult is protected on Activity, so it is called by reflection with request
        // 188 and the picker's result intent.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(a, 188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        a.findViewById(R.id.bntUploadReport).performClick();
        // The upload runs in the background, so the test waits until the server stores a report
        // for this user.
        await(() -> server.store.first("report", "userId", user.get("id")) != null);
        Map<String, Object> report = server.store.first("report", "userId", user.get("id"));
        assertEquals("2026-04-07", report.get("date"));
        String[] photos = String.valueOf(report.get("photos")).split(";");
        assertEquals(2, photos.length);
        // The file id is the text after the last '/' of the first photo link; its stored data must
        // equal the first picture's bytes, which shows both order and contents were kept.
        String firstId = photos[0].substring(photos[0].lastIndexOf('/') + 1);
        assertArrayEquals(first, (byte[]) server.store.first("file", "id", firstId).get("data"));
    }

    @Test
    public void homeTabShowsTheScoreAndOpensItsRiskFactors() throws Exception {
        Map<String, Object> user = user();
        Map<String, Object> score = new LinkedHashMap<>();
        score.put("userId", user.get("id"));
        score.put("score", "82");
        score.put("beatUser", "63%");
        server.store.insert("healthScore", score);
        // the condition kept for this user alone (other tests keep theirs)
        server.store.delete("healthCondition", "userId", user.get("id"));
        Map<String, Object> condition = new LinkedHashMap<>();
        condition.put("userId", user.get("id"));
        condition.put("healthScore", "82");
        condition.put("healthRiskList", Collections.singletonList(Map.of("name", "吸烟", "descUrl", "")));
        server.store.insert("healthCondition", condition);
        // The finally block deletes the condition again, so the shared store does not carry this
        // row into other tests.
        try {
            // A plain FragmentActivity hosts the fragment, and commitNow attaches it before the
            // views are looked up.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
            TextView beat = host.findViewById(R.id.ky_health_condition_beat_user_number);
            // The beatUser value "63%" is shown inside a sentence, so the whole text is compared.
            await(() -> "超越了63%的用户".contentEquals(beat.getText()));
            host.findViewById(R.id.ll_grade).performClick();
            Intent risk = shadowOf(host).getNextStartedActivity();
            // The click can start other screens first; they are skipped until the
            // RiskFactorActivity intent comes up.
            while (!RiskFactorActivity.class.getName().equals(risk.getComponent().getClassName())) {
                risk = shadowOf(host).getNextStartedActivity();
            }
            Activity factors = Robolectric.buildActivity(RiskFactorActivity.class, risk).setup().get();
            ListView healthRisks = factors.findViewById(R.id.lv_rl_four);
            // The health risk list holds the single seeded risk, and its row shows that risk's
            // name.
            assertEquals(1, healthRisks.getAdapter().getCount());
            assertEquals("吸烟", ((TextView) healthRisks.getAdapter().getView(0, null, healthRisks)
                    .findViewById(R.id.ky_health_comment)).getText().toString());
        } finally {
            server.store.delete("healthCondition", "userId", user.get("id"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doctorCardPickedFromTheAlbumIsDecoded() throws Exception {
        user();
        // the picker takes an open within 600 ms of the last (kept in a static) for a double click
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Moves the static last-click time back so the album open is not counted as a double click
        // of an earlier tap.
        last.setLong(null, -600L);
        Activity scan = Robolectric.buildActivity(ZxingScanActivity.class, new Intent().putExtra("tag", 1)).setup().get();
        scan.findViewById(R.id.actionbar_edit).performClick();
        // The action bar's edit button opens the album picker with request code 188.
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(188, album.requestCode);
        // Clears the album launch so the later peek sees only the screen started after decoding.
        shadowOf(scan).clearNextStartedActivities();
        // Encodes a 200 by 200 QR matrix of a scan address carrying doctorId=7.
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1/rest/qrCode/scanQr?doctorId=7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap card = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the matrix into the bitmap pixel by pixel, black for set modules and white
        // otherwise; native graphics makes these real pixels that compress writes to a PNG.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                card.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(file.getPath(), "image/png"));
        // Delivers the picked image to the scan screen as the album's result.
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // the picture is decoded off the main thread; the doctor search gets the card's conditions
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent search = shadowOf(scan).getNextStartedActivity();
        assertEquals(ZxingSearchDoctorActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives only the query part of the encoded address, not the whole
        // address.
        assertEquals("doctorId=7", search.getStringExtra("scanString"));
    }
}
