/*
 * Checks the health-record screens under Robolectric against a HealthServer started afresh for
 * every test, so each test sees an empty store and seeds only the rows it needs through record.
 * Hand-entry screens are filled and submitted; the test then waits on the main looper until the
 * screen shows the server's verdict and reads the kept row back from the store. History and graph
 * screens are checked against the tables the server serves to their WebViews, fetched with load.
 * Step-service tests feed step-counter events through the shadowed sensor manager and read the
 * counts from the service, the screen and the local database. Shared static state is reset around
 * each test: the toast throttle field before, the default time zone after.
 */
package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvitec.android.health.activity.BloodPressHandActivity;
import com.elvitec.android.health.activity.BloodRedActivity;
import com.elvitec.android.health.activity.BloodSugarDeviceActivity;
import com.elvitec.android.health.activity.BloodSugarHandActivity;
import com.elvitec.android.health.activity.GraphActivity;
import com.elvitec.android.health.activity.GraphHeartRateActivity;
import com.elvitec.android.health.activity.KYGoalEnterActivity;
import com.elvitec.android.health.activity.SleepActivity;
import com.elvitec.android.health.activity.SportActivity;
import com.elvitec.android.health.activity.WeightWriteActivity;
import com.elvitec.android.health.activity.history.BloodSugarHistoryRecordsActivity;
import com.elvitec.android.health.activity.history.SleepHistoryRecordsActivity;
import com.elvitec.android.health.activity.history.SportHistoryRecordsActivity;
import com.elvitec.android.health.activity.history.WeightHistoryActivity;
import com.elvitec.android.health.archive.KYArchiveActivity;
import com.elvitec.android.health.archive.bloodlipid.KYBloodLipidActivity;
import com.elvitec.android.health.archive.bloodpress.KYBloodPressActivity;
import com.elvitec.android.health.archive.bloodsugar.KYBloodSugarActivity;
import com.elvitec.android.health.archive.sleep.KYSleepActivity;
import com.elvitec.android.health.archive.sport.KYSportActivity;
import com.elvitec.android.health.archive.weight.KYWeightPhysiqueActivity;
import com.elvitec.android.health.archive.weight.bmi.KYWeightBmiActivity;
import com.elvitec.android.health.archive.weight.bmr.KYBmrActivity;
import com.elvitec.android.health.archive.weight.muscle.KYMuscleActivity;
import com.elvitec.android.health.archive.weight.visceral.KYVisceralActivity;
import com.elvitec.android.health.archive.weight.water.KYWaterActivity;
import com.contrarywind.view.WheelView;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.dortano.service.BluetoothService;
import com.elvitec.android.health.db.StepTableItem;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.WeightItemEntity;
import com.elvitec.android.health.fragment.WebViewFragment;
import com.elvitec.android.health.home.detail.BloodLipidHandActivity;
import com.elvitec.android.health.home.detail.KYBloodPressEnterActivity;
import com.elvitec.android.health.home.detail.KYBloodSugarEnterActivity;
import com.elvitec.android.health.home.detail.KYRunEnterActivity;
import com.elvitec.android.health.home.detail.KYSleepEnterActivity;
import com.elvitec.android.health.home.detail.KYWeightEnterActivity;
import com.elvitec.android.health.home.history.sleep.KYHistorySleepActivity;
import com.elvitec.android.health.home.history.sport.KYHistorySportActivity;
import com.elvitec.android.health.service.StepService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elvitec.android.health.utils.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import devices.MultiMeter;
import server.HealthServer;

