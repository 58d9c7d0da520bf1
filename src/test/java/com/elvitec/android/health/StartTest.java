package com.elvitec.android.health;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.test.core.app.ApplicationProvider;

import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.utils.ToastUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.HealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, the first-run welcome pages, the login screen, and signing in against the
 * server replacement. The screens are named as the manifest names them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    private static final String PACKAGE = "com.elvitec.android.health.activity.";
    private static final String MOBILE = "13912345678";
    private static final String PASSWORD = "secret88";

    private static HealthServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        StartHost.pointAt(server.start(), server, MOBILE, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Activity launch(String screen, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(PACKAGE + screen).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (posted delays included) until the activity starts another one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void launchFollowsSplashAndWelcomeToLogin() throws Exception {
        Intent welcome = nextStarted(launch("SplashActivity", null));
        assertEquals(PACKAGE + "WelcomeActivity", welcome.getComponent().getClassName());

        Activity pages = launch("WelcomeActivity", welcome);
        // the start button is on the last page
        ((ViewPager) pages.findViewById(R.id.viewPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        pages.findViewById(R.id.btn_start_use).performClick();
        assertEquals(PACKAGE + "LoginActivity", nextStarted(pages).getComponent().getClassName());

        // the welcome pages are shown once: the next start goes from the splash to the login
        assertEquals(PACKAGE + "LoginActivity", nextStarted(launch("SplashActivity", null)).getComponent().getClassName());
    }

    // a scan link opened by a signed-in VIP user: when the VIP request fails, the splash closes, as
    // it does on a failed answer, instead of staying open with nowhere to go
    @Test
    public void scanLinkWhoseVipRequestFailsClosesTheSplash() throws Exception {
        KYunHealthApplication.getInstance().setLoginId("7");
        KYunHealthApplication.getInstance().setShareIsVip("0");
        String kept = ApiConfig.kBaseUrl;
        ApiConfig.kBaseUrl = "http://127.0.0.1:1"; // no network to the server
        try {
            Activity splash = launch("SplashActivity", new Intent(Intent.ACTION_VIEW, Uri.parse("kyun://scan?keyword=doc42")));
            for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(splash.isFinishing());
        } finally {
            ApiConfig.kBaseUrl = kept;
        }
    }

    @Test
    public void rotatingTheLoginScreenStartsNoSplash() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the first screen that a process restarted by the system restores goes to the splash
        Robolectric.buildActivity(LoginActivity.class, new Intent()).setup(new Bundle());
        assertEquals(PACKAGE + "SplashActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // a rotation recreates the screen in the same process, which still holds its state
        Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static Activity signIn(String password) throws Exception {
        Activity login = launch("LoginActivity", new Intent());
        ((EditText) login.findViewById(R.id.edt_input_username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edt_input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.btn_login_confirm).performClick();
        return login;
    }

    @Test
    public void signInWithRegisteredAccountOpensMainTabs() throws Exception {
        Intent main = nextStarted(signIn(PASSWORD));
        assertNotNull(main);
        assertEquals(PACKAGE + "MainActivity", main.getComponent().getClassName());
        String loginId = ApplicationProvider.<Context>getApplicationContext()
                .getSharedPreferences("kyun_health_plan_log_preferences", Context.MODE_PRIVATE).getString("shared_login_id", "");
        assertEquals(server.store.first("user", "mobile", MOBILE).get("id"), loginId);

        FragmentActivity tabs = (FragmentActivity) launch("MainActivity", main);
        ShadowLooper.idleMainLooper();
        tabs.findViewById(R.id.btn_main_person).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").isVisible());
        assertTrue(tabs.findViewById(R.id.btn_main_person).isSelected());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        // ToastUtil drops a toast that follows another within 1.5 s of Robolectric's clock
        Field last = ToastUtil.class.getDeclaredField("lastToastTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Activity login = signIn("wrong-pass");
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("登录失败,密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void baseInfoOpensWithTheWeightTheServerKeeps() throws Exception {
        Activity main = launch("MainActivity", nextStarted(signIn(PASSWORD)));
        KYunHealthApplication app = (KYunHealthApplication) main.getApplication();
        // the first-run privacy dialog: 同意 starts the main screen's loading
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_right).performClick();
        for (int i = 0; i < 300 && app.getShareWeight().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // registered as "65"; the base-info screen splits the weight it caches on its decimal point
        assertEquals("65.0", app.getShareWeight());
        Activity profile = launch("personal.AlertPersonalInfoActivity", new Intent());
        profile.findViewById(R.id.ll_base_info).performClick();
        Intent baseInfo = shadowOf(profile).getNextStartedActivity();
        assertEquals(PACKAGE + "BaseInfoActivity", baseInfo.getComponent().getClassName());
        assertNotNull(launch("BaseInfoActivity", baseInfo));
    }
}
