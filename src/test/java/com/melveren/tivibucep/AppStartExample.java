/*
 * Runs one app start for a person to watch rather than to assert on. It starts the replacement
 * server, sets the SIM number and optionally removes the network, then builds SplashActivity. A
 * loop drives the main looper for up to 20 s of wall time and polls for a started activity or a
 * newly shown dialog. Each one is handed to show, which prints the visible texts through the
 * recursive print and saves a PNG of the window. The run ends once the first started screen has
 * been built and shown.
 */
package com.melveren.tivibucep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melveren.tivibucep.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.server.ReplacementServer;

/**
 * The app's start, run by the README's start command: the replacement server, then SplashActivity
 * under Robolectric with the looper driven and every started screen followed, printing what each
 * screen shows and saving a PNG of it under target/start/. -Dmsisdn sets the SIM's number (a
 * subscriber of stubs/server/backend.xml opens the menu, another number the guest screen);
 * -Doffline=true starts without a network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartExample {

    @Test
    public void start() throws Exception {
        ReplacementServer.startOnce();
        Application app = RuntimeEnvironment.getApplication();
        // Without -Dmsisdn the number defaults to the subscriber that the tests also log in with.
        String msisdn = System.getProperty("msisdn", "905321234567");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(msisdn);
        // Boolean.getBoolean reads the system property named offline, so only -Doffline=true (in
        // any case) takes this branch.
        if (Boolean.getBoolean("offline")) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        System.out.println("MSISDN " + msisdn);

        // setup drives the activity through create, start and resume, so the splash's start-up
        // work is already queued when the loop begins.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int shown = 0;
        Dialog dialog = null;
        // The deadline is in wall-clock time, so each pass also sleeps and gives background
        // threads time to answer.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // Running the main looper delivers whatever background work has posted back, which is
            // what lets the splash move on.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The outgoing screen is captured before the switch, so with one dialog shown
                // earlier the files run 1 for the dialog, 2 for the splash and 3 for the new
                // screen.
                show(screen, null, ++shown);
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Passing the intent hands its extras to the new screen, as a real start would.
                screen = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                show(screen, null, ++shown);
                return;
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing against the last dialog shown keeps the same dialog from being printed
            // again on every 50 ms pass.
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                show(screen, dialog, ++shown);
            }
            Thread.sleep(50);
        }
        System.out.println("No further screen after 20 s.");
    }

    /** Prints the visible texts of the screen (or of the dialog over it) and saves a PNG. */
    private static void show(Activity screen, Dialog dialog, int number) throws Exception {
        // For a dialog, its own window is drawn, not the screen beneath it.
        View root = (dialog == null ? screen.getWindow() : dialog.getWindow()).getDecorView();
        // For example, number 2 on SplashActivity with a dialog gives 2-SplashActivity-dialog.
        String name = number + "-" + screen.getClass().getSimpleName() + (dialog == null ? "" : "-dialog");
        System.out.println("=== " + name);
        print(root);
        // The path is relative to the working directory.
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    /**
     * Walks the tree depth first and prints each visible text, or the content description where
     * there is no text.
     */
    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, because the walk returns before
        // reaching its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to its content description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