/**
 * Health records: hand entry, history, graphs and summaries, step counting, the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Every seeded row, lookup and sign-in uses this user; the fresh server per test keeps one
     * test's rows out of another's.
     */
    private static final String USER = "7";
    /**
     * A new server per test, so the store starts empty each time and is stopped in tearDown.
     */
    private HealthServer server;
    /**
     * The reflected static field ToastUtil throttles toasts with, kept so a test can clear it
     * again between two toasts.
     */
    private Field lastToastTime;

    @Before
    public void setUp() throws Exception {
        server = new HealthServer();
        String base = server.start();
        // Both base URLs point at this server, so page loads and API calls alike go to it.
        ApiConfig.webBaseUrl = base;
        ApiConfig.kBaseUrl = base;
        KYunHealthApplication.getInstance().setLoginId(USER);
        // ToastUtil drops a toast within 1.5 s of the last one, by Robolectric's clock
        lastToastTime = ToastUtil.class.getDeclaredField("lastToastTime");
        lastToastTime.setAccessible(true);
        // Cleared to 0 so a toast shown shortly before cannot cause the next expected toast to be
        // dropped.
        lastToastTime.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        server.stop();
        // Passing null restores the JVM's own default zone, undoing the Asia/Shanghai zone the
        // step tests set.
        TimeZone.setDefault(null);
    }

    /** Runs the main looper until done holds (the app's HTTP answers arrive on it), at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Stops when the condition holds or after 1500 rounds, without failing inside the loop.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers anything queued during the final sleep, and the assertion then
        // fails the test if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Turns the wheels of the picker on show to these items and taps 确定. */
    private static void pick(int... items) {
        // Works on the most recent dialog, which has to be the picker the preceding tap opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Walks the dialog's view tree breadth first from the decor view and collects every view,
        // so wheels and buttons are found however deeply the layout nests them.
        List<View> open = new ArrayList<>(List.of(picker.getWindow().getDecorView()));
        while (!open.isEmpty()) {
            View v = open.remove(0);
            views.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                open.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // Wheels are set in the order the walk meets them, so items[0] goes to the first wheel.
        // Example: pick(7, 30) turns the first wheel to 7 and the second to 30.
        int wheel = 0;
        for (View v : views) {
            if (v instanceof WheelView) {
                ((WheelView) v).setCurrentItem(items[wheel++]);
            }
        }
        for (View v : views) {
            // Every view reading 确定 is clicked, which confirms the choice.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Runs what the confirm posted, so the screen shows the picked value before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * fields are name and value pairs. Example: record("sleep", day, "sleepTime", "400") stores
     * userId 7, that recordDate and sleepTime 400.
     */
    private Map<String, Object> record(String table, String date, String... fields) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", USER);
        r.put("recordDate", date);
        for (int i = 0; i < fields.length; i += 2) {
            r.put(fields[i], fields[i + 1]);
        }
        // Returns the row as stored, including the id the server gives it, which tests use to find
        // or compare the row later.
        return server.store.insert(table, r);
    }

    private static String load(String url) throws Exception {
        // Reads the whole reply as UTF-8 text; used for the graph pages and the everyDay API.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void handEntryKeepsBloodPressureAndRefusesOutOfRange() throws Exception {
        BloodPressHandActivity activity = Robolectric.buildActivity(BloodPressHandActivity.class).setup().get();
        EditText high = activity.findViewById(R.id.edt_blood_press_num);
        EditText low = activity.findViewById(R.id.edt_blood_press_num_low);
        EditText pulse = activity.findViewById(R.id.edt_blood_press_num_pulse);

        // 350 is above the allowed systolic range, so the screen refuses it with the high-pressure
        // limit toast.
        high.setText("350");
        low.setText("80");
        pulse.setText("70");
        activity.findViewById(R.id.btn_complete).performClick();
        assertEquals(activity.getString(R.string.ky_toast_enter_high_press_limit), ShadowToast.getTextOfLatestToast());
        // A diastolic value above the systolic one is refused too, and nothing reaches the store.
        high.setText("120");
        low.setText("130");
        activity.findViewById(R.id.btn_complete).performClick();
        // Idling runs anything the tap posted, so an upload that had started would show up in the
        // store check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.store.table("bloodPressure").isEmpty());

        // A valid reading of 150 over 95.
        high.setText("150");
        low.setText("95");
        activity.findViewById(R.id.btn_complete).performClick();
        TextView condition = activity.findViewById(R.id.ky_blood_press_overall_condition_tv);
        // The overall-condition text changes once the server's answer arrives, which is the sign
        // the reading was kept.
        await(() -> condition.getText().toString().contains("偏高"));
        Map<String, Object> kept = server.store.find("bloodPressure", "userId", USER).get(0);
        assertEquals("150", kept.get("highPress"));
        assertEquals("95", kept.get("lowPress"));
    }

    @Test
    public void handEntryWithNoNetworkSaysSoAndStopsTheSpinner() throws Exception {
        BloodPressHandActivity activity = Robolectric.buildActivity(BloodPressHandActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_blood_press_num)).setText("150");
        ((EditText) activity.findViewById(R.id.edt_blood_press_num_low)).setText("95");
        ((EditText) activity.findViewById(R.id.edt_blood_press_num_pulse)).setText("70");
        // Removing the active network makes the screen see no connection when it submits.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_complete).performClick();
        // The no-network toast is shown and the actionbar spinner is left hidden.
        assertEquals(activity.getString(R.string.ky_toast_net_failed_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.actionbar_loading).getVisibility());
    }

    @Test
    public void hbA1cEntryWithNoNetworkSaysSoAndStopsTheSpinner() throws Exception {
        BloodRedActivity activity = Robolectric.buildActivity(BloodRedActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_blood_red_num)).setText("6.5");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The same check for the HbA1c screen, with a valid value of 6.5.
        activity.findViewById(R.id.btn_register_complete).performClick();
        assertEquals(activity.getString(R.string.ky_toast_net_failed_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.actionbar_loading).getVisibility());
    }

    @Test
    public void weightEntryAsksBeforeABigChangeAndShowsTheBmiOfTheKeptWeight() throws Exception {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", USER);
        // The 170 cm height is what the BMI below is computed from.
        user.put("height", "170");
        server.store.insert("user", user);
        // The last known weight, 60 kg, is what the new entry is compared with.
        KYunHealthApplication.getInstance().setWeight("60");
        WeightWriteActivity activity = Robolectric.buildActivity(WeightWriteActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.weight_record)).setText("70");
        activity.findViewById(R.id.post_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.store.table("weight").isEmpty()); // 16.7 % above the last weight: asked first
        // Confirming the dialog lets the 70 kg entry go through.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();

        TextView result = activity.findViewById(R.id.weight_result);
        await(() -> result.getText().length() > 0);
        // 70 / 1.70² = 70 / 2.89 ≈ 24.22, shown as 24.2 and banded as overweight.
        assertEquals("您的体重：70.0kg，BMI 24.2，超重", result.getText().toString());
        // The weight is kept as a number, 70.0, not as the typed string.
        assertEquals(70.0, server.store.find("weight", "userId", USER).get(0).get("weight"));
    }

    @Test
    public void historyListsByDayAndDeletes() throws Exception {
        // Three readings on two days: one on the first day, two on the second.
        record("weight", "2026-12-15 08:00:00", "weight", "70.5", "bmi", "24.4", "description", "超重");
        record("weight", "2026-12-16 07:30:00", "weight", "70.1", "bmi", "24.3", "description", "超重");
        Map<String, Object> latest = record("weight", "2026-12-16 21:10:00", "weight", "69.8", "bmi", "24.2",
                "description", "超重");

        WeightHistoryActivity activity = Robolectric.buildActivity(WeightHistoryActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.listview_glycosylated_hemoglobin);
        // One group per day.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // Group 0 is the newer day, holding its two readings.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // The header shows the latest reading, 69.8.
        assertEquals("69.8", ((TextView) activity.findViewById(R.id.weight_kg_data)).getText().toString());

        WeightItemEntity first = (WeightItemEntity) list.getExpandableListAdapter().getChild(0, 0);
        // Within a day the latest reading comes first.
        assertEquals(latest.get("id"), first.getId());
        // Called directly with group 0, child 0; it opens the confirm dialog, which the idle below
        // brings up.
        activity.confirmDelete(0, 0, false, first);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
        // The day drops to one reading once the server confirms the delete.
        await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals(2, server.store.find("weight", "userId", USER).size());
        // Exactly the latest row was removed and the other two remain.
        assertTrue(server.store.find("weight", "id", latest.get("id")).isEmpty());
    }

    @Test
    public void olderSleepAndSportHistoriesShowTheLatestDayAgainstTheGoal() throws Exception {
        record("sleep", "2026-12-14 00:00:00", "sleepTime", "400");
        // The newer night, 455 minutes, is the one the screen shows.
        record("sleep", "2026-12-15 00:00:00", "sleepTime", "455", "deepSleep", "200", "lightSleep", "255");
        KYHistorySleepActivity activity = Robolectric.buildActivity(KYHistorySleepActivity.class).setup().get();
        TextView hours = activity.findViewById(R.id.HourNum);
        await(() -> hours.getText().length() > 0);
        // 455 minutes = 7 h 35 min, shown as 07 and 35.
        assertEquals("07", hours.getText().toString());
        assertEquals("35", ((TextView) activity.findViewById(R.id.MinuteNum)).getText().toString());
        // 455 / 480 ≈ 0.948 of the default 480-minute goal, cut down to 94%.
        assertEquals("94%", ((TextView) activity.findViewById(R.id.progressNum)).getText().toString());

        record("sport", "2026-12-15 00:00:00", "runSteps", "6500", "runDistance", "4300");
        KYHistorySportActivity sport = Robolectric.buildActivity(KYHistorySportActivity.class).setup().get();
        TextView steps = sport.findViewById(R.id.StepsNum);
        await(() -> steps.getText().length() > 0);
        assertEquals("6500", steps.getText().toString());
        // 6500 steps against the default 10000-step goal gives 65%.
        assertEquals("65%", ((TextView) sport.findViewById(R.id.progressNum)).getText().toString());
    }

    @Test
    public void graphsAndHomeSummaryComeFromTheKeptRecords() throws Exception {
        // Two weights on the first day and one on the second; the day curve averages each day's
        // BMI.
        record("weight", "2026-12-14 07:00:00", "weight", "70.0", "bmi", "24.2");
        record("weight", "2026-12-14 21:00:00", "weight", "70.6", "bmi", "24.4");
        record("weight", "2026-12-15 07:00:00", "weight", "69.9", "bmi", "24.1");
        // graph 1 opens the weight curves; title and sharePoint are passed as the screen reads
        // them.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GraphActivity.class)
                .putExtra("graph", 1).putExtra("title", "体重数据统计").putExtra("sharePoint", "14");
        GraphActivity graphs = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        // Idling lets the fragments attach their WebViews and load the curve pages.
        shadowOf(Looper.getMainLooper()).idle();
        WebView day = graphs.findViewById(WebViewFragment.WEIGHT_BMI_DAY);
        String page = load(shadowOf(day).getLastLoadedUrl());
        // (24.2 + 24.4) / 2 = 24.3 for the first day.
        assertTrue(page, page.contains("<td>2026-12-14</td><td>24.3</td>"));
        assertTrue(page, page.contains("<td>2026-12-15</td><td>24.1</td>"));

        record("heartRate", "2026-12-14 09:00:00", "heartRate", "70");
        record("heartRate", "2026-12-14 21:00:00", "heartRate", "80");
        GraphHeartRateActivity heart = Robolectric.buildActivity(GraphHeartRateActivity.class).setup().get();
        page = load(shadowOf((WebView) heart.findViewById(R.id.kyun_health_webview)).getLastLoadedUrl());
        // Two heart rates on one day average to (70 + 80) / 2 = 75.0.
        assertTrue(page, page.contains("<td>2026-12-14</td><td>75.0</td>"));

        // HbA1c, uric acid, waistline, temperature and oxygen (rows 9, 12, 13, 14, 11 of the curve table)
        Object[][] kinds = {{9, "hbA1c", "6.5"}, {12, "uricAcid", "380.0"}, {13, "waistline", "86.0"}, {14, "temperature", "36.8"},
                {11, "bloodOxygen", "97.0", "spo2"}};
        // Each entry is graph number, table, value and, for blood oxygen only, the field name spo2
        // where it differs from the table name.
        for (Object[] kind : kinds) {
            // The field written is the fourth element when there is one, otherwise the table name
            // itself.
            record((String) kind[1], "2026-12-15 08:00:00", (String) kind[kind.length > 3 ? 3 : 1], (String) kind[2]);
            intent = new Intent(ApplicationProvider.getApplicationContext(), GraphActivity.class).putExtra("graph", (Integer) kind[0]);
            GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // CURVE_IDS indexed by graph number gives that graph's WebView ids; the first one is
            // read.
            page = load(shadowOf((WebView) graph.findViewById(WebViewFragment.CURVE_IDS[(Integer) kind[0]][0])).getLastLoadedUrl());
            // A single reading per day shows as its own value, formatted as in the table row.
            assertTrue(page, page.contains("<td>2026-12-15</td><td>" + kind[2] + "</td>"));
        }

        // The everyDay summary is read straight from the API and parsed with the app's own entity
        // types.
        BaseEntity<EveryDayEntity> today = new Gson().fromJson(load(ApiConfig.webBaseUrl + "/api/everyDay/" + USER),
                new TypeToken<BaseEntity<EveryDayEntity>>() {}.getType());
        // The latest weight, 69.9 from the second day, is the summary's weight.
        assertEquals("69.9", today.getDetail().getWeight().getWeight());
        // With no goals set the summary carries the defaults: 10000 steps and 480 minutes of
        // sleep.
        assertEquals("10000", today.getDetail().getSport().getRunGoal());
        assertEquals("480", today.getDetail().getSleep().getSleepGoal());
    }

    @Test
    public void stepServiceCountsFromTheStepSensorAndUploads() throws Exception {
        // the service counts days from midnight in China's time zone (UTC+8)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A step-counter sensor has to be registered before the service is created, so the service
        // finds one to listen to.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        StepService service = controller.get();

        // The first value, 5000, is the counter's running total since boot and only sets the
        // baseline.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{5000}).setTimestamp(1).build());
        // 5180 - 5000 = 180 steps for today.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{5180}).setTimestamp(2).build());
        assertEquals(180, service.lastCount);
        // The same count comes through the service's AIDL binder.
        assertEquals(180, ISportStepInterface.Stub.asInterface(service.onBind(null)).getCurrentTimeSportStep());

        // the sport screen in phone-pedometer mode shows what the service broadcasts
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        KYunHealthApplication.getInstance().setDifferDeviceBindState(SportActivity.PEDOMETER_SOURCE);
        // Binding to StepService from the screen now yields this service's binder instead of
        // starting another one.
        shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, StepService.class), service.onBind(null));
        SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        // The broadcast reaches the screen only after the idle below runs it.
        service.broadcastStepCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("180", ((TextView) screen.findViewById(R.id.tv_sport_goal_steps)).getText().toString());

        // uploadData sends today's count; the wait is on the server row that follows.
        service.uploadData();
        // Today as a date string in the zone set above, matching the day the service counts.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        await(() -> !server.store.find("sport", "userId", USER).isEmpty());
        Map<String, Object> sport = server.store.find("sport", "userId", USER).get(0);
        assertEquals("180", sport.get("runSteps"));
        // The local step table holds today's 180 as well.
        assertEquals(180, DataBaseManager.getInstance().getCurrentTodaySteps(USER, today));
        assertTrue(String.valueOf(sport.get("recordDate")).startsWith(today));
        controller.destroy();
    }

    @Test
    public void stepServiceCountsOnAfterThePhoneRestarts() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        KYunHealthApplication.getInstance().setLoginId("74"); // today's steps are kept on the phone per user
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        // 5000 then 5300 counts 300 steps for today.
        for (float value : new float[]{5000, 5300}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                    .setValues(new float[]{value}).setTimestamp(1).build());
        }
        // the service's first tick keeps today's 300 steps
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        // The first service is destroyed after its tick has kept today's count.
        controller.destroy();

        // after the restart the service starts again and the counter starts again from 0
        controller = Robolectric.buildService(StepService.class).create();
        // After the restart the first value, 50, sets a new baseline; 70 - 50 = 20 more steps.
        for (float value : new float[]{50, 60, 70}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                    .setValues(new float[]{value}).setTimestamp(2).build());
        }
        // 300 kept before plus 20 new gives 320.
        assertEquals(320, controller.get().lastCount);
        controller.destroy();
    }

    @Test
    public void sportScreenShownAgainKeepsOneBindingToTheStepService() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        KYunHealthApplication.getInstance().setDifferDeviceBindState(SportActivity.PEDOMETER_SOURCE);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, StepService.class), service.get().onBind(null));
        ActivityController<SportActivity> screen = Robolectric.buildActivity(SportActivity.class).setup();
        // Connections bound after the first setup, the count that the later resume must not raise.
        int bound = shadowOf((Application) context).getBoundServiceConnections().size();
        // Pausing and resuming the screen, as when it is shown again, must not bind a second time.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound, shadowOf((Application) context).getBoundServiceConnections().size());
        // Tears down the screen and then the service so their registrations do not outlive the
        // test.
        screen.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void runAndSleepGoalsAreSetAndKept() throws Exception {
        KYGoalEnterActivity activity = Robolectric.buildActivity(KYGoalEnterActivity.class).setup().get();
        // Idling lets the screen finish what it loads on open before the goal is typed.
        shadowOf(Looper.getMainLooper()).idle();
        EditText goal = activity.findViewById(R.id.ky_sports_enter_run_goal_edit);
        goal.setText("8000");
        activity.findViewById(R.id.ky_run_enter_submit_btn).performClick();
        await(() -> server.store.first("goals", "userId", USER) != null);
        // The run goal is kept as sportGoal on the user's goals row.
        assertEquals("8000", server.store.first("goals", "userId", USER).get("sportGoal"));
        // The app's cached run goal is updated after the server accepts it.
        await(() -> "8000".equals(KYunHealthApplication.getInstance().getGoalRun()));

        // the sleep page, before the record tab has loaded the goal: set through its time picker
        Intent sleepGoal = new Intent(ApplicationProvider.getApplicationContext(), KYGoalEnterActivity.class)
                .putExtra("goalSetting", "sleepGoal");
        // goalSetting sleepGoal opens the same screen on its sleep page.
        KYGoalEnterActivity sleepPage = Robolectric.buildActivity(KYGoalEnterActivity.class, sleepGoal).setup().get();
        TextView time = sleepPage.findViewById(R.id.ky_sleep_enter_sleep_time_edit);
        // With no sleep goal loaded yet the time shows zero hours and zero minutes.
        assertEquals("00时00分", time.getText().toString());
        sleepPage.findViewById(R.id.ky_sleep_enter_sleep_time_layout).performClick();
        // Hour wheel to 7, minute wheel to 30.
        pick(7, 30);
        assertEquals("07时30分", time.getText().toString());
        sleepPage.findViewById(R.id.ky_sleep_enter_submit_btn).performClick();
        // 7 h 30 min = 7 × 60 + 30 = 450 minutes, the unit the goal is kept in.
        await(() -> "450".equals(KYunHealthApplication.getInstance().getGoalSleep()));
        assertEquals("450", server.store.first("goals", "userId", USER).get("sleepGoal"));
        // Saving the sleep goal leaves the run goal set above as it was.
        assertEquals("8000", KYunHealthApplication.getInstance().getGoalRun());
    }

    @Test
    public void afterMealSugarIsKeptListedAndChartedBesideTheFastingOne() throws Exception {
        BloodSugarHandActivity activity = Robolectric.buildActivity(BloodSugarHandActivity.class).setup().get();
        // Opens the measure-type picker.
        activity.findViewById(R.id.ky_blood_sugar_measure_type).performClick();
        pick(1); // after the meal
        ((EditText) activity.findViewById(R.id.ky_blood_sugar_enter_blood_sugar_edit)).setText("8.5");
        activity.findViewById(R.id.ky_blood_sugar_enter_submit_btn).performClick();
        TextView condition = activity.findViewById(R.id.ky_blood_sugar_overall_condition_btn);
        // 8.5 after a meal reads as high.
        await(() -> condition.getText().toString().contains("偏高"));
        Map<String, Object> kept = server.store.find("bloodSugar", "userId", USER).get(0);
        assertEquals("8.5", kept.get("bloodSugar"));
        // The date part of the kept timestamp, its first ten characters.
        String day = String.valueOf(kept.get("recordDate")).substring(0, 10);
        record("bloodSugar", day + " 00:00:00", "emptyBloodSugar", "5.6"); // before the kept one, whatever the hour

        BloodSugarHistoryRecordsActivity history = Robolectric.buildActivity(BloodSugarHistoryRecordsActivity.class).setup().get();
        ExpandableListView list = history.findViewById(R.id.listview_glycosylated_hemoglobin);
        // Group 0 is that day, holding the fasting and the after-meal readings.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("8.5", ((TextView) history.findViewById(R.id.AfterMealBloodSugar)).getText().toString());

        // The statistics button on the entry screen opens the graphs with the intent it builds.
        activity.findViewById(R.id.ky_weight_data_statistics_btn_iv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        GraphActivity graphs = Robolectric.buildActivity(GraphActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = load(shadowOf((WebView) graphs.findViewById(WebViewFragment.BLOOD_SUGAR_DAY)).getLastLoadedUrl());
        // The day row shows fasting 5.6 before after-meal 8.5.
        assertTrue(page, page.contains("<td>" + day + "</td><td>5.6</td><td>8.5</td>"));
    }

    @Test
    public void glucoseMetersReadingIsKeptOnce() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Grants the scan, connect and location permissions before the screen starts looking for
        // devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Declares BLE support so the screen takes the device path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("308201a0")}; // an installed app is signed
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter has to be on for the scan to start.
        adapter.enable();
        // A meter with this name and address whose reading is 5.4.
        MultiMeter meter = new MultiMeter("BeneCheck GL", "00:11:22:33:44:71").glucose(5.4);
        // The remote device reports the meter's name when the app asks for it.
        shadowOf(adapter.getRemoteDevice(meter.address)).setName(meter.name);
        // When the app connects, the meter's services are made discoverable and its wrapper takes
        // over the app's GATT callback, so reads and notifications reach the app through the
        // meter.
        shadowOf(adapter.getRemoteDevice(meter.address)).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService s : meter.services()) {
                shadow.addDiscoverableService(s);
            }
            shadow.setGattCallback(meter.attach(gatt, shadow.getGattCallback()));
        });
        // Binding to BluetoothService returns a real service set up by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));

        BloodSugarDeviceActivity screen = Robolectric.buildActivity(BloodSugarDeviceActivity.class).setup().get();
        // Tapping the reading opens the measure-type picker.
        screen.findViewById(R.id.tv_sugar_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(0); // fasting
        // The screen starts its scan only after the type is picked.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Iterates over a copy so the loop is not disturbed if a callback stops the scan and the
        // list of callbacks changes.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Reports the meter as found, with a signal strength of -60 and an empty scan record.
            cb.onLeScan(adapter.getRemoteDevice(meter.address), -60, new byte[0]);
        }
        TextView comment = screen.findViewById(R.id.ky_blood_sugar_bluetooth_device_comment);
        // 5.4 fasting reads as normal.
        await(() -> comment.getText().toString().contains("血糖正常"));
        // Keeps idling for about another second so that any second upload of the same reading
        // would reach the store before the rows are counted.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<Map<String, Object>> kept = server.store.find("bloodSugar", "userId", USER);
        assertEquals(kept.toString(), 1, kept.size());
        // The reading is kept as fasting, the type picked above.
        assertEquals("5.4", kept.get(0).get("emptyBloodSugar"));
    }

    @Test
    public void sportAndSleepScreensOpenForANewUser() throws Exception {
        // A user with no records still gets an everyDay summary.
        BaseEntity<EveryDayEntity> today = new Gson().fromJson(load(ApiConfig.webBaseUrl + "/api/everyDay/" + USER),
                new TypeToken<BaseEntity<EveryDayEntity>>() {}.getType());
        assertEquals("0", today.getDetail().getSleep().getPoint()); // read after a band's sync
        Context context = ApplicationProvider.getApplicationContext();
        // The summary's detail is handed over as the everyday extra, the form the screen reads it
        // in.
        SportActivity sport = Robolectric.buildActivity(SportActivity.class,
                new Intent(context, SportActivity.class).putExtra("everyday", today.getDetail())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No steps yet shows 0.
        assertEquals("0", ((TextView) sport.findViewById(R.id.tv_sport_goal_steps)).getText().toString());
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class,
                new Intent(context, SleepActivity.class).putExtra("everyday", today.getDetail())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成度：0%", ((TextView) sleep.findViewById(R.id.tv_completeness)).getText().toString());
    }

    @Test
    public void sportAndSleepHistoriesListEachDayNewestFirst() throws Exception {
        record("sport", "2026-12-14 00:00:00", "runSteps", "6000", "runDistance", "4200");
        record("sport", "2026-12-15 00:00:00", "runSteps", "8000", "runDistance", "5600");
        SportHistoryRecordsActivity sport = Robolectric.buildActivity(SportHistoryRecordsActivity.class).setup().get();
        ExpandableListView list = sport.findViewById(R.id.listview_glycosylated_hemoglobin);
        // Two days, two groups.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // The newest day, 8000 steps, is shown at the top.
        assertEquals("8000", ((TextView) sport.findViewById(R.id.tv_result)).getText().toString());
        // 8000 / 10000 default goal = 80%.
        assertEquals("80%", ((TextView) sport.findViewById(R.id.tv_progressNum)).getText().toString());

        record("sleep", "2026-12-14 00:00:00", "sleepTime", "400");
        record("sleep", "2026-12-15 00:00:00", "sleepTime", "450", "deepSleep", "200", "lightSleep", "250");
        SleepHistoryRecordsActivity sleep = Robolectric.buildActivity(SleepHistoryRecordsActivity.class).setup().get();
        ExpandableListView nights = sleep.findViewById(R.id.listview_glycosylated_hemoglobin);
        await(() -> nights.getExpandableListAdapter() != null && nights.getExpandableListAdapter().getGroupCount() == 2);
        // 450 minutes = 7 h 30 min.
        assertEquals("07", ((TextView) sleep.findViewById(R.id.tv_hour_num)).getText().toString());
        assertEquals("30", ((TextView) sleep.findViewById(R.id.tv_minute_num)).getText().toString());
    }

    @Test
    public void stepTableKeepsOneRowPerUserAndDay() {
        DataBaseManager db = DataBaseManager.getInstance();
        // -1 means there is no row for that user and day.
        assertEquals(-1, db.getCurrentTodaySteps("9", "2026-12-01"));
        StepTableItem item = new StepTableItem();
        item.setUserId("9");
        item.setUpdateDate("2026-12-01");
        item.setStep("300");
        // Insert gives back a non-null result for a new row.
        assertNotNull(db.InsertStepDataItem(item));
        item.setStep("450");
        // The update replaces the day's step count rather than adding a row, so the table still
        // holds one row.
        db.updateTodaySteps(item);
        assertEquals(450, db.getCurrentTodaySteps("9", "2026-12-01"));
        // Rows are per user: another user on the same day has none.
        assertEquals(-1, db.getCurrentTodaySteps("8", "2026-12-01"));
        assertEquals(1, db.getStepTable("9").size());
    }

    @Test
    public void archiveScreensShowTheKeptReadingsByDayWeekAndMonth() throws Exception {
        record("weight", "2026-12-14 07:00:00", "weight", "70.0", "bmi", "24.0");
        record("weight", "2026-12-15 07:00:00", "weight", "70.6", "bmi", "24.4");
        KYArchiveActivity archive = Robolectric.buildActivity(KYArchiveActivity.class).setup().get();
        // The weight tile opens the physique screen, and its BMI tile the BMI curves.
        archive.findViewById(R.id.ky_archive_weight_layout).performClick();
        Intent next = shadowOf(archive).getNextStartedActivity();
        KYWeightPhysiqueActivity physique = Robolectric.buildActivity(KYWeightPhysiqueActivity.class, next).setup().get();
        physique.findViewById(R.id.ky_archive_weight_bmi_layout).performClick();
        next = shadowOf(physique).getNextStartedActivity();
        KYWeightBmiActivity bmi = Robolectric.buildActivity(KYWeightBmiActivity.class, next).setup().get();
        // The month view puts both readings in one month: (24.0 + 24.4) / 2 = 24.2.
        bmi.findViewById(R.id.ky_health_data_month_radio_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String page = load(shadowOf((WebView) bmi.findViewById(WebViewFragment.WEIGHT_BMI_MONTH)).getLastLoadedUrl());
        assertTrue(page, page.contains("<td>2026-12</td><td>24.2</td>"));

        // each other archive screen opens on the day curve of its own record
        Object[][] screens = {{KYBloodPressActivity.class, WebViewFragment.BLOOD_PRESSURE_DAY},
                {KYBloodSugarActivity.class, WebViewFragment.BLOOD_SUGAR_DAY}, {KYBloodLipidActivity.class, WebViewFragment.BLOOD_LIPID_DAY},
                {KYSleepActivity.class, WebViewFragment.SLEEP_DAY}, {KYSportActivity.class, WebViewFragment.SPORT_DAY},
                {KYBmrActivity.class, WebViewFragment.BMR_DAY}, {KYMuscleActivity.class, WebViewFragment.BODY_FAT_MUSCLE_DAY},
                {KYVisceralActivity.class, WebViewFragment.VISCERAL_SUBCUTANEOUS_FAT_DAY}, {KYWaterActivity.class, WebViewFragment.WATER_DAY}};
        // Each screen is opened on its own and has to contain the WebView id of its day curve.
        for (Object[] screen : screens) {
            // Unchecked cast from the table's Class objects.
            android.app.Activity activity = Robolectric.buildActivity((Class<? extends android.app.Activity>) screen[0]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
        }
    }

    @Test
    public void olderLipidEntryRefusesAMissingValueAndKeepsTheReading() throws Exception {
        BloodLipidHandActivity activity = Robolectric.buildActivity(BloodLipidHandActivity.class).setup().get();
        EditText tc = activity.findViewById(R.id.ky_blood_lipid_tc_edit);
        // An empty form is refused with the TC prompt.
        activity.findViewById(R.id.ky_blood_lipid_enter_submit_btn).performClick();
        assertEquals("请输入TC(总胆固醇)值~", ShadowToast.getTextOfLatestToast());
        // The field keeps two decimals, so 6.456 is cut to 6.45, not rounded to 6.46.
        tc.setText("6.456");
        assertEquals("6.45", tc.getText().toString());
        ((EditText) activity.findViewById(R.id.ky_blood_lipid_tg_edit)).setText("1.2");
        activity.findViewById(R.id.ky_blood_lipid_enter_submit_btn).performClick();
        TextView completeness = activity.findViewById(R.id.ky_blood_lipid_goal_completeness);
        // The completeness text turns abnormal once the server's verdict arrives.
        await(() -> "异常".equals(completeness.getText().toString()));
        Map<String, Object> kept = server.store.find("bloodLipid", "userId", USER).get(0);
        assertEquals("6.45", kept.get("tc"));
        // The server's comment on a TC of 6.45 is high cholesterol.
        assertEquals("高胆固醇血症", kept.get("comment"));
        // Finishing hands the reading back in the result intent.
        activity.finish();
        assertEquals("6.45", shadowOf(activity).getResultIntent().getStringExtra("tc"));
    }

    @Test
    public void olderBloodPressureEnterScreenKeepsAHandReadingAndHandsItBack() throws Exception {
        // Opened with a previous reading of 118 over 76 and a pulse of 70.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), KYBloodPressEnterActivity.class)
                .putExtra("highPress", "118").putExtra("lowPress", "76").putExtra("pulse", "70");
        KYBloodPressEnterActivity activity = Robolectric.buildActivity(KYBloodPressEnterActivity.class, intent).setup().get();
        // Switches to hand input.
        activity.findViewById(R.id.ky_weight_body_hand_input_radio_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.ky_blood_press_hand_high_edit)).setText("150");
        ((EditText) activity.findViewById(R.id.ky_blood_press_hand_low_edit)).setText("160");
        ((EditText) activity.findViewById(R.id.ky_blood_press_hand_pulse_edit)).setText("72");
        activity.findViewById(R.id.ky_blood_press_hand_submit_btn).performClick();
        // A diastolic 160 above the systolic 150 is refused with the low-pressure limit toast.
        assertEquals(activity.getString(R.string.ky_toast_enter_low_press_limit), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ky_blood_press_hand_low_edit)).setText("95");
        activity.findViewById(R.id.ky_blood_press_hand_submit_btn).performClick();
        // getSubmitTag turns 1 once the server has kept the reading.
        await(() -> "1".equals(activity.getSubmitTag()));
        assertEquals("150", server.store.find("bloodPressure", "userId", USER).get(0).get("highPress"));
        TextView high = activity.findViewById(R.id.ky_blood_press_device_high_tv);
        // The device panel now shows the hand reading.
        assertEquals("150", high.getText().toString());
        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries type 1 and the new diastolic 95.
        assertEquals("1", result.getStringExtra("bloodPressType"));
        assertEquals("95", result.getStringExtra("lowPress"));
    }

    @Test
    public void olderWeightAndSugarEnterScreensKeepTheReadingWithWhatTheServerJudges() throws Exception {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", USER);
        user.put("height", "170");
        server.store.insert("user", user);
        // The previous weight, 60, is passed in.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), KYWeightEnterActivity.class).putExtra("weight", "60");
        KYWeightEnterActivity weight = Robolectric.buildActivity(KYWeightEnterActivity.class, intent).setup().get();
        // Page 1 is the hand-entry page.
        weight.setCurrentPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) weight.findViewById(R.id.ky_weight_hand_weight_edit)).setText("70");
        weight.findViewById(R.id.ky_weight_hand_submit_btn).performClick();
        await(() -> "1".equals(weight.getSubmitTag()));
        // 70 kg at 170 cm gives 24.2, the same as the newer screen.
        assertEquals("24.2", weight.getBmi());
        assertEquals("24.2", ((TextView) weight.findViewById(R.id.ky_weight_device_bmi_tv)).getText().toString());
        // kept with the state that the older home and 体质历史记录 read: 1 超重
        assertEquals("1", server.store.find("weight", "userId", USER).get(0).get("weightState"));

        KYBloodSugarEnterActivity sugar = Robolectric.buildActivity(KYBloodSugarEnterActivity.class).setup().get();
        sugar.setCurrentPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared again because the weight screen's toasts fall within the throttle window and
        // would drop the next one.
        lastToastTime.setLong(null, 0L);
        sugar.findViewById(R.id.ky_blood_sugar_hand_submit_btn).performClick();
        assertEquals("请输入空腹或饭后血糖值~", ShadowToast.getTextOfLatestToast());
        ((EditText) sugar.findViewById(R.id.ky_blood_sugar_hand_after_edit)).setText("9.1");
        sugar.findViewById(R.id.ky_blood_sugar_hand_submit_btn).performClick();
        await(() -> "1".equals(sugar.getSubmitTag()));
        // Type 1 marks the after-meal reading.
        assertEquals("1", sugar.getBloodSugarType());
        assertEquals("9.1", server.store.find("bloodSugar", "userId", USER).get(0).get("bloodSugar"));
    }

    @Test
    public void olderStepServiceFeedsTheOlderSportScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        // Puts the older screen in pedometer mode with a goal of 8000 steps.
        KYunHealthApplication.getInstance().setDifferDeviceBindState(KYRunEnterActivity.MODE_PEDOMETER);
        KYunHealthApplication.getInstance().setGoalRun("8000");
        KYRunEnterActivity screen = Robolectric.buildActivity(KYRunEnterActivity.class).setup().get();
        ServiceController<com.elvitec.android.health.home.detail.StepService> controller =
                Robolectric.buildService(com.elvitec.android.health.home.detail.StepService.class).create();

        // 5000 sets the baseline; 7000 - 5000 = 2000 steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{5000}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{7000}).setTimestamp(2).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000", ((TextView) screen.findViewById(R.id.ky_sport_detail_steps)).getText().toString());
        // 2000 / 8000 = 25% of the goal.
        assertEquals("25%", ((TextView) screen.findViewById(R.id.ky_sport_detail_steps_goal_completeness)).getText().toString());
        controller.destroy();
    }

    @Test
    public void olderStepServiceCountsOnAfterItsFirstSaveOfTheDay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        KYunHealthApplication.getInstance().setLoginId("73"); // today's steps are kept on the phone per user
        KYunHealthApplication.getInstance().setDifferDeviceBindState(KYRunEnterActivity.MODE_PEDOMETER);
        KYRunEnterActivity screen = Robolectric.buildActivity(KYRunEnterActivity.class).setup().get();
        ServiceController<com.elvitec.android.health.home.detail.StepService> controller =
                Robolectric.buildService(com.elvitec.android.health.home.detail.StepService.class).create();

        // 5000 then 5100 gives 100 steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{5000}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{5100}).setTimestamp(2).build());
        // the service's first tick writes today's row of 100 steps
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        // 10 more steps after the saved row.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{5110}).setTimestamp(3).build());
        shadowOf(Looper.getMainLooper()).idle();
        // 100 saved plus 10 new = 110: the count goes on from the saved row instead of starting
        // over.
        assertEquals("110", ((TextView) screen.findViewById(R.id.ky_sport_detail_steps)).getText().toString());
        controller.destroy();
    }

    @Test
    public void olderSleepScreenShowsTheNightItWasOpenedWithAndHandsItBack() {
        // 455 minutes against a 480-minute goal, 94%, as the home page hands them over.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), KYSleepEnterActivity.class)
                .putExtra("sleepTime", "455").putExtra("sleepGoal", "480").putExtra("progress", "94%").putExtra("type", "0");
        // the home page hands over every field it shows
        for (String key : new String[]{"deepSleep", "lightSleep", "asleepTime", "duration", "awakeTime", "dreamTime", "awakenings", "runGoal"}) {
            intent.putExtra(key, "");
        }
        KYSleepEnterActivity activity = Robolectric.buildActivity(KYSleepEnterActivity.class, intent).setup().get();
        // 455 minutes shown as 07时35分.
        assertEquals("07时35分", ((TextView) activity.findViewById(R.id.ky_sleep_detail_had_sleeped)).getText().toString());
        activity.finish();
        // Finishing returns the same night in the result intent.
        assertEquals("455", shadowOf(activity).getResultIntent().getStringExtra("sleepTime"));
    }
}
