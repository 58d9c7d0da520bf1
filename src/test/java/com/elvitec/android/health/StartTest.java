package com.elvitec.android.health;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.activity.MainActivity;
import com.elvitec.android.health.activity.SplashActivity;
import com.elvitec.android.health.activity.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.HealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, the first-run welcome pages, the login screen, and signing in against the
 * server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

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
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent welcome = nextStarted(splash);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        Activity pages = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        pages.onClick(pages.findViewById(R.id.btn_start_use));
        Intent login = nextStarted(pages);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // the welcome pages are shown once: the next start goes from the splash to the login
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static Activity signIn(String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.edt_input_username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edt_input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.btn_login_confirm).performClick();
        return login;
    }

    @Test
    public void signInWithRegisteredAccountOpensMainTabs() throws Exception {
        Activity login = signIn(PASSWORD);
        Intent main = nextStarted(login);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(server.store.first("user", "mobile", MOBILE).get("id"),
                KYunHealthApplication.getInstance().getLoginId());

        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        tabs.onTabClicked(tabs.findViewById(R.id.btn_main_person));
        ShadowLooper.idleMainLooper();
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").isVisible());
        assertTrue(tabs.findViewById(R.id.btn_main_person).isSelected());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        // ToastUtil drops a toast that follows another within 1.5 s
        Thread.sleep(1600);
        Activity login = signIn("wrong-pass");
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("登录失败,密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
