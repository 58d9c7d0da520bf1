/*
 * Drives the app end to end under Robolectric against a local server. run starts the server,
 * resolves the launcher activity through the package manager and opens it, then follows whichever
 * intent each screen started. open records, prints and captures every screen through show. Login
 * and welcome screens are acted on by signIn and startUsing before the next intent is read.
 * Because the looper is paused, posted work runs only when settle idles it, so settle follows
 * every action. The server is stopped in a finally block however the walk ends.
 */
package com.elvitec.android.health;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.HealthServer;

/**
 * The start command's host (README): plays the part of the device that runs the app. It starts the
 * backend server replacement on a free loopback port, lets Robolectric create the application and
 * launch the launcher activity named in the manifest, then follows the screens that the app itself
 * opens; on the login screen it types the account that it registered on the server and taps the
 * login button, as a person would. For each screen it prints the activity's name and the texts
 * shown, and saves a PNG of it under target/screens. Run: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {

    /**
     * Typed into the first two visible text fields of the login screen, and also passed to
     * StartHost.pointAt with the server.
     */
    private static final String USER = "13800000000";
    private static final String PASSWORD = "health123";

    /**
     * Appended to by open, once for each activity it builds, in the order they were opened.
     */
    private final List<Activity> shown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        HealthServer server = new HealthServer();
        String base = server.start();
        // Receives the address returned by start together with the same account that signIn types
        // later.
        StartHost.pointAt(base, server, USER, PASSWORD);
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first matching activity; get(0) throws if the package declares no launcher
            // activity.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            // Makes the intent explicit, so open can load the class named by getComponent().
            main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity activity = open(main);
            // At most eight screens are followed, and the walk ends early when no new activity was
            // started. If the third screen starts nothing, step 2 sets activity to null and the
            // loop stops after three screens.
            for (int step = 0; step < 8 && activity != null; step++) {
                if (activity.getClass().getSimpleName().equals("LoginActivity")) {
                    signIn(activity);
                } else if (activity.getClass().getSimpleName().equals("WelcomeActivity")) {
                    startUsing(activity);
                }
                // Checks the activity's own started intents first, then the application's, which
                // also catches starts made through the application context.
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                            .getNextStartedActivity();
                }
                activity = next == null ? null : open(next);
            }
        } finally {
            server.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        // The intent must name a component whose class extends Activity; otherwise asSubclass
        // throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible in that order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        Activity activity = controller.get();
        shown.add(activity);
        show(activity);
        return activity;
    }

    /** Lets the app's handlers and the server's answers run (the splash waits a few seconds). */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 200 ms looper time each advance the main looper by about six seconds.
        // The 50 ms sleeps give background threads, such as server replies, about 1.5 s of real
        // time to post back.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private void signIn(Activity login) throws Exception {
        List<EditText> fields = new ArrayList<>();
        collect(login.getWindow().getDecorView(), EditText.class, fields);
        // Treats the first visible EditText in tree order as the user field and the second as the
        // password; fewer than two throws.
        fields.get(0).setText(USER);
        fields.get(1).setText(PASSWORD);
        List<CheckBox> boxes = new ArrayList<>();
        collect(login.getWindow().getDecorView(), CheckBox.class, boxes);
        // Every visible check box is ticked, whatever its label.
        for (CheckBox box : boxes) {
            box.setChecked(true);
        }
        // The id is resolved by name at run time; if the name is absent it is 0, findViewById
        // returns null and performClick throws.
        int id = login.getResources().getIdentifier("btn_login_confirm", "id", login.getPackageName());
        login.findViewById(id).performClick();
        settle();
        // Prints the login screen again after the click has settled; its PNG replaces the earlier
        // LoginActivity.png.
        show(login);
    }

    /** Swipes the first-run pages to the last one and taps its start button. */
    private void startUsing(Activity welcome) throws Exception {
        List<ViewPager> pagers = new ArrayList<>();
        collect(welcome.getWindow().getDecorView(), ViewPager.class, pagers);
        ViewPager pager = pagers.get(0);
        // Jumps straight to the last index, count minus one; with five pages that is item 4.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        show(welcome);
        int id = welcome.getResources().getIdentifier("btn_start_use", "id", welcome.getPackageName());
        welcome.findViewById(id).performClick();
        settle();
    }

    private static <T> void collect(View view, Class<T> type, List<T> into) {
        // Only views that are themselves visible are taken. The walk still descends into invisible
        // groups, so a visible child of a hidden parent is collected.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, into);
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        StringBuilder line = new StringBuilder("== " + activity.getClass().getName() + "\n");
        for (TextView t : texts) {
            // Falls back to the hint when the text is empty, so empty input fields still show
            // their prompt.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                line.append("   ").append(text).append('\n');
            }
        }
        System.out.print(line);
        // A fixed 480x800 canvas is used. Measuring with EXACTLY specs and laying out at the
        // origin gives the tree a size even if the window never laid it out.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by simple class name, so a later visit to the same activity overwrites the earlier
        // image.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }
}
