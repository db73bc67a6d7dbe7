package com.cytazo.quikpass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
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

    /** Waits until the given activity asks for an activity of the given type, then starts that one. */
    protected static <T extends Activity> T next(final Activity from, final Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(start(found[0]));
    }

    /** Signs in from the launcher as a user does: India, the mobile number, then the code the server sent. */
    protected static Activity signInWithMobile(String mobile) throws Exception {
        Mobile launcher = (Mobile) launch();
        chooseCountry(launcher, "India");
        ((EditText) launcher.findViewById(R.id.editTextMobile)).setText(mobile);
        launcher.findViewById(R.id.buttonMobile).performClick();
        return enterCode(next(launcher, ValidateOtp.class), mobile);
    }

    protected static void chooseCountry(Mobile launcher, String country) {
        Spinner countries = (Spinner) launcher.findViewById(R.id.spinnerCountry);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().equals(country)) {
                countries.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        launcher.findViewById(R.id.buttonCountry).performClick();
    }

    /** Types the code the server holds for the user and verifies it; returns the screen that opens. */
    protected static Activity enterCode(final ValidateOtp validate, final String user) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(user) != null;
            }
        });
        ((EditText) validate.findViewById(R.id.editTextOtp)).setText(server.lastCode(user));
        validate.findViewById(R.id.buttonVerify).performClick();
        final Activity[] opened = new Activity[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Intent intent = shadowOf(validate).peekNextStartedActivity();
                if (intent != null) {
                    opened[0] = start(shadowOf(validate).getNextStartedActivity());
                }
                return opened[0] != null;
            }
        });
        return opened[0];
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
