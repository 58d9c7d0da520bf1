package com.altania.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.elvitec.android.health.KYunHealthApplication.class)
public class ScratchWearTest {
    @Test
    public void screens() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Class<?>[] screens = {com.altania.wear.MainActivity.class, com.altania.wear.DeviceListActivity.class,
                com.altania.wear.DeviceDetailActivity.class, com.altania.wear.SearchReusltActivity.class,
                com.altania.wear.PairActivity.class, com.altania.wear.RemoveBondActivity.class,
                com.altania.wear.NotifyActivity.class, com.altania.wear.BtDialogActivity.class, com.altania.wear.EmptyActivity.class};
        for (Class<?> c : screens) {
            try {
                Robolectric.buildActivity((Class) c, new Intent()).setup();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("SCREEN OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("SCREEN FAIL " + c.getSimpleName() + " " + t);
                for (StackTraceElement e : t.getStackTrace()) { if (e.getClassName().startsWith("com.altania") || e.getClassName().startsWith("app.")) System.out.println("   at " + e); }
                Throwable cause = t.getCause(); if (cause != null) { System.out.println("  cause " + cause); for (StackTraceElement e : cause.getStackTrace()) { if (e.getClassName().startsWith("com.altania") || e.getClassName().startsWith("app.")) System.out.println("   at " + e); } }
            }
        }
    }
}
