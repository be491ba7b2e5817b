/*
 * Base of the SDK's Robolectric tests. JUnit runs this class's setup before any subclass's setup,
 * so every test starts with reset SDK statics and a running replacement server. settle and await
 * wait out background work, and deliver plays the host's part for a push-service message.
 */
package com.obsalio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.melveren.tivibucep.MainLooper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.ReplacementServer;

/**
 * What the SDK's tests share. The SDK keeps its state in statics, which outlive a test under
 * Robolectric: each test starts them as a new process would, then calls Obsalio.init as the
 * application does. The replacement server answers.
 */
abstract class SdkTest {

    Application app;

    @Before
    public final void startSdkAsNewProcess() throws Exception {
        // Returns the shared server; BackendOverride takes its HttpServer from the same call.
        ReplacementServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        // the SDK's start in the application (under the statics of an earlier test) settles first
        settle();
        set(ObsalioLocalSession.class, "localSession", null);
        set(AppLifeCycleTracker.class, "TRACKER", null);
        set(AppConfig.class, "appConfig", new AppConfig());
        set(SessionManager.class, "connectionHandler", null);
        set(SessionManager.class, "connectivityListener", new NetworkConnectivityListener());
        set(ObsalioEvent.class, "connectionHandler", null);
        set(ObsalioEvent.class, "connectivityListener", null);
        set(ObsalioPopupService.class, "DESERVED_EVENT_POPUPS", new HashMap());
        set(ObsalioPopupService.class, "SERVICE_USED", false);
        set(ObsalioPopupService.class, "appMovedToBackground", false);
        set(ObsalioPopupService.class, "serviceCallInProgress", true);
        set(ObsalioPopupService.class, "mListener", null);
        set(ObsalioIntentService.class, "pushType", null);
    }

    /** Waits for the SDK's background work started so far, then runs what it handed to the main looper. */
    static void settle() throws Exception {
        CountDownLatch settled = new CountDownLatch(1);
        // The serial executor runs tasks in the order they were queued, so the latch counts down
        // only after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(settled::countDown);
        // After 15 seconds the method goes on without failing.
        settled.await(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver is allowed only for static fields.
        field.set(null, value);
    }

    /** Drives the main looper (where background work reports back) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        MainLooper.until(15, condition);
    }

    /**
     * The host's part for a message from the push service (GCM): the ordered broadcast to the
     * app's receiver, then the run of the service that the receiver started.
     */
    void deliver(Intent message) {
        // The package category is added to the caller's own intent, so the intent leaves deliver
        // changed.
        app.sendOrderedBroadcast(message.addCategory(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // If the receiver started several services, the last one for the SDK's intent service
            // is the one that runs.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ObsalioIntentService.class.getName())) {
                started = intent;
            }
        }
        // Cleared before the run, so the started services a test reads afterwards are only those
        // that the handling started.
        shadowOf(app).clearStartedServices();
        // onHandleIntent is called directly on the test thread, so the handling has finished when
        // deliver returns.
        Robolectric.buildService(ObsalioIntentService.class, started).create().get().onHandleIntent(started);
    }
}
