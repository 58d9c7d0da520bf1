/*
 * Tests the older report screens under Robolectric with a paused main looper, against one
 * HealthServer that is started once for the class and shared by every test. startServer hands the
 * server, its base address and the test account to StartHost.pointAt before any screen is built.
 * Each test then copies the stored user's id into the application through signIn, seeds rows
 * directly into server.store, builds a screen, clicks through it, and waits in await until the
 * views show what the HTTP answers delivered on the main looper. The store lives as long as the
 * server, so rows seeded by one test can still be there in a later one, and lookups select rows by
 * date or id rather than counting everything.
 */
package com.elvitec.android.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elvitec.android.health.activity.CHQActivity;
import com.elvitec.android.health.activity.RemotePDFActivity;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.more.KYHealthReportActivity;
import com.elvitec.android.health.more.KYHealthThirdReportActivity;
import com.elvitec.android.health.more.KYHealthWeiDianActivity;
import com.elvitec.android.health.more.KYMoreHealthPsqsActivity;
import com.elvitec.android.health.more.KYReportShowAcitity;
import com.elvitec.android.health.more.KYReportUploadActivity;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.elvitec.android.health.photoUtils.view.ImageChooseActivity;
import com.elvitec.android.health.utils.OnDateSelectedListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.HealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older report screens: the health report tabs, the third-party questionnaires, the report
 * upload with photos from the older picker, the report viewer and the web store, against the
 * server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportsTest {

    /**
     * Account handed to StartHost.pointAt; signIn finds the server's user row by this mobile
     * number.
     */
    private static final String MOBILE = "13900003333";
    private static final String PASSWORD = "report77";

    /**
     * Shared by every test in the class: created in startServer and stopped only in stopServer.
     */
    private static HealthServer server;
    /**
     * Base address returned by server.start; expected URLs and the photo links of seeded reports
     * are built from it.
     */
    private static String base;

    /**
     * Runs once before any test, so every screen built afterwards talks to the same server
     * instance and the same base address.
     */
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
        // Polls at most 1500 rounds. Each round moves the paused main looper's clock on by 100 ms
        // and sleeps 20 ms of real time so background request threads can post their results,
        // allowing roughly 30 s of wall time before giving up.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Checks the condition once more after the loop, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Looks up the stored user by MOBILE and makes its id the app's login id, so the screens send
     * their requests as that user; String.valueOf gives the text form that report rows also store
     * in userId.
     */
    private static String signIn() {
        String id = String.valueOf(server.store.first("user", "mobile", MOBILE).get("id"));
        KYunHealthApplication.getInstance().setLoginId(id);
        return id;
    }

    /**
     * Inserts a report row for the user with two photo links to the server's /file/1 and /file/2,
     * joined by ';', and returns what insert gives back; the viewer test reads its "id" and
     * expects the two links to become two pages.
     */
    private static Map<String, Object> report(String userId, String date) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("userId", userId);
        report.put("date", date);
        report.put("title", "体检报告");
        report.put("flag", "0");
        report.put("photos", base + "/file/1;" + base + "/file/2");
        return server.store.insert("report", report);
    }

    @Test
    public void physicalTabListsTheUsersReports() throws Exception {
        String userId = signIn();
        // Seeds the single report this user's physical tab should list as one group.
        report(userId, "2026-10-08");
        FragmentActivity a = Robolectric.buildActivity(KYHealthReportActivity.class).setup().get();
        // The click only schedules the fragment swap; idling the paused looper commits it before
        // the fragment is checked.
        a.findViewById(R.id.radioPhysical).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof MyPhysicalExamReportFragment);
        ExpandableListView reports = a.findViewById(R.id.listview_glycosylated_hemoglobin);
        await(() -> reports.getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void thirdPartySurveyOpensInTheWebView() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(KYHealthThirdReportActivity.class).setup().get();
        ListView list = a.findViewById(R.id.kyun_health_more_list_view);
        // the pull-to-refresh header, then the server's third-party questionnaire
        await(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the questionnaire row, just after the header at position 0 counted above.
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(KYHealthWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the prefix is checked, so the assertion holds whatever follows the server's survey
        // path.
        assertTrue(web.getStringExtra("url").startsWith(base + "/survey/test/"));
        assertEquals("no", web.getStringExtra("hasTested"));
    }

    @Test
    public void photosPickedInThePickerAreUploadedAndKept() throws Exception {
        String userId = signIn();
        ArrayList<PhotoItem> album = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // A freshly created TYPE_INT_RGB image has all pixels zero, so each file is a valid,
            // all-black 40 by 30 PNG that the picker and the upload screen can open.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            PhotoItem item = new PhotoItem();
            item.imagePath = file.getPath();
            album.add(item);
        }
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class)
                .putExtra("image_list", album).putExtra("can_add_image_size", 20);
        Activity choose = Robolectric.buildActivity(ImageChooseActivity.class, pick).setup().get();
        GridView grid = choose.findViewById(R.id.gridview);
        // Selects both album entries by grid position; no item view is passed.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        choose.findViewById(R.id.finish_btn).performClick();
        Intent picked = shadowOf(choose).getNextStartedActivity();
        assertEquals(KYReportUploadActivity.class.getName(), picked.getComponent().getClassName());

        // Built from the intent the picker started, so the upload screen receives exactly the two
        // chosen photos.
        KYReportUploadActivity upload = Robolectric.buildActivity(KYReportUploadActivity.class, picked).setup().get();
        // two photos and the "add" cell
        assertEquals(3, ((GridView) upload.findViewById(R.id.mGridView)).getAdapter().getCount());
        // The private dateListener is called directly, which sets the date without opening the
        // picker dialog.
        Field listener = KYReportUploadActivity.class.getDeclaredField("dateListener");
        listener.setAccessible(true);
        ((OnDateSelectedListener) listener.get(upload)).onDateSelected("2026-11-20");
        // The date field fills in asynchronously, so the test waits for it before uploading.
        await(() -> ((TextView) upload.findViewById(R.id.editSelectTime)).getText().length() > 0);
        upload.findViewById(R.id.bntUploadReport).performClick();
        await(() -> upload.isFinishing());
        Map<String, Object> kept = null;
        // This user may hold reports from other tests, so the loop keeps the row whose date
        // matches the one chosen above; if none matches, kept stays null and the following
        // assertion throws.
        for (Map<String, Object> r : server.store.find("report", "userId", userId)) {
            kept = "2026-11-20".equals(r.get("date")) ? r : kept;
        }
        // Photos are stored as one ';'-joined string, so two parts show both picked photos were
        // uploaded and linked to the report.
        assertEquals(2, String.valueOf(kept.get("photos")).split(";").length);
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
        signIn();
        ActivityController<KYReportUploadActivity> controller = Robolectric.buildActivity(KYReportUploadActivity.class).setup();
        // the "add" cell opens the menu, whose camera button starts the camera
        ((GridView) controller.get().findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        // The menu opened by the "add" cell is held in the private pickPopup field, reached here
        // by reflection.
        Field popup = KYReportUploadActivity.class.getDeclaredField("pickPopup");
        popup.setAccessible(true);
        ((PopupWindow) popup.get(controller.get())).getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The camera intent is kept so its result can be delivered later to the rebuilt screen.
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the system drops the screen while the camera is in front and makes it again from its state
        Bundle state = new Bundle();
        // Saves the first instance's state, including whatever it recorded when the camera was
        // started.
        controller.saveInstanceState(state);
        KYReportUploadActivity again = Robolectric.buildActivity(KYReportUploadActivity.class).setup(state).get();
        // The result carries no data, so the photo must be recovered from the restored state
        // rather than from the returned intent.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        // the photo and the "add" cell
        assertEquals(2, ((GridView) again.findViewById(R.id.mGridView)).getAdapter().getCount());
        // the screens share one static list of photos; leave it empty for the next screen
        KYReportUploadActivity.selectedImages.clear();
    }

    @Test
    public void aDayThatHasAReportAsksFirstAndBackingOutDropsTheDate() throws Exception {
        String userId = signIn();
        // Seeds a report on the same day that is then picked, which makes the screen ask before
        // continuing.
        report(userId, "2026-08-08");
        KYReportUploadActivity upload = Robolectric.buildActivity(KYReportUploadActivity.class).setup().get();
        Field listener = KYReportUploadActivity.class.getDeclaredField("dateListener");
        listener.setAccessible(true);
        ((OnDateSelectedListener) listener.get(upload)).onDateSelected("2026-08-08");
        // The question dialog appears asynchronously, so the test waits until the latest dialog
        // exists and is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_back).performClick();
        assertEquals("", ((TextView) upload.findViewById(R.id.editSelectTime)).getText().toString());
        // The chosen date is also stored in the ky_physical_album preferences; backing out must
        // set it to an empty string, because a removed key would read as the null default here.
        assertEquals("", upload.getSharedPreferences("ky_physical_album", Context.MODE_PRIVATE).getString("ky_physical_date", null));
    }

    @Test
    public void reportViewerPagesThePhotosAndDeletesTheReport() throws Exception {
        String userId = signIn();
        Map<String, Object> report = report(userId, "2026-09-01");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), KYReportShowAcitity.class)
                .putExtra("showUrl", String.valueOf(report.get("photos"))).putExtra("reportId", String.valueOf(report.get("id")));
        Activity a = Robolectric.buildActivity(KYReportShowAcitity.class, show).setup().get();
        // One page per photo link: the two links seeded by report.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        // In this screen the action bar's plus button starts the delete, and the dialog's button
        // confirms it.
        a.findViewById(R.id.actionbar).findViewById(R.id.actionbar_plus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        await(() -> a.isFinishing());
        // The report row being gone from the store shows the delete request reached the server.
        assertNull(server.store.first("report", "id", report.get("id")));
    }

    @Test
    public void questionnaireListMarksTheUnansweredQuestionnaireNew() throws Exception {
        signIn();
        // Clears the application's badge-shown flag so this run does not start with it already
        // set.
        KYunHealthApplication.getInstance().setPsqBadgeShown(false);
        Activity a = Robolectric.buildActivity(KYMoreHealthPsqsActivity.class).setup().get();
        // The badge view is private, so the test reads it by reflection.
        Field field = KYMoreHealthPsqsActivity.class.getDeclaredField("psqBadge");
        field.setAccessible(true);
        View badge = (View) field.get(a);
        // the user has not answered the health questionnaire yet: the server says so
        await(() -> badge.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ky_more_my_health_psq_layout).performClick();
        assertEquals(CHQActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the questionnaire hides the badge straight away.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void webStoreLoadsFromTheServerSetting() {
        // Needs no sign-in: the web store URL comes from the server.
        Activity a = Robolectric.buildActivity(KYHealthWeiDianActivity.class).setup().get();
        WebView web = a.findViewById(R.id.kyun_health_know_webview);
        // The WebView shadow records the last URL loaded, which must be base plus /store.
        assertEquals(base + "/store", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, so the rendered page's colour can be
     * read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportPdfIsDownloadedAndItsPageDrawn() throws Exception {
        // a one-page PDF (its header line holds bytes past ASCII) whose page is filled blue
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // PDFBox builds a 300 by 300 point page with one rectangle covering it, filled with pure
        // blue (red 0, green 0, blue 1).
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 300));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.setNonStrokingColor(0f, 0f, 1f);
                content.addRect(0, 0, 300, 300);
                content.fill();
            }
            document.save(pdf);
        }
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("data", pdf.toByteArray());
        server.store.insert("file", file);
        // The viewer receives the file's download address on the test server and a title ending in
        // .pdf.
        Intent open = new Intent().putExtra("url", base + "/file/" + file.get("id")).putExtra("title", "体检报告.pdf");
        Activity a = Robolectric.buildActivity(RemotePDFActivity.class, open).setup().get();
        ViewGroup container = a.findViewById(R.id.ll_pdf);
        // The viewer adds its single pager to ll_pdf only after the download and render finish, so
        // the test waits for that child.
        await(() -> container.getChildCount() == 1);
        ViewPager pager = (ViewPager) container.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        // instantiateItem builds page 0's ImageView directly, with no layout pass needed to get
        // the rendered bitmap.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        Bitmap drawn = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // The centre pixel lies inside the filled rectangle and must equal Color.BLUE, the opaque
        // pure blue of the fill.
        assertEquals(Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
}
