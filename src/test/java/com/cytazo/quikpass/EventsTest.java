/*
 * End-to-end tests of the signed-in home activity's events tab, event detail, interest chooser and
 * passes screens, run against the in-process server from AppTestBase. Every test first signs in
 * through signIn, often after seeding the server through server.event, server.registration or
 * post. It then clicks views and uses helpers built on waitUntil (events, row, detail, pass,
 * passList, waitVisible), which pump the main looper until server replies have landed. Tests that
 * stop the server restart it on the same port in a finally block, because the app keeps the base
 * URL that names that port and later tests share the static server.
 */
package com.cytazo.quikpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import stubs.server.ApiServer;

/**
 * Helpers that touch home need signIn to have run first, since only signIn assigns it.
 */
public class EventsTest extends AppTestBase {

    /**
     * Set by signIn; current, row, events, passList and the other view helpers all read through
     * it.
     */
    private HomeActivity home;

    @Before
    public void turnBluetoothOn() {
        // Bluetooth is on by default so opening a pass goes straight to the pass;
        // bluetoothOffAsksToTurnItOn switches it off again inside the test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    // ---- jobs ----

    @Test
    public void eventsTabListsEventsNotInStageZero() throws Exception {
        // The seeded server has events 1, 2 and 4, and none starts in stage zero, so all three are
        // listed.
        signIn();
        ListView list = events();
        // Three rows means no event was dropped or duplicated.
        assertEquals(3, list.getAdapter().getCount());
        // texts walks each card in view order: month, day, weekday, name, venue, type, then
        // status.
        assertEquals(Arrays.asList("Dec", "15", "Tue", "Tech Expo 2026", "International Exhibition Centre, Bengaluru",
                "TRADE SHOW", "LIVE"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("Feb", "5", "Fri", "Food & Hospitality Fair", "Pragati Maidan, New Delhi",
                "TRADE SHOW", "UPCOMING"), texts(list.getAdapter().getView(1, null, list)));
        // Only the name, at index 3 of the card's texts, is checked for the third event.
        assertEquals("Healthcare Summit 2026", texts(list.getAdapter().getView(2, null, list)).get(3));
        // A LIVE status and an UPCOMING status must be drawn in different colours, and each is
        // compared with its exact parsed value.
        assertEquals(Color.parseColor("#86a738"), ((TextView) row("Tech Expo 2026").findViewById(R.id.statusEv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#686766"), ((TextView) row("Food & Hospitality Fair").findViewById(R.id.statusEv)).getCurrentTextColor());
    }

    /**
     * The server stops only after a first load has succeeded, so the empty text must come from a
     * later failed fetch.
     */
    @Test
    public void eventsTabWithTheServerUnreachableSaysNoEventsFound() throws Exception {
        signIn();
        events();
        // Saved so the replacement server listens where the app's stored base URL still points.
        int port = server.port();
        server.stop();
        try {
            // Leaving for another tab and coming back makes the events tab ask the server again,
            // and this time the call fails.
            home.findViewById(R.id.navigation_quikconnect).performClick();
            home.findViewById(R.id.navigation_events).performClick();
            idle();
            TextView error = (TextView) home.findViewById(R.id.errorTv);
            waitVisible(error);
            assertEquals("No Event's Found.", error.getText().toString());
        } finally {
            // Replacing the static field lets the next test's resetServer reach a live server.
            server = ApiServer.start(port);
        }
    }

    @Test
    public void eventsTabWithEveryEventInStageZeroSaysNoEventsFound() throws Exception {
        // Moving all three seeded events to stage zero leaves nothing to list, even though the
        // server answers.
        for (String id : new String[]{"1", "2", "4"}) {
            server.event(id).put("event_stage", "0");
        }
        signIn();
        TextView error = (TextView) home.findViewById(R.id.errorTv);
        waitVisible(error);
        assertEquals("No Event's Found.", error.getText().toString());
        // getLatestDialog must be the loading dialog here; once the reply arrives it must have
        // been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventDetailShowsTheServersEventAndSlidesItsAdverts() throws Exception {
        signIn();
        events();
        // The card comes from row, a view built fresh by the adapter, and its click still opens
        // the event.
        row("Tech Expo 2026").performClick();
        // Runs the detail fragment's transaction at once, so the dates handed over by the list can
        // be read before any server reply.
        home.getSupportFragmentManager().executePendingTransactions();
        // Before the server answers, the dates the list handed over (start to end, once each).
        assertEquals("15 Dec 2026 to 18 Dec 2026", text(R.id.event_date));
        // detail waits for the server's dates, and by then the fragment has already learned this
        // user is not registered.
        final View detail = detail();
        assertEquals("Tech Expo 2026", text(R.id.text_eventname));
        assertEquals("2026-12-15 to 2026-12-18", text(R.id.event_date));
        assertEquals("International Exhibition Centre, Bengaluru", text(R.id.text_address));
        assertEquals("Three days of cloud, AI and IoT exhibitors.", text(R.id.text_description));
        // Event 1 is open for registration and the user has no registration, so the button invites
        // one and no pass button shows.
        assertEquals("Tap to Register", text(R.id.button_visitorreg));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_view_pass).getVisibility());
        final ViewPager adverts = (ViewPager) detail.findViewById(R.id.viewpager);
        // The advert adapter arrives later than the event fields, so the page count is waited for
        // on its own.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adverts.getAdapter() != null && adverts.getAdapter().getCount() == 2;
            }
        });
        // Reaching page 1 with no touch from the test shows the pager slides by itself.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adverts.getCurrentItem() == 1;
            }
        });

        // The next event opened shows its own advert pages in its own pager.
        detail.findViewById(R.id.image_back).performClick();
        idle();
        // The closed detail's pager slides no more (a slide comes every 2 s).
        int shown = adverts.getCurrentItem();
        // Watches for 2.5 s, longer than one 2 s slide, and asserts the page never changes.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            assertEquals(shown, adverts.getCurrentItem());
        }
        events();
        row("Healthcare Summit 2026").performClick();
        // detail waits again, because the new fragment first shows the dates handed over by the
        // list.
        final ViewPager next = (ViewPager) detail().findViewById(R.id.viewpager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.getAdapter() != null && next.getAdapter().getCount() == 2;
            }
        });
        // Both advert pages of the second event are attached as children of its own pager.
        assertEquals(2, next.getChildCount());
    }

    @Test
    public void registeringWithChosenInterestsStoresItAndOpensThePass() throws Exception {
        // Event 1 has four interests on the server: Cloud, AI, IoT and Security.
        signIn();
        events();
        row("Tech Expo 2026").performClick();
        detail().findViewById(R.id.button_visitorreg).performClick();
        idle();
        // Closed with its cancel icon, the chooser can be opened again.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_cancel).performClick();
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.button_visitorreg).getVisibility());
        // Opening the chooser a second time must build a fresh dialog, so getLatestDialog is read
        // again afterwards.
        current().getView().findViewById(R.id.button_visitorreg).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView interests = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // The chooser lists the interests in the order the server stores them.
        assertEquals(Arrays.asList("Cloud", "AI", "IoT", "Security"), texts(interests));
        dialog.findViewById(R.id.button_submit).performClick();
        // Submitting with nothing checked is refused with a toast, and no call is made.
        assertEquals("Please choose interest", ShadowToast.getTextOfLatestToast());
        // Rows 1 and 3 are AI and Security, which gives the list expected on the server.
        interests.getChildAt(1).findViewById(R.id.checkbox).performClick();
        interests.getChildAt(3).findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.button_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pass opens only after the server has accepted the registration, so the wait
                // also covers the network call.
                return current() instanceof ViewPassFragment;
            }
        });
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // registration takes the user id first and the event id second; the chosen interests are
        // stored as one bracketed, comma-joined string.
        assertEquals("[AI, Security]", server.registration("1", "1").get("register_visitor_interest"));
        // Status 1 is the value a registered but not yet validated pass holds throughout these
        // tests.
        assertEquals("1", server.registration("1", "1").get("register_status"));
        // Waits for the pass to load its event before the status label is read.
        pass();
        assertEquals("Registered On", text(R.id.valdiation_Status));
    }

    @Test
    public void aChosenInterestStaysChosenAndOnItsOwnRowWhileTheChooserScrolls() throws Exception {
        // Builds 60 interests, Cloud followed by Topic 1 to Topic 59, so the chooser has to scroll
        // and reuse its rows.
        StringBuilder many = new StringBuilder("Cloud");
        for (int i = 1; i < 60; i++) {
            many.append(",Topic ").append(i);
        }
        server.event("1").put("event_visitor_interest", many.toString());
        signIn();
        events();
        row("Tech Expo 2026").performClick();
        detail().findViewById(R.id.button_visitorreg).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView interests = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        interests.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Each scroll step moves exactly one row height, so over 30 steps the checked row leaves
        // the screen and recycled rows come back.
        int row = interests.getChildAt(0).getHeight();
        for (int i = 0; i < 30; i++) {
            interests.scrollBy(0, row);
            idle();
            for (int j = 0; j < interests.getChildCount(); j++) {
                CheckBox box = (CheckBox) interests.getChildAt(j).findViewById(R.id.checkbox);
                // A row's box must be checked exactly when its text is Cloud; a recycled row still
                // checked from Cloud's state would fail here.
                assertEquals(texts(interests.getChildAt(j)).contains("Cloud"), box.isChecked());
            }
        }
        dialog.findViewById(R.id.button_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No pass wait is used here; the test only waits until the server holds a
                // registration.
                return server.registration("1", "1") != null;
            }
        });
        // Cloud stays the only choice even though its row was off-screen at submit time.
        assertEquals("[Cloud]", server.registration("1", "1").get("register_visitor_interest"));
    }

    @Test
    public void registeringWithTheServerUnreachableSaysSoAndKeepsTheChooser() throws Exception {
        signIn();
        events();
        row("Tech Expo 2026").performClick();
        detail().findViewById(R.id.button_visitorreg).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((RecyclerView) chooser.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        int port = server.port();
        // The server stops only after the chooser is open, so the only failing call is the
        // registration.
        server.stop();
        try {
            chooser.findViewById(R.id.button_submit).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The failure toast is awaited, not asserted at once, because the failed call
                    // reports back through the main looper.
                    return "Registration failed, please try again".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The progress dialog must be gone, while the chooser stays open so the user can
            // submit again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(chooser.isShowing());
        } finally {
            server = ApiServer.start(port);
        }
    }

    @Test
    public void viewPassShowsEventUserAndRegistrationTime() throws Exception {
        // Registers user 1 for event 1 before sign-in, so the app first sees it already
        // registered.
        post("registerEvent", "1");
        // Sets a known creation time, which the pass renders as 12:30 PM, 20 Nov.
        server.registration("1", "1").put("register_create_time", "2026-11-20 12:30:00");
        signIn();
        events();
        row("Tech Expo 2026").performClick();
        final View detail = detail();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The register state comes from its own server call, so the pass button is waited
                // for separately.
                return detail.findViewById(R.id.btn_view_pass).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_exhibitor).getVisibility());
        // A registered user gets the pass and exhibitor buttons instead of the register button.
        assertEquals(View.GONE, detail.findViewById(R.id.button_visitorreg).getVisibility());
        detail.findViewById(R.id.btn_view_pass).performClick();
        View pass = pass();
        assertEquals("Tech Expo 2026", text(R.id.vp_event_title));
        assertEquals("International Exhibition Centre, Bengaluru", text(R.id.vp_event_address));
        assertEquals("2026-12-15 to 2026-12-18", text(R.id.show_date_tv));
        // The show date and time come from the event; the name, designation and company below come
        // from the user's server profile.
        assertEquals("10:00:00 to 18:00:00", text(R.id.show_time_tv));
        assertEquals("Asha Rao", text(R.id.userName));
        assertEquals("Product Manager", text(R.id.designation));
        assertEquals("Kestrel Analytics", text(R.id.vp_company));
        assertEquals("Registered On", text(R.id.valdiation_Status));
        assertEquals("12:30 PM, 20 Nov", text(R.id.date_time));
        assertEquals(View.VISIBLE, pass.findViewById(R.id.reachVenue).getVisibility());
        final ViewPager adverts = (ViewPager) pass.findViewById(R.id.pass_view_pager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pass has its own advert pager, loaded separately, with the same two pages.
                return adverts.getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void aKnownBeaconValidatesThePassAndMovesItToValidated() throws Exception {
        // A registered but not yet validated pass lands in the first passes list.
        post("registerEvent", "1");
        signIn();
        passesTab();
        RecyclerView notValidated = passList(R.id.recycler_view_history1);
        notValidated.getChildAt(0).performClick();
        pass();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Opening the pass starts exactly one LE scan, and the test drives that scan's callback by
        // hand.
        assertEquals(1, shadowOf(bluetooth).getLeScanCallbacks().size());
        BluetoothAdapter.LeScanCallback scan = shadowOf(bluetooth).getLeScanCallbacks().iterator().next();
        // A device at any other address is ignored: the label and the server status both stay at
        // registered.
        scan.onLeScan(beacon("11:22:33:44:55:66", "Speaker"), -60, new byte[0]);
        idle();
        assertEquals("Registered On", text(R.id.valdiation_Status));
        assertEquals("1", server.registration("1", "1").get("register_status"));
        // The app treats this address as the venue beacon; the device name plays no part in the
        // checks.
        scan.onLeScan(beacon("00:A0:50:E6:C6:E9", "Hall beacon"), -60, new byte[0]);
        idle();
        assertEquals("Validated On", text(R.id.valdiation_Status));
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.circle_check_box).getVisibility());
        final RecyclerView validated = (RecyclerView) home.findViewById(R.id.recycler_view_history);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The validated list refreshes from the server, so its single row is awaited.
                return validated.getAdapter() != null && validated.getAdapter().getItemCount() == 1;
            }
        });
        // Validation raises the server's status from 1 to 2.
        assertEquals("2", server.registration("1", "1").get("register_status"));
        // With its only pass validated, the not-validated page shows its empty text.
        assertEquals(View.VISIBLE, pages().getItem(0).getView().findViewById(R.id.pass_nt_found_tv).getVisibility());
        current().getView().findViewById(R.id.back_icon).performClick();
        idle();
        // Back on the passes tab, the validated list's first row starts with the event name.
        assertEquals("Tech Expo 2026", texts(passList(R.id.recycler_view_history).getChildAt(0)).get(0));
    }

    @Test
    public void aPassWhoseServerGoesAwayLeavesNoBlockingProgress() throws Exception {
        post("registerEvent", "1");
        signIn();
        passesTab();
        RecyclerView notValidated = passList(R.id.recycler_view_history1);
        // Background calls run only when the test runs them, so the server can go between two.
        final List<Runnable> background = new ArrayList<Runnable>();
        // Every AsyncTask goes into this queue instead of running, so the test decides when each
        // call reaches the server.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable call) {
                background.add(call);
            }
        });
        int port = server.port();
        try {
            // The pass fragment queues its first background call as it is created.
            notValidated.getChildAt(0).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            // The loop in between lets the results of the first calls post follow-up work, which
            // the second runAll then runs.
            runAll(background);
            idle();
            runAll(background); // the pass has its registration
            // Stopped after the registration is loaded, so whatever call comes next fails.
            server.stop();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Success means no dialog the user cannot cancel is still up after the
                    // failure.
                    return !blockingDialogShown();
                }
            });
            // Opened again with the server still gone, its first call fails too.
            home.onBackPressed();
            idle();
            // Same row, new pass fragment; this time its first call already fails.
            notValidated.getChildAt(0).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            runAll(background);
            idle();
            runAll(background);
            idle();
            // Checked once rather than awaited, because every queued call has run by this point.
            assertFalse(blockingDialogShown());
        } finally {
            server = ApiServer.start(port);
        }
    }

    @Test
    public void passesTabListsBothKindsAndATappedPassShowsItsOwnDate() throws Exception {
        // Two registrations, for events 1 and 4, with different creation times, so each row and
        // each pass date can be told apart.
        post("registerEvent", "1");
        post("registerEvent", "4");
        server.registration("1", "1").put("register_create_time", "2026-11-01 12:15:00");
        server.registration("1", "4").put("register_create_time", "2026-11-02 09:45:00");
        signIn();
        passesTab();
        RecyclerView notValidated = passList(R.id.recycler_view_history1);
        // A not-validated row shows the event name and only the date part of its creation time.
        assertEquals(Arrays.asList("Tech Expo 2026", "2026-11-01"), texts(notValidated.getChildAt(0)));
        assertEquals(Arrays.asList("Healthcare Summit 2026", "2026-11-02"), texts(notValidated.getChildAt(1)));
        // The validated page is empty until the beacon posts below.
        waitVisible(pages().getItem(1).getView().findViewById(R.id.pass_nt_found_tv));
        notValidated.getChildAt(0).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Read right after the transaction, before any reply, so the date must come from the
        // tapped row itself.
        assertEquals("12:15 PM, 1 Nov", text(R.id.date_time));
        assertPassFillsTheWindow();
        // Back must restore the bottom navigation, the toolbar and the passes layout that the pass
        // hid.
        home.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, home.getNavigation().getVisibility());
        assertEquals(View.VISIBLE, home.getToolbar().getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.passes_layout).getVisibility());

        // Validates both passes on the server, as a second device would, and then sets the update
        // times the validated list shows.
        post("validateBeacon", "1");
        post("validateBeacon", "4");
        server.registration("1", "1").put("register_update_time", "2026-12-15 12:05:00");
        server.registration("1", "4").put("register_update_time", "2026-12-16 10:20:00");
        // Opening the tab again reloads both lists with the new statuses.
        passesTab();
        ((TabLayout) home.findViewById(R.id.passes_tabs)).getTabAt(1).select();
        RecyclerView validated = passList(R.id.recycler_view_history);
        // A validated row shows the date part of its update time, not of its creation time.
        assertEquals(Arrays.asList("Tech Expo 2026", "2026-12-15"), texts(validated.getChildAt(0)));
        validated.getChildAt(0).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Validated On", text(R.id.valdiation_Status));
        // Shown before the server answers, it is already the update time, and it stays the same
        // after pass loads.
        assertEquals("12:05 PM, 15 Dec", text(R.id.date_time));
        pass();
        assertEquals("12:05 PM, 15 Dec", text(R.id.date_time));
        assertPassFillsTheWindow();
    }

    // ---- branches ----

    @Test
    public void registerButtonFollowsEventStageAndShowingInterestOpensNoPass() throws Exception {
        signIn();
        events();
        // Event 2 is at a stage where the button shows interest instead of registering.
        row("Food & Hospitality Fair").performClick();
        View detail = detail();
        assertEquals("Tap to Show Interest", text(R.id.button_visitorreg));
        detail.findViewById(R.id.button_visitorreg).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView interests = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // This chooser lists event 2's own interests, not event 1's.
        assertEquals(Arrays.asList("Catering", "Equipment", "Beverages"), texts(interests));
        interests.getChildAt(0).findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.button_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Thank you for showing interest".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(dialog.isShowing());
        // Showing interest opens no pass; the detail stays the current fragment.
        assertTrue(current() instanceof EventDetailFragment);
        // The interest is stored as a registration of user 1 under event 2.
        assertEquals("[Catering]", server.registration("1", "2").get("register_visitor_interest"));
        detail.findViewById(R.id.image_back).performClick();
        idle();
        events();
        row("Food & Hospitality Fair").performClick();
        View again = detail();
        // Once interest has been shown, reopening the event hides the register, pass and exhibitor
        // buttons alike.
        assertEquals(View.GONE, again.findViewById(R.id.button_visitorreg).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_view_pass).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_exhibitor).getVisibility());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        // Switched off after the @Before switched it on, and before sign-in.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        post("registerEvent", "1");
        signIn();
        passesTab();
        passList(R.id.recycler_view_history1).getChildAt(0).performClick();
        idle();
        // Opening a pass with Bluetooth off asks, for a result, that Bluetooth be enabled.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void passesTabWithNoPassesShowsTheEmptyTexts() throws Exception {
        // No registrations are seeded, so both pass lists come back empty.
        signIn();
        passesTab();
        Fragment notValidated = pages().getItem(0);
        Fragment validated = pages().getItem(1);
        // passList cannot be used here, since it waits for at least one row; the empty texts are
        // awaited on the pages instead.
        waitVisible(notValidated.getView().findViewById(R.id.pass_nt_found_tv));
        waitVisible(validated.getView().findViewById(R.id.pass_nt_found_tv));
        assertEquals("No passes found", ((TextView) notValidated.getView().findViewById(R.id.pass_nt_found_tv)).getText());
        assertEquals("No validated passes yet", ((TextView) validated.getView().findViewById(R.id.pass_nt_found_tv)).getText());
        // The empty not-validated list is hidden, not shown with no rows.
        assertEquals(View.GONE, notValidated.getView().findViewById(R.id.recycler_view_history1).getVisibility());
    }

    // ---- helpers ----

    private void signIn() throws Exception {
        // Every test signs in as this same mobile number; post and the registration lookups use
        // user id 1.
        home = (HomeActivity) signInWithMobile("9800000001");
        // The phone's own identity, which the app sends with pass calls.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    /**
     * Runs only the tasks already queued on the main looper; work still on the network is not
     * waited for.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a pass change for user 1 to the server, as another device would. */
    private static void post(String endpoint, String eventId) throws Exception {
        // Talks to the server directly over HTTP, bypassing the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        // The body is form-encoded with a fixed user id of 1 and the given event id.
        c.getOutputStream().write(("user_id=1&event_id=" + eventId).getBytes("UTF-8"));
        // Reading the response code sends the request; anything but 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /**
     * Runs the queue first in, first out, and keeps going until it is empty, so tasks queued by
     * earlier tasks also run.
     */
    private static void runAll(List<Runnable> calls) {
        while (!calls.isEmpty()) {
            calls.remove(0).run();
        }
    }

    /** Whether a dialog the user cannot dismiss is up. */
    private static boolean blockingDialogShown() {
        // Cancelable dialogs such as the interest chooser do not count; only a dialog that is
        // showing and not cancelable does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shadowOf(d).isCancelable()) {
                return true;
            }
        }
        return false;
    }

    private static BluetoothDevice beacon(String address, String name) {
        // The device is built from its address alone, so onLeScan can report an address the app
        // will check.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The name is set through the shadow, since a remote device's name cannot be set through
        // the Android API.
        ShadowBluetoothDevice shadow = (ShadowBluetoothDevice) org.robolectric.shadow.api.Shadow.extract(device);
        shadow.setName(name);
        return device;
    }

    /**
     * Gives up through waitUntil's timeout if the view is never made visible.
     */
    private static void waitVisible(final View view) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The fragment now in home's container, which changes as the detail and pass screens open and
     * close.
     */
    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Throws if the current fragment has no view yet; callers wait for one first.
     */
    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns only after the adapter has at least one event, so it cannot be used for an empty
     * list.
     */
    private ListView events() throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.card_listView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    /** The event's card as the list builds it; tapping it opens the event. */
    private View row(String name) {
        // Returns a new view from the adapter, not the attached child, so the card is read as
        // built.
        ListView list = (ListView) home.findViewById(R.id.card_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches a whole text exactly; a partial name finds no card.
            if (texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no event " + name);
    }

    /** Waits until the event detail has the server's event info (its register state came first). */
    private View detail() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list hands over dates such as 15 Dec 2026, while the server sends
                // 2026-12-15; a date starting with 20 means the server's info has arrived.
                return current() instanceof EventDetailFragment && current().getView() != null
                        && text(R.id.event_date).startsWith("20");
            }
        });
        return current().getView();
    }

    /** Waits until the pass shows the server's event. */
    private View pass() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty event title means the pass's own server call has come back.
                return current() instanceof ViewPassFragment && current().getView() != null
                        && text(R.id.vp_event_title).length() > 0;
            }
        });
        return current().getView();
    }

    /** Once the pass's panel has slid up, its date line lies inside the window, under no home toolbar. */
    private void assertPassFillsTheWindow() {
        // Idles for one second so the panel's slide-up animation can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, home.getToolbar().getVisibility());
        View date = current().getView().findViewById(R.id.date_time);
        int[] at = new int[2];
        date.getLocationInWindow(at);
        // The bottom edge of the date line must be no lower than the window's decor view, so the
        // line lies inside the window.
        assertTrue(at[1] + date.getHeight() <= home.getWindow().getDecorView().getHeight());
    }

    private void passesTab() throws Exception {
        // Switches to the passes tab and runs the queued work, without waiting on the network.
        home.findViewById(R.id.navigation_passes).performClick();
        idle();
    }

    private ViewPagerAdapter1 pages() {
        // Page 0 holds the not-validated passes and page 1 the validated ones.
        return (ViewPagerAdapter1) ((ViewPager) home.findViewById(R.id.passes_viewpager)).getAdapter();
    }

    private RecyclerView passList(int id) throws Exception {
        final RecyclerView list = (RecyclerView) home.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an adapter and at least one attached row, so an empty list times out
                // here.
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /** The visible texts under a view, in order. */
    private static List<String> texts(View v) {
        // Walks depth-first, adding each view's own text before its children's, so the order
        // matches the layout.
        List<String> out = new ArrayList<String>();
        // A CheckBox is a TextView but is skipped, so a chooser row yields only its label; only
        // the view's own visibility is checked.
        if (v instanceof TextView && !(v instanceof CheckBox) && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        // Children are visited even when the group is hidden, so a visible text inside a gone
        // parent still counts.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
