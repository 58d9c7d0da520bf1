/*
 * Drives the plan, self-test, risk, recipe, news and expert-advice screens under Robolectric
 * against one HealthServer, then checks both what the screens show and the rows the server keeps.
 * The server is started once for the whole class and its store is shared, so each test signs in as
 * a new user id and filters the store by that id rather than expecting it to be empty. Screens are
 * launched through their full lifecycle, and the intent one screen starts is handed to launch to
 * open the next, so navigation follows the path the app itself takes. Replies land on the main
 * looper, so await idles that looper in rounds until a condition holds. answer posts form bodies
 * straight to the server the way a submitted web page would, which lets tests score questionnaires
 * without a real WebView.
 */
package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvitec.android.health.activity.AddHealthPlanActivity;
import com.elvitec.android.health.activity.CHQActivity;
import com.elvitec.android.health.activity.DayilyRecommentActivity;
import com.elvitec.android.health.activity.EvaluationHistoryActivity;
import com.elvitec.android.health.activity.HealthPlanDetailActivity;
import com.elvitec.android.health.activity.HealthTestActivity;
import com.elvitec.android.health.baseview.KYHealthWebViewForArchiveActivity;
import com.elvitec.android.health.entity.HealthPlanEntity;
import com.elvitec.android.health.activity.HealthNewsActivity;
import com.elvitec.android.health.activity.HealthPlanDetail4JPushActivity;
import com.elvitec.android.health.activity.HealthTestItemActivity;
import com.elvitec.android.health.activity.MyCollectActivity;
import com.elvitec.android.health.activity.RegimenGoodActivity;
import com.elvitec.android.health.activity.RegimenRecipesActivity;
import com.elvitec.android.health.activity.RiskEvaluateItemActivity;
import com.elvitec.android.health.activity.RiskFactorActivity;
import com.elvitec.android.health.entity.HealthCondition;
import com.elvitec.android.health.fragment.HomePageFragment;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.adapter.HealthPlanAdapter;
import com.elvitec.android.health.fragment.CollectRecipeFragment;
import com.elvitec.android.health.plan.ExpertAdviceActivity;
import com.elvitec.android.health.plan.KYHealthPlanActivity1;
import com.elvitec.android.health.plan.KYHealthPlanDetailActivity;
import com.elvitec.android.health.plan.PsychologyListActivity;
import com.elvitec.android.health.plan.diet.KYMyCollectRecipeActivity;
import com.elvitec.android.health.psq.KYHealthPSQActivity;
import com.elvitec.android.health.psq.KYStrokeInfoActivity;
import com.elvitec.android.health.plan.diet.KYRecipeDetailActivity;
import com.elvitec.android.health.plan.diet.KYRecipeTypeActivity;
import com.elvitec.android.health.plan.diet.KYRecipeTypeListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.HealthServer;

