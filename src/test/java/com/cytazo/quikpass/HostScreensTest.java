/*
 * Robolectric tests for the push service, the event map, the two ticket screens with Bluetooth LE
 * beacon validation, the wheel pickers, the company advert screen and the first screen. The
 * @Before method grants the Bluetooth feature and permissions to every test. Server state is set
 * up and checked through call(), a direct form POST. A beacon sighting is simulated by invoking
 * the scan callbacks registered on the shadow adapter by the screen under test. Wheels are turned
 * with synthetic touch drags, and their labels are read back from the ShadowCanvas text history.
 */
package com.cytazo.quikpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.quikpass.exihibitor.CompanyDetailActivity1;
import com.cytazo.quikpass.fcmnotification.MyFirebaseMessagingService;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DatePickerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.skyfishjy.library.RippleBackground;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** Jobs 25-32: the push service and the screens their host starts. */
public class HostScreensTest extends AppTestBase {

    /**
     * The address the ticket screen treats as a validating beacon; the test sends other addresses
     * to check that they are ignored.
     */
    private static final String KNOWN_BEACON = "00:A0:50:E6:C6:E8";

    /** The device has Bluetooth LE, and the app may use it. */
    @Before
    public void bluetoothDevice() {
        // Without the LE feature and the scan/connect permissions, the ticket screens would not
        // register the scan callbacks that beacon() invokes.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    // Job 25
    @Test
    public void pushMessageShowsNotificationThatOpensHome() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with a body produces exactly one notification whose text is that body.
        service.onMessageReceived(new RemoteMessage("Tech Expo opens at 10"));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Tech Expo opens at 10", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent, once started, must open HomeActivity.
        assertTrue(start(shadowOf(shown.get(0).contentIntent).getSavedIntent()) instanceof HomeActivity);
        // a message with only a data payload shows nothing
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("event_id", "1")));
        // The count is still 1 after the data-only message, so that message posted nothing.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    // Job 26
    @Test
    public void mapListsLiveEventsAndSecondTapOpensThatEventsPass() throws Exception {
        signInWithMobile("9800000001");
        EventLocations map = openMap();
        // Only live events with coordinates get markers, listed in server order.
        assertEquals(Arrays.asList("Tech Expo 2026", "Healthcare Summit 2026"), markerTitles(map));
        TextView marker = marker(map, "Healthcare Summit 2026");
        // The first tap only shows a hint and starts no activity; the second tap on the same
        // marker opens the pass.
        marker.performClick();
        assertEquals("Tap again to generate your pass", ((TextView) map.findViewById(R.id.text_tap)).getText().toString());
        assertNull(shadowOf(map).peekNextStartedActivity());
        marker.performClick();
        waitForPass(next(map, HomeActivity.class), "Healthcare Summit 2026");

        // the map opened again (its marker ids count on): a marker still opens its own event
        EventLocations again = openMap();
        // On a freshly opened map the marker ids continue from the earlier one, so this checks
        // that a tap still maps to its own event.
        marker(again, "Tech Expo 2026").performClick();
        marker(again, "Tech Expo 2026").performClick();
        waitForPass(next(again, HomeActivity.class), "Tech Expo 2026");
        // an event without a latitude adds no marker
        again.responceQue("[{\"event_id\":\"2\",\"event_name\":\"Food & Hospitality Fair\",\"event_lat\":\"\","
                + "\"event_long\":\"77.2430\"}]", Constant.URL_GET_LIVE_EVENT_LOC, "");
        // The injected event has an empty latitude, so the titles stay unchanged.
        assertEquals(Arrays.asList("Tech Expo 2026", "Healthcare Summit 2026"), markerTitles(again));
    }

    // Job 27: the pass, a beacon seen with Bluetooth on, the notification icon
    @Test
    public void ticketIsValidatedOnServerByKnownBeaconOnly() throws Exception {
        // Registering on the server is what lets the pass open and validation change the status.
        register("1", "1");
        openPassFromMap("Tech Expo 2026");
        // Bluetooth is enabled before the ticket starts, so it scans straight away instead of
        // asking to turn Bluetooth on, as the Bluetooth-off test shows it would.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ViewTickets tickets = (ViewTickets) start(new Intent(context(), ViewTickets.class));
        assertEquals("Asha Rao", text(tickets, R.id.textName));
        assertEquals("Kestrel Analytics", text(tickets, R.id.textViewCompany));

        // An unknown address changes nothing, either on screen or on the server, where the status
        // stays "1".
        beacon(ViewTickets.class, "11:22:33:44:55:66");
        assertEquals("Not validated yet", text(tickets, R.id.validate_text));
        assertEquals("1", status("1", "1"));

        // The known address validates: the text changes, an entry pin appears, and the server
        // status moves to "2" asynchronously.
        beacon(ViewTickets.class, KNOWN_BEACON);
        assertEquals("Validated On", text(tickets, R.id.validate_text));
        assertFalse(text(tickets, R.id.entryPin).isEmpty());
        waitUntil(() -> "2".equals(status("1", "1")));
        // A later unknown sighting does not undo validation; the stored flag stays true.
        beacon(ViewTickets.class, "11:22:33:44:55:66");
        assertTrue(PrefrenceUtils.readBoolean(context(), "_pass_validated", false));

        // The notification icon opens HomeActivity on the notifications screen, whose first
        // heading must be the validation notice.
        tickets.findViewById(R.id.notificationImg).performClick();
        assertEquals("Pass validated", firstNotification(next(tickets, HomeActivity.class)));
    }

    // Job 27: the edit icon
    @Test
    public void ticketEditIconStoresChosenNumberOfPersons() throws Exception {
        register("1", "1");
        openPassFromMap("Tech Expo 2026");
        ViewTickets tickets = (ViewTickets) start(new Intent(context(), ViewTickets.class));
        tickets.findViewById(R.id.editPassImg).performClick();
        // The picker dialog and its wheel are created asynchronously, so the test waits until both
        // exist.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.picker_month) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.picker_month);
        // This wheel offers counts from 1 to 3.
        assertEquals(Arrays.asList("1", "2", "3"), drawnTexts(wheel));
        // Turning two items from the first entry selects "3", which the server must then store as
        // no_of_person.
        turn(wheel, 2);
        picker.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "3".equals(call("getRegisterEvent", "user_id", "1")
                .getJSONArray("events").getJSONObject(0).getString("no_of_person")));
    }

    // Job 27: Bluetooth off and the user refuses to turn it on
    @Test
    public void ticketClosesWhenBluetoothStaysOff() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // setup() runs the lifecycle to resumed, and with Bluetooth off the screen asks for it
        // through startActivityForResult.
        ViewTickets tickets = Robolectric.buildActivity(ViewTickets.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertFalse(tickets.isFinishing());
        // Refusing the enable request makes the screen finish.
        shadowOf(tickets).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(tickets.isFinishing());
    }

    // Job 28
    @Test
    public void ticketBackupShowsPassAndValidatesWithRipple() throws Exception {
        register("1", "1");
        openPassFromMap("Tech Expo 2026");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The extra's value is echoed in the visitor pass text, "valid for 2 Adults".
        ViewTicketBackup ticket = (ViewTicketBackup) start(new Intent(context(), ViewTicketBackup.class)
                .putExtra("visitor_pass_counter", "2"));
        assertEquals("Tech Expo 2026", text(ticket, R.id.textEventName));
        assertEquals("Asha Rao", text(ticket, R.id.textName));
        RippleBackground ripple = (RippleBackground) ticket.findViewById(R.id.ripleBg);
        // The ripple runs only after validation, so it must be idle now.
        assertFalse(ripple.isRippleAnimationRunning());

        // This address differs from KNOWN_BEACON yet validates this screen.
        beacon(ViewTicketBackup.class, "00:A0:50:E6:C6:E9");
        assertEquals("Validated On", text(ticket, R.id.validate_text));
        assertEquals("Visitor pass valid for 2 Adults", text(ticket, R.id.visitor_pass));
        // Validation starts the ripple animation.
        assertTrue(ripple.isRippleAnimationRunning());
        waitUntil(() -> "2".equals(status("1", "1")));

        ticket.findViewById(R.id.notificationImg).performClick();
        assertEquals("Pass validated", firstNotification(next(ticket, HomeActivity.class)));
    }

    // Job 29
    @Test
    public void numberDialogHasTwoWheelsOfOneToFourAndReportsSelection() throws Exception {
        // The number dialog is shown during setup, so it is already the latest dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View month = dialog.findViewById(R.id.picker_month);
        // Both wheels offer 1 to 4.
        assertEquals(Arrays.asList("1", "2", "3", "4"), drawnTexts(month));
        assertEquals(Arrays.asList("1", "2", "3", "4"), drawnTexts(dialog.findViewById(R.id.picker_day)));
        turn(month, 2);
        // The private field is read by reflection. A turn of 2 from the first entry stores index
        // 2, not the label "3".
        Field selected = MainActivity.class.getDeclaredField("monthpos");
        selected.setAccessible(true);
        assertEquals(2, selected.getInt(main));
    }

    // Job 30
    @Test
    public void datePickerPicksDateOnWheels() throws Exception {
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class).setup().get();
        // One item on the year wheel moves to next year, keeping today's month and day.
        turn(picker.findViewById(R.id.picker_year), 1);
        picker.findViewById(R.id.btn_confirm).performClick();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR) + 1;
        int month = today.get(Calendar.MONTH);
        // The day is clamped to the target month's length; for example, if today is 29 February
        // and next year is not a leap year, the day becomes 28.
        int day = Math.min(today.get(Calendar.DAY_OF_MONTH),
                new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, so 1 is added to give a calendar month in yyyy-MM-dd.
        String date = String.format(Locale.ROOT, "%d-%02d-%02d", year, month + 1, day);
        assertEquals(date, ShadowToast.getTextOfLatestToast());
        // The same date is returned in the result extra "date", and the activity then finishes.
        assertEquals(date, shadowOf(picker).getResultIntent().getStringExtra("date"));
        assertTrue(picker.isFinishing());
    }

    // Job 31
    @Test
    public void companyDetailScreenShowsEventAdvertPages() throws Exception {
        // event_id 1 selects whose adverts are loaded into the pager.
        ActivityController<CompanyDetailActivity1> screen = Robolectric.buildActivity(CompanyDetailActivity1.class,
                new Intent(context(), CompanyDetailActivity1.class).putExtra("event_id", "1")).setup();
        CompanyDetailActivity1 detail = screen.get();
        assertTrue(detail.findViewById(R.id.text_eventname) instanceof TextView);
        final ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager);
        // The adapter is set once the reply arrives, with two advert pages.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        detail.findViewById(R.id.image_back).performClick();
        assertTrue(detail.isFinishing());

        // once the screen is gone, its adverts slide no more (they slide every 2 s)
        screen.pause().stop().destroy();
        // Idling runs anything already queued, so the count starts after destruction.
        shadowOf(Looper.getMainLooper()).idle();
        final int[] slides = new int[1];
        pages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slides[0]++;
            }
        });
        // Real time passes beyond one 2 s tick; idling then runs any slide the screen still
        // scheduled, which the listener would count.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, slides[0]);
    }

    // Job 32
    @Test
    public void firstScreenOpensOnItsLayout() throws Exception {
        First_screen first = Robolectric.buildActivity(First_screen.class).setup().get();
        View content = ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        // The layout's root must be a vertical LinearLayout.
        assertTrue(content instanceof LinearLayout);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) content).getOrientation());
    }

    private static EventLocations openMap() throws Exception {
        final EventLocations map = (EventLocations) start(new Intent(context(), EventLocations.class));
        // The map is ready once at least one marker exists.
        waitUntil(() -> markerTitles(map).size() > 0);
        return map;
    }

    /** Signs in as Asha, then opens the pass of the event from the map (Bluetooth stays off meanwhile). */
    private static HomeActivity openPassFromMap(String event) throws Exception {
        signInWithMobile("9800000001");
        EventLocations map = openMap();
        marker(map, event).performClick();
        marker(map, event).performClick();
        HomeActivity home = next(map, HomeActivity.class);
        waitForPass(home, event);
        return home;
    }

    private static void waitForPass(final HomeActivity home, final String event) throws Exception {
        waitUntil(() -> {
            Fragment pass = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The pass is ready when the container holds a ViewPassFragment whose title is the
            // event; the view check avoids reading before onCreateView.
            return pass instanceof ViewPassFragment && pass.getView() != null
                    && event.equals(((TextView) pass.getView().findViewById(R.id.vp_event_title)).getText().toString());
        });
    }

    private static List<String> markerTitles(EventLocations map) {
        // The map fragment's view holds one TextView per marker, in the order markers were added.
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < markers.getChildCount(); i++) {
            titles.add(((TextView) markers.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static TextView marker(EventLocations map, String title) {
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // indexOf gives -1 for a missing title, and getChildAt(-1) returns null, so callers get
        // null.
        return (TextView) markers.getChildAt(markerTitles(map).indexOf(title));
    }

    /** A beacon with this address comes in range of the scan that the given screen started. */
    private static void beacon(Class<?> screen, String address) {
        // Only callbacks whose class name starts with the screen's name plus "$" are invoked, that
        // is, the screen's own nested or anonymous classes, so scans left by other screens are not
        // fired. Each gets RSSI -60 and an empty scan record.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            if (scan.getClass().getName().startsWith(screen.getName() + "$")) {
                scan.onLeScan(ShadowBluetoothDevice.newInstance(address), -60, new byte[0]);
            }
        }
        // Idling delivers the UI updates and requests the sighting triggered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a LoopView wheel by the given number of items with a slow drag, then lets it settle. */
    private static void turn(View wheel, int items) {
        // Each item is taken as 18 sp times 2.2. At density 1, that is 39.6 px, so 2 items drag
        // from y 400 up to 320.8.
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f;
        float from = 400f;
        float to = from - items * item;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50f, to, 0));
        // The second move at the same spot 2.9 s later leaves almost no speed at release, so the
        // wheel settles on the dragged item instead of flinging past it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, 50f, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, 50f, to, 0));
        // Three seconds of virtual time let the settle animation finish before the selection is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The texts a view draws when laid out tall enough to show everything. */
    private static List<String> drawnTexts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // The wheel is laid out large enough to draw every label.
        view.layout(0, 0, 300, 1200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 1200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // ShadowCanvas records each drawText call in draw order, so the labels come back top to
        // bottom as the wheel drew them.
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Waits for the notifications screen in home and returns the heading of its first row. */
    private static String firstNotification(final HomeActivity home) throws Exception {
        waitUntil(() -> {
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The adapter is set only after the reply arrives, so its presence means rows can be
            // bound.
            return shown instanceof NotificationBellActivity && shown.getView() != null
                    && ((RecyclerView) shown.getView().findViewById(R.id.listview)).getAdapter() != null;
        });
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView().findViewById(R.id.listview);
        // Layout is needed for the RecyclerView to create child 0, the first row, whose name view
        // holds the heading.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void register(String user, String event) throws Exception {
        // errFlag "0" is the success reply; any other value fails the test at setup.
        assertEquals("0", call("registerEvent", "tag", "register", "user_id", user, "event_id", event).getString("errFlag"));
    }

    private static String status(String user, String event) throws Exception {
        // In these tests the status is "1" before validation and "2" after it.
        return call("getUserEventStatus", "user_id", user, "event_id", event).getString("register_status");
    }

    /** Asks the server directly, as the app does: a form POST, a JSON reply. */
    private static JSONObject call(String name, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Only values are URL-encoded; keys are sent as written.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + name).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole body as one token before it is parsed as a JSON
            // object.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
