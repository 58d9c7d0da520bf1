/*
 * Drives the discover tab, the web page bridge, the sleep belt report screen and the news
 * collection flow in Robolectric, with HTTP replies coming from one HealthServer started for the
 * whole class. Each test signs in through the real login screen, clicks views, and then waits on
 * the main looper until the server's answers have been applied. The checks cover what the screens
 * show, the intents the activities start, and the rows in server.store. Because the looper is
 * paused, work posted to the main thread runs only when await, next or an explicit idle runs it.
 * All tests share the server, its store and the one account.
 */
package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.activity.MainActivity;
import com.elvitec.android.health.activity.MyCollectActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.activity.WebViewCookBookActivity;
import com.elvitec.android.health.fragment.CollectNewsFragment;
import com.elvitec.android.health.viewpager.RollViewpager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.HealthServer;

/**
 * The discover tab (topics, knowledge, recipes) and collected news in 我的收藏, signed in on the
 * main screen against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DiscoverTest {

    /**
     * Account used by every test: it is handed to StartHost.pointAt at class start and typed into
     * the login screen by signIn, so the two places must stay equal.
     */
    private static final String MOBILE = "13700000015";
    private static final String PASSWORD = "discover15";

    /**
     * Static so the server starts once per class; base is the address start returns, and every
     * expected URL is built on it, e.g. base + "/front/knowledge/list/1".
     */
    private static HealthServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        base = server.start();
        // Runs before any test, so each signIn finds the app already pointed at this server with
        // this account.
        StartHost.pointAt(base, server, MOBILE, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds, each with a 20 ms sleep, so a condition gets at least about 30
        // seconds before failing with "timed out". The condition is tested before each round, so
        // one that already holds runs no looper work at all.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            // The sleep lets the HTTP threads post their replies; idling then runs whatever they
            // posted, so the order is check, run, wait.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals. getNextStartedActivity removes the intent it returns, so
        // successive calls yield started activities in order. The wait is needed because a start
        // often happens in an HTTP callback.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays a list out at a screen's size, so that it makes its rows. */
    private static void layOut(View list) {
        // Without measure and layout, a RecyclerView or ListView in Robolectric has no child rows,
        // and getChildAt(0) would return null. The 480 by 800 EXACTLY size is enough for the first
        // rows to be made.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Signs in on the login screen and opens the main screen, agreeing to the privacy dialog. */
    private static MainActivity signIn() throws Exception {
        // Builds the login screen, types the shared account, ticks the policy box and confirms.
        // The intent that screen starts after the reply is awaited through next and used to build
        // MainActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.edt_input_username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edt_input_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.btn_login_confirm).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
        // getLatestDialog may be null or a dialog that is already closed, so the agree click runs
        // only when a dialog is actually showing.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_privacy_right).performClick();
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Plain blocking GET through java.net, outside the app's own client. The body is decoded as
     * UTF-8 so Chinese page text can be compared with view text.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void discoverTabShowsTheServersContentAndOpensEachEntry() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.btn_main_discover).performClick();
        ShadowLooper.idleMainLooper();
        View find = main.findViewById(R.id.ucView_find);
        RecyclerView knowledge = find.findViewById(R.id.rv_find_knowledge);
        RecyclerView recipes = find.findViewById(R.id.rv_find_recipe);
        TextView topic = find.findViewById(R.id.top_title);
        // The wait ends only when the topic title is set and both lists hold the three items the
        // server provides; this checks that all three replies arrived, not only the first.
        await(() -> topic.getText().length() > 0 && knowledge.getAdapter().getItemCount() == 3
                && recipes.getAdapter().getItemCount() == 3);
        assertEquals("冬季养生专题：暖身又护心", topic.getText().toString());

        layOut(knowledge);
        // Row 0 of the knowledge list leads to list 1, titled 养生, shown in WebTestItem_activity.
        knowledge.getChildAt(0).performClick();
        Intent open = next(main);
        assertEquals(WebTestItem_activity.class.getName(), open.getComponent().getClassName());
        assertEquals(base + "/front/knowledge/list/1", open.getStringExtra("url"));
        assertEquals("养生", open.getStringExtra("title"));

        find.findViewById(R.id.rl_test_one).performClick();
        open = next(main);
        assertEquals(base + "/front/knowledge", open.getStringExtra("url"));
        // The knowledge index is fetched here, because the WebView in Robolectric loads nothing;
        // its HTML must link list 2 under the label 运动.
        assertTrue(fetch(open.getStringExtra("url")).contains("/front/knowledge/list/2\">运动"));

        find.findViewById(R.id.rl_test_two).performClick();
        assertEquals(WebViewCookBookActivity.class.getName(), next(main).getComponent().getClassName());
        layOut(recipes);
        // Index 1 is the second recipe, so its URL ends in &id=2. The list is laid out only after
        // the cookbook entry click, just before its rows are needed.
        recipes.getChildAt(1).performClick();
        open = next(main);
        assertTrue(open.getStringExtra("url").endsWith("&id=2"));
        assertEquals("降糖食谱", open.getStringExtra("title"));

        // The RollViewpager is the first child of the top_news_viewpager container, not that
        // container itself.
        RollViewpager topics = (RollViewpager) ((ViewGroup) find.findViewById(R.id.top_news_viewpager)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap. The opened URL is 301 plus
        // the current page, e.g. page 0 gives base + "/topic/301.html", and that page must contain
        // the shown topic title.
        topics.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        topics.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        open = next(main);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        String article = open.getStringExtra("url");
        assertEquals(base + "/topic/" + (301 + topics.getCurrentItem()) + ".html", article);
        assertTrue(fetch(article).contains(topic.getText()));
    }

    // a topic page of the server gets the signed-in token from WebViewActivity's bridge; a page that
    // a link leads to elsewhere gets none
    @Test
    public void webPageBridgeHandsTheTokenOnlyToTheServersPages() throws Exception {
        signIn();
        // The token is what the application holds as its login password after signIn; the bridge
        // is expected to hand exactly this string to server pages.
        String token = KYunHealthApplication.getInstance().getLoginPassword();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", base + "/topic/301.html")).setup().get();
        WebView view = web.findViewById(R.id.wv_web_view);
        ShadowWebView page = shadowOf(view);
        // ShadowWebView fires no client callbacks, so onPageStarted is called by hand, first with
        // the server page that was loaded.
        page.getWebViewClient().onPageStarted(view, page.getLastLoadedUrl(), null);
        // The bridge is the object registered as the JavaScript interface named "Close"; the same
        // instance is asked again after the page changes.
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) page.getJavascriptInterface("Close");
        assertTrue(bridge.getUserInfo().contains(token));
        // An address outside the server stands for a page reached by a link; after it starts,
        // getUserInfo must no longer contain the token.
        page.getWebViewClient().onPageStarted(view, "https://cms.vendor.example/front/help/article/5", null);
        assertFalse(bridge.getUserInfo().contains(token));
    }

    // the sleep belt's report: a person who leaves the screen before the server answers is not
    // thrown out of the app when the request ends late
    @Test
    public void sleepBeltReportEndingAfterTheScreenIsClosedIsDropped() throws Exception {
        String kept = ApiConfig.webBaseUrl;
        // Port 0 binds any free port. The socket never accepts or answers, so the app's request
        // hangs until the socket is closed at the end of this try.
        try (ServerSocket slow = new ServerSocket(0)) { // a server that has not answered yet
            ApiConfig.webBaseUrl = "http://127.0.0.1:" + slow.getLocalPort();
            // setup and then destroy at once, so the screen is gone before its request can end.
            Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("deviceType", "SLEEPBELT")
                    .putExtra("sn", true)).setup().destroy();
        } finally {
            // webBaseUrl is a shared static, so it is put back even when a step throws; other
            // tests would otherwise talk to the closed port.
            ApiConfig.webBaseUrl = kept;
        }
        // the request fails once the person has left; its callbacks end with the dialog dismissed
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectedNewsShowsInMyCollectAndIsRemovedThere() throws Exception {
        MainActivity main = signIn();
        // The store keys newsCollect rows by the user's id, so the id is read from the user row
        // with this mobile.
        String userId = String.valueOf(server.store.first("user", "mobile", MOBILE).get("id"));
        RecyclerView news = main.findViewById(R.id.rv_main_news);
        await(() -> news.getAdapter().getItemCount() > 0);
        layOut(news);
        news.getChildAt(0).performClick();
        WebTestItem_activity article = Robolectric.buildActivity(WebTestItem_activity.class, next(main)).setup().get();
        // The WebView in Robolectric requests nothing, so the test requests the page itself; the
        // read count of "1" checked later follows this single request.
        fetch(shadowOf((WebView) article.findViewById(R.id.wv_web_view)).getLastLoadedUrl());   // the page that its WebView loads
        View collect = article.findViewById(R.id.actionbar_plus_two);
        // The collect button is not visible at first, so it is clicked only once it shows.
        await(() -> collect.getVisibility() == View.VISIBLE);
        collect.performClick();
        await(() -> server.store.find("newsCollect", "userId", userId).size() == 1);
        // Item 201 is the first news row on the main screen, as the collected row checked below
        // confirms.
        assertEquals("201", server.store.first("newsCollect", "userId", userId).get("itemId"));

        main.findViewById(R.id.btn_main_person).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.llayout_person_center_collect).performClick();
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class, next(main)).setup().get();
        ((ViewGroup) mine.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        View page = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectNewsFragment) {
                page = f.getView();
            }
        }
        View empty = page.findViewById(R.id.ll_empty);
        ListView list = page.findViewById(R.id.lv_data);
        // The adapter counts footer views too, so they are subtracted; exactly one real row must
        // remain, the item collected above.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        layOut(list);
        assertEquals("秋冬季节如何预防感冒", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tuijian_title)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_read_number)).getText().toString());

        // Edit mode rebuilds the rows with delete icons, hence the second layOut before the icon
        // of row 0 is clicked.
        mine.findViewById(R.id.tv_edit).performClick();
        layOut(list);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btn_confirm_dialog_confirm).performClick();
        // Once the list is empty, the empty view shows; the store must then hold no newsCollect
        // row for this user.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(server.store.find("newsCollect", "userId", userId).isEmpty());
    }
}