/**
 * Health plans, questionnaires, recipes and news through the app's screens against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * Started once in startServer and stopped in stopServer, so every test in the class talks to
     * the same server and the same store; rows written by one test stay visible to the tests after
     * it.
     */
    private static HealthServer server;
    private static String base;
    /**
     * Static so it keeps counting across test instances; JUnit builds a new PlanTest for each
     * test, and an instance field would restart at zero and hand out the same id twice.
     */
    private static int users;
    /**
     * The id signIn gives this test; every store lookup below filters on it, which keeps rows left
     * by earlier tests out of the counts.
     */
    private String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        // start returns the base address that both the app's requests and the tests' own HTTP
        // calls are built on.
        base = server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before every test with the shared server's base address and the server itself,
        // ahead of setting the login id; the two null arguments are passed as they stand.
        StartHost.pointAt(base, server, null, null);
        // Pre-increment makes the first test's id plan1, the second plan2 and so on, so no two
        // tests in one run share a user.
        userId = "plan" + (++users);
        // The screens' requests carry the signed-in id, as the loaded URLs and the store lookups
        // by userId below show.
        KYunHealthApplication.getInstance().setLoginId(userId);
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on it). */
    private static void await(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds returns at once
        // without idling.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Fails after 1500 rounds; with the 20 ms sleep below that is roughly 30 s of sleeping
            // plus idling time.
            assertTrue("timed out", i < 1500);
            // Runs every task queued on the main looper, which is where replies that arrived
            // during the last sleep are delivered to the screens.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the server and the HTTP threads real time to answer, since idling alone
                // only runs what is already queued.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because await declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views exist and any load it starts on open is already under way.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows a list shows, less its header and footer views (the load-more footer). */
    private static int rows(ListView list) {
        // A list with no adapter yet counts as 0 rows. Example: 3 items plus one load-more footer
        // give getCount 4, and 4 - 0 - 1 = 3.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static boolean shows(View image, int drawable) {
        Drawable shown = ((ImageView) image).getDrawable();
        // Compares the resource the drawable was built from with the expected id; a view with no
        // drawable yet gives false, so await keeps waiting instead of failing.
        return shown != null && shadowOf(shown).getCreatedFromResId() == drawable;
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // activity started after it, or null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts answers to a test page's form, as the WebView does when the user submits it. */
    private static String answer(String url, String answers) throws Exception {
        // Everything after userId= (7 characters) is taken as the id, so the id has to be the last
        // query parameter. Example: …/survey/test/11?userId=plan2 gives plan2.
        String userId = url.substring(url.indexOf("userId=") + 7);
        // Posts to the URL without its query string and moves the user id into the form body, so
        // the server reads both from the same form.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url.substring(0, url.indexOf('?'))))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("userId=" + userId + "&" + answers)).build();
        // Returns the reply body, the result page the WebView would show, which the tests search
        // for score and band text.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void plansAreAddedAndFinished() {
        AddHealthPlanActivity list = launch(AddHealthPlanActivity.class, new Intent());
        // the list is loaded 100 ms after the screen resumes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView plans = list.findViewById(R.id.listview_health_plan);
        // The server lists three plan templates before anything is added.
        await(() -> plans.getAdapter().getCount() == 3);
        // The row is built straight from the adapter with the list as parent, since the list has
        // not been laid out and has no child views to click.
        View row = plans.getAdapter().getView(0, null, plans);
        row.findViewById(R.id.tv_health_plan_item_add).performClick();
        // The add tap is done once the server keeps exactly one plan row for this user.
        await(() -> server.store.find("plan", "userId", userId).size() == 1);

        // the detail of an added template can't be added again; another one can
        await(() -> "0".equals(((HealthPlanEntity) plans.getAdapter().getItem(0)).getIsAdded()));
        // performItemClick runs the list's item listener, which starts the detail screen;
        // next(list) then hands that intent to launch.
        shadowOf(plans).performItemClick(0);
        Button added = launch(HealthPlanDetailActivity.class, next(list)).findViewById(R.id.btn_health_plan_detail_confirm);
        assertEquals("已添加", added.getText().toString());
        assertFalse(added.isEnabled());
        shadowOf(plans).performItemClick(1);
        Button add = launch(HealthPlanDetailActivity.class, next(list)).findViewById(R.id.btn_health_plan_detail_confirm);
        assertEquals("添加到我的计划", add.getText().toString());
        add.performClick();
        // A second stored plan row shows that the detail screen's button adds the template by
        // itself.
        await(() -> server.store.find("plan", "userId", userId).size() == 2);

        // a push message opens the user's plan by its id; finishing it earns the plan's coins
        Intent push = new Intent().putExtra("planId", "1");
        // The screen gets only the pushed planId extra, and its button text is awaited because it
        // changes only after the screen's own request has returned.
        HealthPlanDetail4JPushActivity detail = launch(HealthPlanDetail4JPushActivity.class, push);
        Button confirm = detail.findViewById(R.id.btn_health_plan_detail_confirm);
        await(() -> "我完成啦".contentEquals(confirm.getText()));
        confirm.performClick();
        await(() -> "已完成".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
        // Points are kept as a string on the user's point row; 21 is what this user holds after
        // finishing the pushed plan.
        assertEquals("21", server.store.first("point", "userId", userId).get("point"));
    }

    @Test
    public void testAnswersAreScoredAndLeaveThePersonalList() throws Exception {
        HealthTestItemActivity tests = launch(HealthTestItemActivity.class, new Intent());
        ListView list = tests.findViewById(R.id.lv_test_item);
        // The full list holds two tests; the adapter is checked for null because it is set only
        // when the reply arrives.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent open = next(tests);
        // Tapping a test opens it in WebTestItem_activity, whose WebView is given the form URL.
        assertEquals(WebTestItem_activity.class.getName(), open.getComponent().getClassName());
        WebTestItem_activity page = launch(WebTestItem_activity.class, open);
        // The URL the WebView loaded is the form address that answer posts to, already carrying
        // this user's id.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl();

        // 2+3+1+0 = 6 falls in the second band of the anxiety test
        assertTrue(answer(url, "q0=2&q1=3&q2=1&q3=0").contains("得分：6</p><p>评估：轻度焦虑"));
        // Four answers of 3 sum to 12, which lands in the top band.
        assertTrue(answer(url, "q0=3&q1=3&q2=3&q3=3").contains("中重度焦虑"));
        // All zeros sum to 0, the lowest band.
        assertTrue(answer(url, "q0=0&q1=0&q2=0&q3=0").contains("没有明显焦虑"));
        // Three answers instead of four are refused with a request to answer every question,
        // rather than scored.
        assertTrue(answer(url, "q0=1&q1=2&q2=5").contains("请回答全部题目"));

        // comeFrom personal switches the screen to the user's own list, which drops from two tests
        // to one now that this test has been answered.
        HealthTestItemActivity personal = launch(HealthTestItemActivity.class, new Intent().putExtra("comeFrom", "personal"));
        ListView left = personal.findViewById(R.id.lv_test_item);
        await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        // Three of the four posts were scored and kept; the incomplete one left no record.
        assertEquals(3, server.store.find("selfTest", "userId", userId).size());

        EvaluationHistoryActivity history = launch(EvaluationHistoryActivity.class, new Intent().putExtra("tag", 1));
        RecyclerView records = history.findViewById(R.id.recycler_view);
        // One history entry per kept record.
        await(() -> records.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // step getChildAt(0) would return null.
        records.measure(0, 0);
        records.layout(0, 0, 480, 2000);
        records.getChildAt(0).findViewById(R.id.cl_item_evaluate_result).performClick();
        String result = next(history).getStringExtra("url");
        // The result page is addressed by the record's id, under the same base the app was pointed
        // at.
        assertTrue(result.startsWith(base + "/survey/self-test/result.html?recordId="));
    }

    @Test
    public void webPagesLoadFromTheServer() throws Exception {
        // the constitution test opens in the archive web page once the test list is loaded
        HealthTestActivity tests = launch(HealthTestActivity.class, new Intent());
        ListView evaluations = tests.findViewById(R.id.lv_evaluation);
        await(() -> evaluations.getAdapter().getCount() == 2);
        tests.findViewById(R.id.rl_test_three).performClick();
        Intent tizhi = next(tests);
        // TAG 4 is added to the intent here before launching; the page then loads test 31 with
        // this user's id.
        KYHealthWebViewForArchiveActivity page = launch(KYHealthWebViewForArchiveActivity.class, tizhi.putExtra("TAG", 4));
        assertEquals(base + "/survey/test/31?userId=" + userId,
                shadowOf((WebView) page.findViewById(R.id.kyun_health_webview)).getLastLoadedUrl());

        DayilyRecommentActivity daily = launch(DayilyRecommentActivity.class, new Intent().putExtra("articleUrl", base + "/news/201.html"));
        // The article URL passed as the extra is loaded unchanged.
        assertEquals(base + "/news/201.html", shadowOf((WebView) daily.findViewById(R.id.webView)).getLastLoadedUrl());

        // 自测问卷 lists the tests to open; the pictures that the content names are plain placeholders, no others
        HttpClient http = HttpClient.newHttpClient();
        // Fetches the self-test survey page directly and checks that it links test 11 with this
        // user's id.
        assertTrue(http.send(HttpRequest.newBuilder(URI.create(base + "/survey/self-test/survey.html?userId=" + userId)).build(),
                HttpResponse.BodyHandlers.ofString()).body().contains("/survey/test/11?userId=" + userId));
        // An image that the content names is served as a PNG.
        assertEquals("image/png", http.send(HttpRequest.newBuilder(URI.create(base + "/img/news201.png")).build(),
                HttpResponse.BodyHandlers.discarding()).headers().firstValue("Content-Type").get());
        // An image that no content names gets 404.
        assertEquals(404, http.send(HttpRequest.newBuilder(URI.create(base + "/img/news999.png")).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode());
    }

    @Test
    public void riskEvaluationsListAndOpen() {
        RiskEvaluateItemActivity risks = launch(RiskEvaluateItemActivity.class, new Intent());
        ListView list = risks.findViewById(R.id.lv_evaluate_item);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The second entry opens test 22; only the start of the URL is checked because the user id
        // follows it.
        shadowOf(list).performItemClick(1);
        assertTrue(next(risks).getStringExtra("url").startsWith(base + "/survey/test/22"));
    }

    @Test
    public void riskTestAnswersMakeTheUserAssessedWithTheRiskFound() throws Exception {
        RiskEvaluateItemActivity risks = launch(RiskEvaluateItemActivity.class, new Intent());
        ListView list = risks.findViewById(R.id.lv_evaluate_item);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        // 3+2+2+1 = 8: high risk, a score of 100 - 8
        answer(next(risks).getStringExtra("url"), "q0=3&q1=2&q2=2&q3=1");
        // A plain FragmentActivity is enough to host the home fragment under test.
        FragmentActivity host = launch(FragmentActivity.class, new Intent());
        // commitNow adds the fragment at once, so its views can be looked up on the next lines
        // instead of after the transaction runs later.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        // the self-test offer gives way to the grade
        await(() -> host.findViewById(R.id.ll_home_test).getVisibility() == View.GONE);
        View grade = host.findViewById(R.id.ll_grade);
        assertEquals(View.VISIBLE, grade.getVisibility());
        assertEquals("92", server.store.first("healthScore", "userId", userId).get("score"));
        grade.performClick();
        Intent risk = next(host);
        // Tapping the grade may start other screens first; each next call drops one intent until
        // the risk-factor screen's intent is reached.
        while (!RiskFactorActivity.class.getName().equals(risk.getComponent().getClassName())) {
            risk = next(host);
        }
        // The whole HealthCondition travels as a Serializable extra; its first disease-risk entry
        // names the test and the high risk found.
        HealthCondition condition = (HealthCondition) risk.getSerializableExtra("serializable");
        assertEquals("糖尿病风险评估：高风险", condition.getDiseaseRiskList().get(0).getName());
    }

    @Test
    public void recipesAreCollectedListedAndUncollected() {
        RegimenRecipesActivity recipes = launch(RegimenRecipesActivity.class, new Intent());
        GridView types = recipes.findViewById(R.id.kyun_recipe_type_grid_view);
        // The type grid holds three recipe types once loaded.
        await(() -> types.getAdapter().getCount() == 3);
        AutoCompleteTextView input = recipes.findViewById(R.id.search_input);
        // Typing fills the suggestion adapter from the server; two recipes match this keyword.
        input.setText("粥");
        await(() -> input.getAdapter().getCount() == 2);
        recipes.findViewById(R.id.actionbar_search_btn).performClick();
        Intent search = next(recipes);
        // The search screen is started in search mode with the keyword exactly as typed.
        assertEquals("1", search.getStringExtra("isSearch"));
        assertEquals("粥", search.getStringExtra("keywords"));

        // The detail intent is built by hand with the recipe URL, its id and the relative collect
        // and cancel paths the collect button uses.
        Intent open = new Intent().putExtra("url", base + "/recipe/101.html").putExtra("itemId", "101")
                .putExtra("flag", "1").putExtra("collectUrl", "/discovery/recipe/collect/")
                .putExtra("cancelcollectUrl", "/discovery/recipe/collect/cancel/");
        WebTestItem_activity detail = launch(WebTestItem_activity.class, open);
        View collect = detail.findViewById(R.id.actionbar_plus_two);
        // Tapping before the button is enabled and has a listener would do nothing, so both are
        // awaited.
        await(() -> collect.isEnabled() && collect.hasOnClickListeners());
        collect.performClick();
        // The pressed drawable marks the recipe as collected, and the store then holds one
        // collection row.
        await(() -> shows(collect, R.drawable.tab_btn_collect_pressed));
        assertEquals(1, server.store.find("recipeCollect", "userId", userId).size());

        MyCollectActivity mine = launch(MyCollectActivity.class, new Intent());
        CollectRecipeFragment page = null;
        // The recipe page is found among the screen's fragments by its type.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectRecipeFragment) {
                page = (CollectRecipeFragment) f;
            }
        }
        ListView list = page.getView().findViewById(R.id.lv_data);
        // rows leaves out the load-more footer, so 1 means exactly the one collected recipe.
        await(() -> rows(list) == 1);

        // the detail page now offers to cancel the collection
        collect.performClick();
        // The cancel is done once no collection row is left for this user.
        await(() -> server.store.find("recipeCollect", "userId", userId).isEmpty());
    }

    @Test
    public void newsListOpensArticleCollectsAndCancels() {
        HealthNewsActivity news = launch(HealthNewsActivity.class, new Intent());
        // the pull-to-refresh header scrolls by the clock, which stands still while the looper idles
        // here: it moves at once, as a scroll whose time is up
        PtrFrameLayout ptr = news.findViewById(R.id.ptr_frame_layout);
        // With both durations at zero the header closes at once, so the list can load and be
        // clicked without waiting on the clock.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ListView list = news.findViewById(R.id.lv_data);
        // Two articles are listed once the first page arrives.
        await(() -> rows(list) == 2);
        shadowOf(list).performItemClick(0);
        Intent open = next(news);
        // The first row opens article 204 by its full URL.
        assertEquals(base + "/news/204.html", open.getStringExtra("url"));
        WebTestItem_activity article = launch(WebTestItem_activity.class, open);
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) article.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
        View collect = article.findViewById(R.id.actionbar_plus_two);
        await(() -> collect.isEnabled() && collect.hasOnClickListeners());
        collect.performClick();
        await(() -> shows(collect, R.drawable.tab_btn_collect_pressed));
        // The collection row records the article's id.
        assertEquals("204", server.store.first("newsCollect", "userId", userId).get("itemId"));
        collect.performClick();
        // A second tap on the same button cancels, and the collection row is gone.
        await(() -> server.store.find("newsCollect", "userId", userId).isEmpty());
    }

    @Test
    public void olderRecipeScreensSuggestCollectAndList() {
        KYRecipeTypeActivity types = launch(KYRecipeTypeActivity.class, new Intent());
        GridView grid = types.findViewById(R.id.kyun_recipe_type_grid_view);
        await(() -> grid.getAdapter().getCount() == 3);
        // The second type in the grid is clicked, so the list screen opens with typeId 2.
        shadowOf(grid).performItemClick(1);
        KYRecipeTypeListActivity recipes = launch(KYRecipeTypeListActivity.class, next(types));
        assertEquals("2", recipes.typeId);
        AutoCompleteTextView input = recipes.findViewById(R.id.actionbar_search_input);
        input.setText("粥");
        // The older search field gets its adapter only once suggestions arrive, hence the null
        // check.
        await(() -> input.getAdapter() != null && input.getAdapter().getCount() == 2);
        // the search shows its results in the recipe search screen
        recipes.findViewById(R.id.actionbar_search_btn).performClick();
        RegimenGoodActivity found = launch(RegimenGoodActivity.class, next(recipes));
        ListView results = found.findViewById(R.id.lv_data);
        await(() -> rows(results) == 2);

        // The older detail screen is opened directly with the URL, title and id the collection
        // list would pass.
        Intent open = new Intent().putExtra("url", base + "/recipe/104.html").putExtra("title", "燕麦粥").putExtra("id", "104");
        View collect = launch(KYRecipeDetailActivity.class, open).findViewById(R.id.actionbar_collect_btn);
        // Tapped at once; the await below is on the stored row rather than on the button.
        collect.performClick();
        await(() -> server.store.find("recipeCollect", "userId", userId).size() == 1);

        // the collection lists it and opens its detail, where a second tap cancels the collection
        KYMyCollectRecipeActivity mine = launch(KYMyCollectRecipeActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.ky_my_collect_recipe_zlist_view);
        await(() -> rows(list) == 1);
        // The row opens the detail again with the recipe's id.
        shadowOf(list).performItemClick(0);
        Intent again = next(mine);
        assertEquals("104", again.getStringExtra("id"));
        View cancel = launch(KYRecipeDetailActivity.class, again).findViewById(R.id.actionbar_collect_btn);
        // The cancel-collect background shows that the screen now treats the recipe as collected,
        // so the tap below is a cancel.
        await(() -> cancel.getBackground() != null
                && shadowOf(cancel.getBackground()).getCreatedFromResId() == R.drawable.actionbar_item_action_cancel_collect_btn_nor);
        cancel.performClick();
        await(() -> server.store.find("recipeCollect", "userId", userId).isEmpty());
    }

    @Test
    public void olderPsychologyScalesAreListedAndAnswered() throws Exception {
        // type, title and an empty list are passed in the intent, so nothing shows until the
        // screen loads the scales itself.
        Intent start = new Intent().putExtra("type", 1).putExtra("title", "心理评测").putExtra("list", new ArrayList<>());
        ActivityController<PsychologyListActivity> scales = Robolectric.buildActivity(PsychologyListActivity.class, start).setup();
        ListView list = scales.get().findViewById(R.id.kyun_health_more_list_view);
        // the list comes with the intent; a later return to the screen loads it again
        scales.pause().resume();
        // Two scales are listed after the reload.
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        // The chosen scale opens in the plan-detail web screen, whose loaded URL is the form to
        // post to.
        KYHealthPlanDetailActivity page = launch(KYHealthPlanDetailActivity.class, next(scales.get()));
        String url = shadowOf((WebView) page.findViewById(R.id.kyun_health_webview)).getLastLoadedUrl();
        // Four answers of 1 sum to 4, which falls in the mild band.
        assertTrue(answer(url, "q0=1&q1=1&q2=1&q3=1").contains("轻度焦虑"));
        // The first scale is test 11, the one the kept record names.
        assertEquals("11", server.store.first("selfTest", "userId", userId).get("testId"));
    }

    @Test
    public void planTabOpensTheUsersManagerAndAdvice() {
        // Seeds the user's manager directly in the store: an advisor row first, then a link from
        // the user to it.
        Map<String, Object> manager = new LinkedHashMap<>();
        manager.put("name", "王医生");
        manager.put("hxUserName", "doc" + userId);
        manager.put("jobTitle", "主任医师");
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("userId", userId);
        // insert returns the stored row with its id, which becomes the link's advisorId.
        mine.put("advisorId", server.store.insert("healthAdvisor", manager).get("id"));
        server.store.insert("userAdvisor", mine);
        // One piece of advice for this user, which the expert-advice list should show as its
        // single row.
        Map<String, Object> advice = new LinkedHashMap<>();
        advice.put("userId", userId);
        advice.put("title", "控制饮食");
        advice.put("content", "每天食盐不超过六克");
        server.store.insert("advice", advice);

        // the plan tab opens on its diet page; its plus button opens the expert advice
        KYHealthPlanActivity1 tab = launch(KYHealthPlanActivity1.class, new Intent());
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.ky_fragment_pager)).getCurrentItem());
        tab.findViewById(R.id.actionbar_plus).performClick();
        Intent open = next(tab);
        assertEquals(ExpertAdviceActivity.class.getName(), open.getComponent().getClassName());
        ExpertAdviceActivity page = launch(ExpertAdviceActivity.class, open);
        ListView list = page.findViewById(R.id.kyun_health_plan_expert_list_view);
        TextView name = page.findViewById(R.id.expertName);
        // Waits for both the advice row and the manager's name before the job title is checked.
        await(() -> rows(list) == 1 && "王医生".contentEquals(name.getText()));
        assertEquals("主任医师", ((TextView) page.findViewById(R.id.expertPosition)).getText().toString());
    }

    @Test
    public void planTabPagesShowTheUsersPlansAndOpenTheirScreens() {
        // Gives the user plans 1 and 2, each started now, so the exercise and diet pages have a
        // plan of their own kind to show.
        for (String planId : new String[]{"1", "2"}) {
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("userId", userId);
            plan.put("planId", planId);
            plan.put("start", System.currentTimeMillis());
            server.store.insert("plan", plan);
        }
        KYHealthPlanActivity1 tab = launch(KYHealthPlanActivity1.class, new Intent());
        // Indexed by each page's state argument: page 0 opens no further screen, page 1 the recipe
        // types, page 2 the psychology list.
        Class<?>[] screens = {null, KYRecipeTypeActivity.class, PsychologyListActivity.class};
        // exercise and diet show the user's plan of their kind, psychology the scales to answer
        String[] shown = {"每天步行一万步", "清淡饮食计划", "焦虑自评"};
        Intent[] open = new Intent[3];
        assertEquals(3, tab.getSupportFragmentManager().getFragments().size());
        for (Fragment page : tab.getSupportFragmentManager().getFragments()) {
            // The state argument indexes screens, shown and open, so the pages can be visited in
            // whatever order the fragment manager returns them.
            int state = page.getArguments().getInt("state");
            ListView list = page.getView().findViewById(R.id.listview_health_plan);
            // Each page loads its own list, so each is awaited separately.
            await(() -> rows(list) > 0);
            View row = list.getAdapter().getView(0, null, list);
            // A row may be a bare TextView or a layout holding the title view; either way its
            // title text is what is read.
            TextView title = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tv_health_plan_item_title);
            assertEquals(shown[state], title.getText().toString());
            // Only pages with a further screen have their more button tapped.
            if (screens[state] != null) {
                page.getView().findViewById(R.id.btn_plan_page_more).performClick();
                open[state] = next(tab);
                assertEquals(screens[state].getName(), open[state].getComponent().getClassName());
            }
        }
        // the psychology list opens with the scales the page loaded
        ListView scales = launch(PsychologyListActivity.class, open[2]).findViewById(R.id.kyun_health_more_list_view);
        // The count is checked without waiting, so the two scales have to arrive in the intent
        // rather than from a later load.
        assertEquals(2, scales.getAdapter().getCount());
    }

    @Test
    public void olderQuestionnaireChecksRangesAndPostsTheAnswers() {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", userId);
        // A user row for this id is seeded before the questionnaire opens.
        server.store.insert("user", user);
        KYHealthPSQActivity psq = launch(KYHealthPSQActivity.class, new Intent());
        Button next = psq.findViewById(R.id.kyun_report_view_next);
        // Answers no to the waist question on the first page, then moves on.
        psq.findViewById(R.id.ky_appraisal_report_waist_no).performClick();
        next.performClick();
        ((CheckBox) psq.findViewById(R.id.ky_appraisal_report_illness_cva)).setChecked(true);
        next.performClick();
        next.performClick();
        // a systolic pressure above 300 keeps the blood pressure section open
        ((EditText) psq.findViewById(R.id.ky_appraisal_report_high_blood_enter)).setText("301");
        next.performClick();
        // The blood-pressure section stays visible after next, so 301 was refused and the page did
        // not advance.
        assertEquals(View.VISIBLE, psq.findViewById(R.id.kyun_report_view_blood_pressure_layout).getVisibility());
        ((EditText) psq.findViewById(R.id.ky_appraisal_report_high_blood_enter)).setText("150");
        // Steps through the remaining pages; when i is 9 the late-night, sleep-quality and
        // sleep-time answers are filled in before moving on.
        for (int i = 3; i <= 20; i++) {
            if (i == 9) {
                psq.findViewById(R.id.ky_appraisal_report_late_night_no).performClick();
                psq.findViewById(R.id.ky_appraisal_report_sleep_quality_low).performClick();
                ((EditText) psq.findViewById(R.id.ky_appraisal_report_sleep_time_enter)).setText("7.5");
            }
            next.performClick();
        }
        // The last next submits, and the answers land in the chq table once the post completes.
        await(() -> server.store.first("chq", "userId", userId) != null);
        Map<String, Object> answers = server.store.first("chq", "userId", userId);
        assertEquals("1", answers.get("apoplexy"));
        assertEquals("150", answers.get("sbp"));
        // 空腹血糖 left empty (sent as "0") is kept as 0.0, the CHQ screen's no reading
        assertEquals(0.0, answers.get("fbg"));
        // 腰围 否, 二手烟 是 (left as shown), 熬夜 否 and 睡眠质量 差 are kept as the CHQ screen reads them
        List<String> kept = Arrays.asList("0", "1", "1", "0");
        assertEquals(kept, Arrays.asList(answers.get("waistline"), answers.get("shs"), answers.get("lateNight"), answers.get("sleepQuality")));
        // after a stroke the follow-up asks for the identity numbers
        await(() -> shadowOf(psq).peekNextStartedActivity() != null);
        assertEquals(KYStrokeInfoActivity.class.getName(), next(psq).getComponent().getClassName());
        // the newer CHQ sent again without a change keeps them
        CHQActivity chq = launch(CHQActivity.class, new Intent().putExtra("isFinshActivity", "1"));
        // Waits until the first page is on screen before tapping it.
        await(() -> chq.findViewById(R.id.basic_info_first).isShown());
        chq.findViewById(R.id.basic_info_first).performClick();
        // Twenty taps on next with nothing changed pass every page and send the answers as they
        // were loaded.
        for (int page = 1; page <= 20; page++) {
            chq.findViewById(R.id.basic_info_next_btn).performClick();
        }
        // The screen finishes after sending, and the store is read only after that.
        await(chq::isFinishing);
        Map<String, Object> again = server.store.first("chq", "userId", userId);
        // The four answers match what the older screen kept, so a resend without edits leaves them
        // as they were.
        assertEquals(kept, Arrays.asList(again.get("waistline"), again.get("shs"), again.get("lateNight"), again.get("sleepQuality")));
    }

    @Test
    public void myPlanRowsShowNeitherJoinButtonAndTemplatesShowOne() {
        HealthPlanEntity plan = new HealthPlanEntity();
        plan.setTitle("每天步行一万步");
        plan.setIsAdded("0");
        plan.setAddNum("12");
        // Expected visibility per adapter mode: mode 0 hides both the add and the added labels,
        // mode 1 keeps the add label's space and shows added for this template with isAdded 0.
        int[] shownAdd = {View.GONE, View.INVISIBLE};
        int[] shownAdded = {View.GONE, View.VISIBLE};
        for (int mode = 0; mode <= 1; mode++) {
            // The mode is the second constructor argument and is the only thing that changes
            // between the two rounds.
            HealthPlanAdapter adapter = new HealthPlanAdapter(RuntimeEnvironment.getApplication(), mode);
            adapter.setPlans(Collections.singletonList(plan));
            // A null parent is enough for building a row to inspect.
            View row = adapter.getView(0, null, null);
            assertEquals(shownAdd[mode], row.findViewById(R.id.tv_health_plan_item_add).getVisibility());
            assertEquals(shownAdded[mode], row.findViewById(R.id.tv_health_plan_item_added).getVisibility());
        }
    }
}
