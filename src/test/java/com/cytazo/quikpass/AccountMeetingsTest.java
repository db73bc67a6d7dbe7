/*
 * Drives the app under Robolectric through the account tab, profile editing and QuikConnect
 * meeting requests between the two seeded users, checking both the screens and what the test
 * server stored. Tests sign in with home and move around with tab and page, which select
 * bottom-navigation items or QuikConnect tabs and then find the resumed, visible fragment through
 * shown. Server state is set up and read back with call, which posts form requests straight to the
 * server and bypasses the UI. Screens fill in asynchronously, so checks on rows, toasts and
 * contact screens are wrapped in waitUntil conditions. idle drains the main looper after clicks,
 * so posted work runs before the asserts.
 */
package com.cytazo.quikpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cytazo.quikpass.fragment.EditUserDetailFragment;
import com.cytazo.quikpass.fragment.UserInfoFragment;
import com.cytazo.quikpass.fragment.WebviewActivity;
import com.cytazo.quikpass.quiconnect.ExhibitorInfo;
import com.cytazo.quikpass.quiconnect.QuikConnectFragment;
import com.cytazo.quikpass.quiconnect.ReceivedRequestFragment;
import com.cytazo.quikpass.quiconnect.ScanMeetingQR;
import com.cytazo.quikpass.quiconnect.SentRequestFragment;
import com.cytazo.quikpass.quiconnect.ShowMeetingQR;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Jobs 18-24: the account tab, profile editing and QuikConnect meetings between Asha (1) and Vikram (2). */
public class AccountMeetingsTest extends AppTestBase {

    /**
     * Mobile number of the user whose server id is "1" (the profile("1") reads in job19 match this
     * account).
     */
    private static final String ASHA = "9800000001";
    /**
     * Mobile number of the user whose server id is "2", the receiver in request("1", "2").
     */
    private static final String VIKRAM = "9800000002";
    /**
     * Meeting time text the tests both send with request and expect from scanAndPick, so the two
     * paths produce the same string.
     */
    private static final String TIME = "10:30 AM, Tue, 15 Dec 2026";

    /** Android creates the manifest's content providers (the Facebook SDK's start-up) as the app starts; the host, on first use. */
    @Test
    public void job18AccountTabShowsUserHelpPagesAndSignsOut() throws Exception {
        HomeActivity home = home(ASHA);
        View account = tab(home, R.id.navigation_account, UserInfoFragment.class).getView();
        assertEquals("Asha Rao", text(account, R.id.text_name));
        assertEquals(ASHA, text(account, R.id.textMobile));

        // The help click sends a mail intent, so a matching mail activity must be registered first
        // or the strict intent check set here would stop it starting.
        plainMailAppOnly();
        account.findViewById(R.id.helplayout).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("Quikpass - Android Support 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The expected body has two spaces between the first and last name, while the account tab
        // shows them with one.
        assertTrue(body, body.contains("Name:Asha  Rao\nMobile:" + ASHA + "\nEmail Id:asha.rao@example.com"));

        account.findViewById(R.id.aboutuslayout).performClick();
        assertPage(next(home, WebviewActivity.class), "About Us", "https://www.vendor.example/#about");
        account.findViewById(R.id.privacypolicylayout).performClick();
        assertPage(next(home, WebviewActivity.class), "Privacy Policy", "https://www.vendor.example/assets/privacy.pdf");

        // After signing out, a fresh launch must stay open on the sign-in screen with the country
        // picker showing, which shows the session did not survive.
        signOut(home);
        Mobile again = (Mobile) launch();
        assertFalse(again.isFinishing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.countryLayout).getVisibility());
    }

