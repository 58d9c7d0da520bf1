package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvitec.android.health.activity.AddHealthPlanActivity;
import com.elvitec.android.health.activity.HealthNewsActivity;
import com.elvitec.android.health.activity.HealthPlanDetail4JPushActivity;
import com.elvitec.android.health.activity.HealthTestItemActivity;
import com.elvitec.android.health.activity.MyCollectActivity;
import com.elvitec.android.health.activity.RegimenRecipesActivity;
import com.elvitec.android.health.activity.RiskEvaluateItemActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.fragment.CollectRecipeFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.HealthServer;

/**
 * Health plans, questionnaires, recipes and news through the app's screens against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    private static HealthServer server;
    private static String base;
    private static int users;
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        base = server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        ApiConfig.serverUrl = ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = ApiConfig.webHost = ApiConfig.webUrl = base;
        userId = "plan" + (++users);
        KYunHealthApplication.getInstance().setLoginId(userId);
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on it). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts answers to a test page's form, as the WebView does when the user submits it. */
    private static String answer(String url, String answers) throws Exception {
        String userId = url.substring(url.indexOf("userId=") + 7);
        HttpRequest request = HttpRequest.newBuilder(URI.create(url.substring(0, url.indexOf('?'))))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("userId=" + userId + "&" + answers)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void plansAreAddedAndFinished() {
        AddHealthPlanActivity list = launch(AddHealthPlanActivity.class, new Intent());
        ListView plans = list.findViewById(R.id.listview_health_plan);
        await(() -> plans.getAdapter().getCount() == 3);
        View row = plans.getAdapter().getView(0, null, plans);
        row.findViewById(R.id.tv_health_plan_item_add).performClick();
        await(() -> server.store.find("plan", "userId", userId).size() == 1);

        // a push message opens the user's plan by its id; finishing it earns the plan's coins
        Intent push = new Intent().putExtra("planId", "1");
        HealthPlanDetail4JPushActivity detail = launch(HealthPlanDetail4JPushActivity.class, push);
        Button confirm = detail.findViewById(R.id.btn_health_plan_detail_confirm);
        await(() -> "我完成啦".contentEquals(confirm.getText()));
        confirm.performClick();
        await(() -> "已完成".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
        assertEquals("21", server.store.first("point", "userId", userId).get("point"));
    }

    @Test
    public void testAnswersAreScoredAndLeaveThePersonalList() throws Exception {
        HealthTestItemActivity tests = launch(HealthTestItemActivity.class, new Intent());
        ListView list = tests.findViewById(R.id.lv_test_item);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent open = next(tests);
        assertEquals(WebTestItem_activity.class.getName(), open.getComponent().getClassName());
        WebTestItem_activity page = launch(WebTestItem_activity.class, open);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl();

        // 2+3+1+0 = 6 falls in the second band of the anxiety test
        assertTrue(answer(url, "q0=2&q1=3&q2=1&q3=0").contains("得分：6</p><p>评估：轻度焦虑"));
        assertTrue(answer(url, "q0=3&q1=3&q2=3&q3=3").contains("中重度焦虑"));
        assertTrue(answer(url, "q0=0&q1=0&q2=0&q3=0").contains("没有明显焦虑"));
        assertTrue(answer(url, "q0=1&q1=2&q2=5").contains("请回答全部题目"));

        HealthTestItemActivity personal = launch(HealthTestItemActivity.class, new Intent().putExtra("comeFrom", "personal"));
        ListView left = personal.findViewById(R.id.lv_test_item);
        await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        assertEquals(3, server.store.find("selfTest", "userId", userId).size());
    }

    @Test
    public void riskEvaluationsListAndOpen() {
        RiskEvaluateItemActivity risks = launch(RiskEvaluateItemActivity.class, new Intent());
        ListView list = risks.findViewById(R.id.lv_evaluate_item);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        assertTrue(next(risks).getStringExtra("url").startsWith(base + "/survey/test/22"));
    }

    @Test
    public void recipesAreCollectedListedAndUncollected() {
        RegimenRecipesActivity recipes = launch(RegimenRecipesActivity.class, new Intent());
        GridView types = recipes.findViewById(R.id.kyun_recipe_type_grid_view);
        await(() -> types.getAdapter().getCount() == 3);

        Intent open = new Intent().putExtra("url", base + "/recipe/101.html").putExtra("itemId", "101")
                .putExtra("flag", "1").putExtra("collectUrl", "/discovery/recipe/collect/")
                .putExtra("cancelcollectUrl", "/discovery/recipe/collect/cancel/");
        WebTestItem_activity detail = launch(WebTestItem_activity.class, open);
        View collect = detail.findViewById(R.id.actionbar_plus_two);
        await(() -> collect.isEnabled() && collect.hasOnClickListeners());
        collect.performClick();
        String done = detail.getString(R.string.ky_str_health_plan_diet_collect_done);
        await(() -> ShadowToast.getTextOfLatestToast() != null && done.contentEquals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.find("recipeCollect", "userId", userId).size());

        MyCollectActivity mine = launch(MyCollectActivity.class, new Intent());
        CollectRecipeFragment page = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectRecipeFragment) {
                page = (CollectRecipeFragment) f;
            }
        }
        ListView list = page.getView().findViewById(R.id.lv_data);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // the detail page now offers to cancel the collection
        collect.performClick();
        await(() -> server.store.find("recipeCollect", "userId", userId).isEmpty());
    }

    @Test
    public void newsListOpensArticleCollectsAndCancels() {
        HealthNewsActivity news = launch(HealthNewsActivity.class, new Intent());
        ListView list = news.findViewById(R.id.lv_data);
        await(() -> list.getAdapter().getCount() >= 2);
        shadowOf(list).performItemClick(0);
        Intent open = next(news);
        assertEquals(base + "/news/204.html", open.getStringExtra("url"));
        WebTestItem_activity article = launch(WebTestItem_activity.class, open);
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) article.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
        View collect = article.findViewById(R.id.actionbar_plus_two);
        await(() -> collect.isEnabled() && collect.hasOnClickListeners());
        collect.performClick();
        String done = article.getString(R.string.ky_str_health_plan_diet_collect_done);
        await(() -> ShadowToast.getTextOfLatestToast() != null && done.contentEquals(ShadowToast.getTextOfLatestToast()));
        assertEquals("204", server.store.first("newsCollect", "userId", userId).get("itemId"));
        collect.performClick();
        await(() -> server.store.find("newsCollect", "userId", userId).isEmpty());
    }
}
