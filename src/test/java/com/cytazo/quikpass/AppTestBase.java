package com.cytazo.quikpass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.ApiServer;

/**
 * Runs the app in its host (Robolectric) against the replacement of its server. The server starts
 * in-process once, before Constant reads its address, unless quikpass.base_url already names one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null && System.getProperty("quikpass.base_url") == null) {
            server = ApiServer.start(0);
            System.setProperty("quikpass.base_url", server.baseUrl());
        }
    }

    @Before
    public void resetServer() {
        if (server != null) {
            server.reset();
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does. */
    protected static Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started from " + from, intent != null);
        return start(intent);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