    @Test
    public void job19EditProfileSuggestsSavesAndBackLeavesUnchanged() throws Exception {
        HomeActivity home = home(ASHA);
        View edit = openEdit(home);
        ((EditText) edit.findViewById(R.id.editTextFirstName)).setText("Ash");
        // Back without saving; both the screen and the server profile are then checked to still
        // hold the old first name.
        edit.findViewById(R.id.account_bck_img).performClick();
        idle();
        assertEquals("Asha Rao", text(shown(home, UserInfoFragment.class).getView(), R.id.text_name));
        assertEquals("Asha", profile("1").getString("first_name"));

        edit = openEdit(home);
        assertEquals("Asha", text(edit, R.id.editTextFirstName));
        assertEquals("Rao", text(edit, R.id.editTextLastName));
        assertEquals("asha.rao@example.com", text(edit, R.id.editTextEmail));
        assertEquals(ASHA, text(edit, R.id.editTextMobileNum));
        assertEquals("Kestrel Analytics", text(edit, R.id.editTextCompany));
        assertEquals("Product Manager", text(edit, R.id.et_designation));
        final AutoCompleteTextView industry = (AutoCompleteTextView) edit.findViewById(R.id.industry_spinner);
        final AutoCompleteTextView country = (AutoCompleteTextView) edit.findViewById(R.id.country_spinner);
        // The industry and country adapters are set asynchronously, so typing before they exist
        // would give no suggestions to check.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return industry.getAdapter() != null && country.getAdapter() != null;
            }
        });
        assertEquals("India", country.getText().toString());
        // Suggestions as the user types.
        industry.setText("Manu");
        country.setText("Sing");
        // has treats a null adapter as no match, so the condition just keeps failing until
        // filtering has produced results.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(industry.getAdapter(), "Manufacturing") && has(country.getAdapter(), "Singapore");
            }
        });

        ((EditText) edit.findViewById(R.id.editTextEmail)).setText("asha@kestrel.example");
        ((EditText) edit.findViewById(R.id.editTextLastName)).setText("Rao-Iyer");
        ((EditText) edit.findViewById(R.id.et_designation)).setText("Head of Product");
        ((EditText) edit.findViewById(R.id.editTextMobileNum)).setText("9800000011");
        industry.setText("Manufacturing");
        country.setText("Singapore");
        edit.findViewById(R.id.btn_save).performClick();
        waitForToast("Updated successfully");
        idle();

        // The saved values are read back from the server, not from the screen, to prove the save
        // reached storage.
        JSONObject stored = profile("1");
        assertEquals("asha@kestrel.example", stored.getString("email"));
        assertEquals("Rao-Iyer", stored.getString("last_name"));
        assertEquals("Head of Product", stored.getString("designation"));
        assertEquals("Manufacturing", stored.getString("industry"));
        assertEquals("Singapore", stored.getString("country"));
        assertEquals("9800000011", stored.getString("mobile"));
        // The stored profile: the Account tab reads the stored name and mobile, the help mail the stored email.
        View account = shown(home, UserInfoFragment.class).getView();
        assertEquals("Asha Rao-Iyer", text(account, R.id.text_name));
        assertEquals("9800000011", text(account, R.id.textMobile));
        account.findViewById(R.id.helplayout).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("Email Id:asha@kestrel.example"));
    }

    /**
     * The save is expected to be refused because the email belongs to the other seeded user.
     * Reopening the editor after backing out must show the stored company, not the blanked field.
     */
    @Test
    public void rejectedSaveLeavesTheSavedProfileToReopen() throws Exception {
        HomeActivity home = home(ASHA);
        View edit = openEdit(home);
        ((EditText) edit.findViewById(R.id.editTextCompany)).setText("");
        ((EditText) edit.findViewById(R.id.editTextEmail)).setText("vikram.mehta@example.com");
        edit.findViewById(R.id.btn_save).performClick();
        waitForToast("Email already registered");
        edit.findViewById(R.id.account_bck_img).performClick();
        idle();
        assertEquals("Kestrel Analytics", text(openEdit(home), R.id.editTextCompany));
    }

    @Test
    public void job20ReceivedRequestIsAcceptedAndStored() throws Exception {
        // The request from user 1 to user 2 is made directly on the server, so user 2's received
        // page starts with exactly one row.
        request("1", "2");
        HomeActivity home = home(VIKRAM);
        View row = row(page(home, ReceivedRequestFragment.class, 1), 0);
        assertEquals("Asha Rao", text(row, R.id.name));
        assertEquals("Product Manager - Kestrel Analytics", text(row, R.id.designation));
        assertEquals("Scheduled at " + TIME, text(row, R.id.time));
        assertEquals("Accept", shownText(row, R.id.textViewAccepted));
        assertEquals("Reject", shownText(row, R.id.textViewRejected));

        row.findViewById(R.id.textViewAccepted).performClick();
        waitForRowText(home, ReceivedRequestFragment.class, R.id.textViewAccepted, "Accepted");
        // The row is looked up again from the current page so the visibility check reads the row
        // shown after the accept.
        row = row(page(home, ReceivedRequestFragment.class, 1), 0);
        assertEquals(View.GONE, row.findViewById(R.id.textViewRejected).getVisibility());
        assertEquals("accept", meetings("2", "receiver").getJSONObject(0).getString("meeting_status"));
    }

    @Test
    public void rejectedRequestIsStoredAndNoLongerOpens() throws Exception {
        request("1", "2");
        HomeActivity home = home(VIKRAM);
        row(page(home, ReceivedRequestFragment.class, 1), 0).findViewById(R.id.textViewRejected).performClick();
        waitForRowText(home, ReceivedRequestFragment.class, R.id.textViewRejected, "Rejected");
        View row = row(page(home, ReceivedRequestFragment.class, 1), 0);
        assertEquals(View.GONE, row.findViewById(R.id.textViewAccepted).getVisibility());
        assertEquals("reject", meetings("2", "receiver").getJSONObject(0).getString("meeting_status"));

        // A rejected meeting's row must not open the contact screen; shown returns null when no
        // ExhibitorInfo is visible.
        row.findViewById(R.id.linearLayout).performClick();
        idle();
        assertNull(shown(home, ExhibitorInfo.class));
    }

    @Test
    public void job21SentRequestsShowTheirStateAndOnlyAcceptedOpens() throws Exception {
        // Two requests to the same receiver; only the first in the sender list is accepted on the
        // server. The sent page therefore holds one accepted row at index 0 and one pending row at
        // index 1.
        request("1", "2");
        request("1", "2");
        JSONObject first = meetings("1", "sender").getJSONObject(0);
        call("updateMeetingStatus", "status", "accept", "meeting_id", first.getString("meeting_id"));
        HomeActivity home = home(ASHA);
        View sent = page(home, SentRequestFragment.class, 2);
        View accepted = row(sent, 0);
        View pending = row(sent, 1);
        assertEquals("Vikram Mehta", text(accepted, R.id.name));
        assertEquals("Sales Director - Nimbus Cloud Systems", text(accepted, R.id.designation));
        assertEquals("ACCEPTED", shownText(accepted, R.id.textViewAccepted));
        assertEquals(View.GONE, accepted.findViewById(R.id.textViewRejected).getVisibility());
        assertEquals("PENDING", shownText(pending, R.id.textViewRejected));
        assertEquals(View.GONE, pending.findViewById(R.id.textViewAccepted).getVisibility());

        // The pending row opens nothing, while the accepted row opens the contact screen for the
        // receiver.
        pending.findViewById(R.id.linearLayout).performClick();
        idle();
        assertNull(shown(home, ExhibitorInfo.class));
        accepted.findViewById(R.id.linearLayout).performClick();
        waitForContact(home, "Vikram Mehta");
    }

    @Test
    public void job22MeetingRowOpensContactWithMailAndDial() throws Exception {
        request("1", "2");
        HomeActivity home = home(VIKRAM);
        row(page(home, ReceivedRequestFragment.class, 1), 0).findViewById(R.id.linearLayout).performClick();
        View info = waitForContact(home, "Asha Rao");
        assertEquals("Product Manager", text(info, R.id.text_exibitorprofile));
        assertEquals("Kestrel Analytics", text(info, R.id.text_exibitorcompany));

        plainMailAppOnly();
        info.findViewById(R.id.leftimage).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("text/plain", mail.getType());
        assertEquals("asha.rao@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Strict intent checking is turned off again so the dial intent can start even though no
        // dialer activity is registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        info.findViewById(R.id.rightimage).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ASHA, dial.getDataString());
    }

    @Test
    public void emptyListsSayNoMeetings() throws Exception {
        HomeActivity home = home(ASHA);
        assertEquals("No Meetings Received", text(page(home, ReceivedRequestFragment.class, 0), R.id.noItemFound));
        assertEquals("No Meetings Sent", text(page(home, SentRequestFragment.class, 0), R.id.noItemFound));
    }

    @Test
    public void leavingQuikConnectLeavesNoListPagesRunning() throws Exception {
        HomeActivity home = home(ASHA);
        page(home, ReceivedRequestFragment.class, 0);
        tab(home, R.id.navigation_events, Fragment.class);
        // Only the activity's top-level fragments are checked: after switching to the events tab
        // neither list page may remain among them.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertFalse(f.toString(), f instanceof ReceivedRequestFragment || f instanceof SentRequestFragment);
        }
    }

    @Test
    public void job23ScannedMeetingQrSendsRequestTheOtherUserReceives() throws Exception {
        // Permission starts denied, so opening the scanner must request CAMERA. Robolectric shows
        // no system prompt, so the grant is applied and the result delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = home(VIKRAM);
        ScanMeetingQR scan = openScanner(home, "Vikram");
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(ScanMeetingQR.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The scanned text is the Base64 of id=1 without line wraps, and the resulting request is
        // then expected in user 1's received list.
        scanAndPick(scan, Base64.encodeToString("id=1".getBytes("UTF-8"), Base64.NO_WRAP));
        waitForToast("Meeting request sent");
        assertTrue(scan.isFinishing());

        signOut(home);
        home = home(ASHA);
        View row = row(page(home, ReceivedRequestFragment.class, 1), 0);
        assertEquals("Vikram Mehta", text(row, R.id.name));
        assertEquals("Sales Director - Nimbus Cloud Systems", text(row, R.id.designation));
        assertEquals("Scheduled at " + TIME, text(row, R.id.time));
    }

    @Test
    public void scannerFirstOpenedWithoutTheCameraClosesOnBackAndLetsTheCameraGoWhileAway() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        home(VIKRAM);
        ActivityController<ScanMeetingQR> scan = Robolectric.buildActivity(ScanMeetingQR.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        scan.get().onRequestPermissionsResult(ScanMeetingQR.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // camera waits until the scanner has opened the camera after the permission result.
        Camera camera = camera(scan.get());
        // Pausing and stopping must release the camera, and restarting must open a camera that is
        // not released.
        scan.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        scan.restart().start().resume();
        assertFalse(shadowOf(camera(scan.get())).isReleased());
        scan.get().findViewById(R.id.image_backarrow).performClick();
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void textThatIsNotAMeetingQrOpensNoPickerAndStoresNothing() throws Exception {
        HomeActivity home = home(VIKRAM);
        ScanMeetingQR scan = openScanner(home, "Vikram");
        Dialog before = ShadowDialog.getLatestDialog();
        // Plain text that is not a meeting code must not open the date picker, so the latest
        // dialog stays the same object as before the scan.
        scan.handleResult(new Result("hello", null, null, BarcodeFormat.QR_CODE));
        idle();
        assertTrue(before == ShadowDialog.getLatestDialog());

        // Back, and scan again from QuikConnect.
        scan.findViewById(R.id.image_backarrow).performClick();
        // A web address does get through to the picker. It then ends with a toast and stores no
        // request for user 2 as sender.
        scanAndPick(scanner(home), "https://example.com/menu");
        waitForToast("This person is not on QuikPass yet");
        assertEquals(0, meetings("2", "sender").length());
    }

    @Test
    public void incompleteProfileStopsScanAndMyQr() throws Exception {
        HomeActivity home = home(ASHA);
        View quik = tab(home, R.id.navigation_quikconnect, QuikConnectFragment.class).getView();
        // The industry is not stored at sign-in, so both the scan button and the my-QR button must
        // stop at the incomplete-information alert and start nothing.
        for (int button : new int[]{R.id.fab, R.id.scan_qr}) {
            quik.findViewById(button).performClick();
            idle();
            assertEquals("Incomplete Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shown(home, ShowMeetingQR.class));
    }

    @Test
    public void job24MyQrDecodesToMyIdInTheOtherUsersScanner() throws Exception {
        HomeActivity home = home(ASHA);
        completeProfile(home, "Asha");
        tab(home, R.id.navigation_quikconnect, QuikConnectFragment.class).getView().findViewById(R.id.scan_qr).performClick();
        idle();
        View qr = shown(home, ShowMeetingQR.class).getView();
        assertEquals("Asha Rao", text(qr, R.id.meeting_qr_name));
        // The QR image's bitmap is decoded with ZXing, giving exactly the text another user's
        // scanner would read.
        String text = decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.meeting_qr_image)).getDrawable()).getBitmap());

        signOut(home);
        home = home(VIKRAM);
        scanAndPick(openScanner(home, "Vikram"), text);
        waitForToast("Meeting request sent");
        // The request the other user scanned lands in user 1's received list, with sender id 2 and
        // the picked time.
        JSONObject meeting = meetings("1", "receiver").getJSONObject(0);
        assertEquals("2", meeting.getString("s_id"));
        assertEquals(TIME, meeting.getString("meeting_time"));
    }

    // ---- helpers ----

    private static HomeActivity home(String mobile) throws Exception {
        return (HomeActivity) signInWithMobile(mobile);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work posted by clicks and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T tab(HomeActivity home, int item, Class<T> type) {
        ((BottomNavigationView) home.getNavigation()).setSelectedItemId(item);
        idle();
        return shown(home, type);
    }

    /** The fragment of that type whose view is showing (the last one added), pages inside a screen too. */
    private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
        T found = null;
        List<Fragment> all = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        // The list grows while it is walked, since size() is re-read each pass. Child fragments
        // appended here are visited too, so nested pages at any depth are searched.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        for (Fragment f : all) {
            // The last match in the list wins, and null is returned when no fragment of the type
            // is resumed with a shown view.
            if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the view is VISIBLE, so hidden labels that still hold text are not mistaken for
     * shown ones.
     */
    private static String shownText(View parent, int id) {
        assertEquals(View.VISIBLE, parent.findViewById(id).getVisibility());
        return text(parent, id);
    }

    private static boolean has(ListAdapter adapter, String item) {
        // A null adapter counts as containing nothing. Items are compared with equals, so they
        // must be strings equal to the expected text.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                return true;
            }
        }
        return false;
    }

    private static void assertPage(WebviewActivity page, String title, String link) {
        assertEquals(title, text(page, R.id.webview_title));
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The device's one mail app is not the preferred one; as on a device, an intent nothing handles can't start. */
    private static void plainMailAppOnly() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(mail, send);
        // With checks on, an intent no registered activity handles fails to start, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** The camera the scanner holds, once it has opened it. */
    private static Camera camera(ScanMeetingQR scan) throws Exception {
        final View view = scan.findViewById(R.id.qrCodeScanner);
        // The private camera-wrapper field of the scanner view is read by reflection; it stays
        // null until the camera opens, hence the wait.
        final Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return wrapper.get(view) != null;
            }
        });
        return ((CameraWrapper) wrapper.get(view)).mCamera;
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches only the exact text of the most recent toast, so an earlier toast does
                // not satisfy a later wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Signs out from the Account tab, confirming the question; returns the sign-in screen it opens. */
    private static Mobile signOut(HomeActivity home) throws Exception {
        tab(home, R.id.navigation_account, UserInfoFragment.class).getView().findViewById(R.id.signoutlayout).performClick();
        // The sign-out click must have shown this confirmation as the latest dialog; confirming it
        // must close the dialog and finish HomeActivity.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to sign out ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(ask.isShowing());
        assertTrue(home.isFinishing());
        return next(home, Mobile.class);
    }

    private static View openEdit(HomeActivity home) {
        tab(home, R.id.navigation_account, UserInfoFragment.class).getView().findViewById(R.id.image_edit).performClick();
        idle();
        return shown(home, EditUserDetailFragment.class).getView();
    }

    /** The industry is not stored at sign-in: the user fills it in to complete the profile. */
    private static void completeProfile(HomeActivity home, String firstName) throws Exception {
        View edit = openEdit(home);
        // The editor is checked to show the signed-in user before the industry is filled in, the
        // one field completion needs here.
        assertEquals(firstName, text(edit, R.id.editTextFirstName));
        ((EditText) edit.findViewById(R.id.industry_spinner)).setText("Finance");
        edit.findViewById(R.id.btn_save).performClick();
        waitForToast("Updated successfully");
        idle();
    }

    private static ScanMeetingQR openScanner(HomeActivity home, String firstName) throws Exception {
        // The profile is completed first because the scan button is blocked while it is
        // incomplete.
        completeProfile(home, firstName);
        return scanner(home);
    }

    private static ScanMeetingQR scanner(HomeActivity home) throws Exception {
        tab(home, R.id.navigation_quikconnect, QuikConnectFragment.class).getView().findViewById(R.id.fab).performClick();
        return next(home, ScanMeetingQR.class);
    }

    /** The camera hands over the text; the user picks 15 Dec 2026, 10:30. */
    private static void scanAndPick(ScanMeetingQR scan, String text) {
        scan.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 selects the twelfth month.
        date.updateDate(2026, 11, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 10 in 24-hour form gives the AM time expected in TIME.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens QuikConnect on the page of that type and waits for that many rows (none: its message); returns the page. */
    private static View page(final HomeActivity home, final Class<? extends Fragment> type, final int count) throws Exception {
        if (shown(home, QuikConnectFragment.class) == null) {
            tab(home, R.id.navigation_quikconnect, QuikConnectFragment.class);
        }
        ((TabLayout) shown(home, QuikConnectFragment.class).getView().findViewById(R.id.tabs))
                .getTabAt(type == SentRequestFragment.class ? 1 : 0).select();
        // The page view found inside the condition is passed out through this one-element array.
        final View[] page = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = shown(home, type);
                page[0] = f == null ? null : f.getView();
                // The row count must equal count exactly. With count 0 the no-items message must
                // also be visible, so an empty list still loading does not pass. For example,
                // count 2 waits for two rows.
                return page[0] != null && ((ViewGroup) page[0].findViewById(R.id.ll_scroll)).getChildCount() == count
                        && (count > 0 || page[0].findViewById(R.id.noItemFound).getVisibility() == View.VISIBLE);
            }
        });
        return page[0];
    }

    private static View row(View page, int index) {
        // getChildAt returns null for an index past the last row.
        return ((ViewGroup) page.findViewById(R.id.ll_scroll)).getChildAt(index);
    }

    private static void waitForRowText(final HomeActivity home, final Class<? extends Fragment> type, final int id,
                                       final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // page is re-run on each check and itself waits for exactly one row, so the row is
                // fetched fresh every time the condition is tested.
                View row = row(page(home, type, 1), 0);
                return row.findViewById(id).getVisibility() == View.VISIBLE && expected.equals(text(row, id));
            }
        });
    }

    private static View waitForContact(final HomeActivity home, final String name) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ExhibitorInfo info = shown(home, ExhibitorInfo.class);
                return info != null && name.equals(text(info.getView(), R.id.text_exibitorname));
            }
        });
        // After the wait the contact screen is showing with the expected name, so shown does not
        // return null here.
        return shown(home, ExhibitorInfo.class).getView();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Fills the array row by row with the bitmap width as stride, giving the packed ARGB
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, which throws
        // if it finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    // ---- the server, asked directly (preconditions and what it stored) ----

    private static void request(String from, String to) throws Exception {
        assertEquals("0", call("sendMeetingRequest", "user_id", from, "name", "", "contact", "", "receiver_id", to,
                "meeting_time", TIME, "type", "id").getString("errFlag"));
    }

    private static JSONArray meetings(String user, String type) throws Exception {
        // optJSONArray gives null when the key is missing. An empty array is returned instead, so
        // callers can test length() or index directly.
        JSONArray found = call("fetchUserMeetings", "user_id", user, "type", type).optJSONArray("meetingDetArr");
        return found == null ? new JSONArray() : found;
    }

    private static JSONObject profile(String user) throws Exception {
        return call("getUserProfile", "user_id", user);
    }

    private static JSONObject call(String endpoint, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form holds name/value pairs and must have an even length. Values are URL-encoded and
        // names are not; for example "a","1","b","x y" gives a=1&b=x+y.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes the whole response one token, which must parse as a single JSON
        // object.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
