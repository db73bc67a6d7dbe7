/*
 * Drives sign-in, sign-up, sign-out and the home screen through Robolectric: each test launches
 * the app, types into fields, clicks, then checks the started activity, toasts or field errors,
 * values saved through PrefrenceUtils and, once, the server's copy of the account. Clicks that
 * only queue local work are followed by idle(), while outcomes that wait on a server reply are
 * awaited with waitForToast or the base class's next(). State crosses screens through stored
 * preferences and the QuikPassManager singleton, and Truecaller profiles enter as system
 * properties that are cleared after every test.
 */
package com.cytazo.quikpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytazo.quikpass.fragment.EditUserDetailFragment;
import com.cytazo.quikpass.fragment.EventFragment;
import com.cytazo.quikpass.fragment.UserInfoFragment;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.quiconnect.QuikConnectFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Jobs 1-6: sign-in by mobile, email and Truecaller, sign-up, staying signed in, and home. */
public class SignInTest extends AppTestBase {

    /**
     * Property-name suffixes in the order truecaller() takes its arguments: phone number, first
     * name, last name, email, company.
     */
    private static final String[] TRUECALLER = {"phoneNumber", "firstName", "lastName", "email", "companyName"};

    /**
     * Runs after each test so Truecaller properties set by one test cannot show the button or
     * prefill sign-up in another; clearing a property that was never set does nothing.
     */
    @After
    public void clearTruecaller() {
        for (String key : TRUECALLER) {
            System.clearProperty("truecaller." + key);
        }
    }

    // Job 1 + 5: a known mobile user signs in to home with the profile stored, and stays signed in.
    @Test
    public void knownMobileUserSignsInToHome() throws Exception {
        // 9800000001 is a number the server knows as user 1, Asha, so verification leads to home
        // rather than sign-up.
        Activity opened = signInWithMobile("9800000001");
        assertTrue(opened instanceof HomeActivity);
        assertEquals("1", stored("_id"));
        assertEquals("Asha", stored("_fname"));
        assertEquals("asha.rao@example.com", stored("_email"));
        assertRelaunchGoesHome();
    }

    // Job 1 errors: a short number, an empty code (nothing sent) and a wrong code (server's message, stays).
    @Test
    public void mobileSignInRejectsShortNumberEmptyAndWrongCode() throws Exception {
        Mobile launcher = (Mobile) launch();
        chooseCountry(launcher, "India");
        // Nine digits, one short of the ten the app requires, so the check fails on the device
        // before any request.
        type(launcher, R.id.editTextMobile, "980000000");
        launcher.findViewById(R.id.buttonMobile).performClick();
        idle();
        assertEquals("Please enter 10 digit mobile number!", ShadowToast.getTextOfLatestToast());
        // No started activity shows the short number never reached the code screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        type(launcher, R.id.editTextMobile, "9800000001");
        launcher.findViewById(R.id.buttonMobile).performClick();
        final ValidateOtp validate = next(launcher, ValidateOtp.class);
        // Verifying with the code field still empty is refused on the device with a prompt toast.
        validate.findViewById(R.id.buttonVerify).performClick();
        assertEquals("Please enter the code you received", ShadowToast.getTextOfLatestToast());

        type(validate, R.id.editTextOtp, "WRONG1");
        validate.findViewById(R.id.buttonVerify).performClick();
        // A wrong code is judged by the server, so the test polls for its toast instead of relying
        // on a single idle().
        waitForToast("Invalid OTP");
        assertFalse(ShadowToast.showedToast("Please enter the OTP"));
        // The user stays on the code screen, the screen is not finishing, and _registered is still
        // false, so a failed check signs nobody in.
        assertNull(shadowOf(validate).getNextStartedActivity());
        assertFalse(validate.isFinishing());
        assertFalse(PrefrenceUtils.readBoolean(context(), "_registered", false));
    }

    // Job 2 + 5: any other country asks for an email on an email keyboard; a bad one is refused; a known
    // one signs in.
    @Test
    public void knownEmailUserSignsInToHome() throws Exception {
        Mobile launcher = (Mobile) launch();
        chooseCountry(launcher, "Australia");
        // Choosing a country other than India reuses the mobile field for email, changing its hint
        // and keyboard type.
        assertEquals("Email", ((EditText) launcher.findViewById(R.id.editTextMobile)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) launcher.findViewById(R.id.editTextMobile)).getInputType());
        // Lacking a top-level domain, this address fails the app's email check and nothing is
        // started.
        type(launcher, R.id.editTextMobile, "asha.rao@example");
        launcher.findViewById(R.id.buttonMobile).performClick();
        idle();
        assertEquals("Please enter valid email id!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        type(launcher, R.id.editTextMobile, "asha.rao@example.com");
        launcher.findViewById(R.id.buttonMobile).performClick();
        Activity opened = enterCode(next(launcher, ValidateOtp.class), "asha.rao@example.com");
        assertTrue(opened instanceof HomeActivity);
        assertEquals("1", stored("_id"));
        // The stored mobile comes from the server's profile for the account, since only the email
        // was typed.
        assertEquals("9800000001", stored("_mobile"));
        assertRelaunchGoesHome();
    }

    // Job 2, new user: sign-up opens with the email filled in and locked.
    @Test
    public void newEmailUserGoesToSignUp() throws Exception {
        Mobile launcher = (Mobile) launch();
        chooseCountry(launcher, "Canada");
        type(launcher, R.id.editTextMobile, "new.user@example.com");
        launcher.findViewById(R.id.buttonMobile).performClick();
        // An address the server has no account for leads to SignUpActivity instead of home.
        Activity opened = enterCode(next(launcher, ValidateOtp.class), "new.user@example.com");
        assertTrue(opened instanceof SignUpActivity);
        EditText email = (EditText) opened.findViewById(R.id.editTextEmail);
        assertEquals("new.user@example.com", email.getText().toString());
        // The verified email is locked, while the mobile field stays editable for the user to fill
        // in.
        assertFalse(email.isEnabled());
        assertTrue(opened.findViewById(R.id.editTextMobileNum).isEnabled());
    }

    // Job 3: the button shows only for India with a usable Truecaller; a new number opens sign-up
    // prefilled from the profile, a known number signs in.
    @Test
    public void truecallerSignsInNewAndKnownNumbers() throws Exception {
        Mobile launcher = (Mobile) launch();
        chooseCountry(launcher, "India");
        // No Truecaller properties are set yet, so even with India chosen the button stays hidden.
        assertEquals(View.GONE, launcher.findViewById(R.id.truecallerlogin).getVisibility());

        truecaller("+919800000077", "Neha", "Kapoor", "neha.kapoor@example.com", "Orbit Labs");
        launcher = (Mobile) launch();
        // With a profile available, Japan still hides the button; in this test only India shows
        // it.
        chooseCountry(launcher, "Japan");
        assertEquals(View.GONE, launcher.findViewById(R.id.truecallerlogin).getVisibility());
        launcher = (Mobile) launch();
        chooseCountry(launcher, "India");
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.truecallerlogin).getVisibility());
        launcher.findViewById(R.id.truecallerlogin).performClick();
        SignUpActivity signup = next(launcher, SignUpActivity.class);
        assertEquals("Neha", text(signup, R.id.editTextFirstName));
        assertEquals("Kapoor", text(signup, R.id.editTextLastName));
        assertEquals("neha.kapoor@example.com", text(signup, R.id.editTextEmail));
        assertEquals("Orbit Labs", text(signup, R.id.editTextCompany));
        // The +91 prefix of the Truecaller number is expected to be dropped, leaving ten digits,
        // and the field is locked.
        assertEquals("9800000077", text(signup, R.id.editTextMobileNum));
        assertFalse(signup.findViewById(R.id.editTextMobileNum).isEnabled());

        // A second profile whose number the server knows as user 2 skips sign-up and lands on
        // home.
        truecaller("+919800000002", "Vikram", "Mehta", "vikram.mehta@example.com", "Nimbus Cloud Systems");
        launcher = (Mobile) launch();
        chooseCountry(launcher, "India");
        launcher.findViewById(R.id.truecallerlogin).performClick();
        next(launcher, HomeActivity.class);
        assertEquals("2", stored("_id"));
        assertEquals("Vikram", stored("_fname"));
        assertRelaunchGoesHome();
    }

    // Job 4 + 5: a new mobile user signs up (bad name or email sends nothing), the server keeps the
    // account, the profile is stored and home opens.
    @Test
    public void newMobileUserSignsUp() throws Exception {
        // 9800000009 has no account yet, so the verified number opens sign-up with the mobile
        // filled in and locked.
        Activity opened = signInWithMobile("9800000009");
        assertTrue(opened instanceof SignUpActivity);
        SignUpActivity signup = (SignUpActivity) opened;
        EditText mobile = (EditText) signup.findViewById(R.id.editTextMobileNum);
        assertEquals("9800000009", mobile.getText().toString());
        assertFalse(mobile.isEnabled());

        // The digit in "R2" makes the first click flag the first name; once that is corrected, the
        // second click flags the email, which has no @.
        type(signup, R.id.editTextFirstName, "R2");
        type(signup, R.id.editTextLastName, "Iyer");
        type(signup, R.id.editTextEmail, "ravi.iyer.example.com");
        type(signup, R.id.editTextCompany, "Lumen Works");
        signup.findViewById(R.id.buttonSignup).performClick();
        assertEquals("Invalid First Name", ((EditText) signup.findViewById(R.id.editTextFirstName)).getError().toString());
        type(signup, R.id.editTextFirstName, "Ravi");
        signup.findViewById(R.id.buttonSignup).performClick();
        assertEquals("Invalid email address", ((EditText) signup.findViewById(R.id.editTextEmail)).getError().toString());
        idle();
        // Idling first lets any queued activity start surface before checking that none happened.
        assertNull(shadowOf(signup).getNextStartedActivity());

        // Had either try been sent, the server would refuse this one as already registered.
        type(signup, R.id.editTextEmail, "ravi.iyer@example.com");
        signup.findViewById(R.id.buttonSignup).performClick();
        next(signup, HomeActivity.class);
        assertEquals("Account Created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi", stored("_fname"));
        assertEquals("9800000009", stored("_mobile"));
        // serverProfile reads back what the server saved for the stored user id, so every typed
        // field is checked end to end.
        JSONObject kept = serverProfile();
        assertEquals("Ravi", kept.getString("first_name"));
        assertEquals("Iyer", kept.getString("last_name"));
        assertEquals("ravi.iyer@example.com", kept.getString("email"));
        assertEquals("9800000009", kept.getString("mobile"));
        assertEquals("Lumen Works", kept.getString("company"));
        assertEquals("India", kept.getString("country"));
        assertRelaunchGoesHome();
    }

    // Job 5: signing out from the Account tab (after a cancelled try) returns to Mobile, which stays.
    @Test
    public void signOutReturnsToMobileAndStays() throws Exception {
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        // Tab 3 is Account; its sign-out row opens a confirm dialog, and the negative button
        // closes it without signing out, as the relaunch check shows.
        tab(home, 3).findViewById(R.id.signoutlayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertRelaunchGoesHome();

        tab(home, 3).findViewById(R.id.signoutlayout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to sign out ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button signs out and opens Mobile, which after idling starts nothing
        // further and shows the country step again.
        Mobile mobile = next(home, Mobile.class);
        idle();
        assertNull(shadowOf(mobile).getNextStartedActivity());
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.countryLayout).getVisibility());
        // A fresh launch also stays put and is not finishing, showing the signed-out state was
        // saved.
        Activity again = launch();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    // Job 6: toolbar, four tabs each showing its fragment; the Account tab and QuikPassManager show the
    // signed-in user.
    @Test
    public void homeShowsFourTabsAndTheSignedInProfile() throws Exception {
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        assertEquals(View.VISIBLE, home.getToolbar().getVisibility());
        // Menu items are checked by position, the same index tab() clicks.
        Menu menu = ((BottomNavigationView) home.getNavigation()).getMenu();
        assertEquals(4, menu.size());
        String[] titles = {"Events", "Passes", "QuikConnect", "Account"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
        // Events is the starting tab, so its fragment fills the container before any click.
        assertTrue(shown(home) instanceof EventFragment);

        tab(home, 1);
        // Passes puts no fragment in the container, so shown() is null and passes_layout is shown
        // instead; moving to QuikConnect hides it again.
        assertNull(shown(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.passes_layout).getVisibility());
        tab(home, 2);
        assertTrue(shown(home) instanceof QuikConnectFragment);
        assertEquals(View.GONE, home.findViewById(R.id.passes_layout).getVisibility());

        View account = tab(home, 3);
        assertTrue(shown(home) instanceof UserInfoFragment);
        // The Account tab joins first and last name from the signed-in profile.
        assertEquals("Asha Rao", text(account, R.id.text_name));
        assertEquals("9800000001", text(account, R.id.textMobile));
        assertEquals("Asha", QuikPassManager.getInstance().getmFirstName());
        assertEquals("9800000001", QuikPassManager.getInstance().getmPhoneNumber());
        tab(home, 0);
        assertTrue(shown(home) instanceof EventFragment);
        assertEquals(View.VISIBLE, home.getToolbar().getVisibility());
    }

    // Job 6 across users: after one user edits the profile and signs out, the next user in the same
    // process sees their own profile in the Account tab, QuikPassManager and the edit screen.
    @Test
    public void nextUserSeesOwnProfileAfterSignOut() throws Exception {
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        // The edit icon on the Account tab swaps in EditUserDetailFragment; saving waits for the
        // server's toast before signing out.
        tab(home, 3).findViewById(R.id.image_edit).performClick();
        idle();
        View edit = shown(home).getView();
        type(edit, R.id.editTextFirstName, "Ashwini");
        edit.findViewById(R.id.btn_save).performClick();
        waitForToast("Updated successfully");
        tab(home, 3).findViewById(R.id.signoutlayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(home, Mobile.class);

        // Each check below would catch the first user's edited name carrying over through
        // QuikPassManager, the edit form or stored preferences.
        home = (HomeActivity) signInWithMobile("9800000002");
        assertEquals("Vikram Mehta", text(tab(home, 3), R.id.text_name));
        assertEquals("Vikram", QuikPassManager.getInstance().getmFirstName());
        assertEquals("vikram.mehta@example.com", QuikPassManager.getInstance().getmEmail());
        tab(home, 3).findViewById(R.id.image_edit).performClick();
        idle();
        assertTrue(shown(home) instanceof EditUserDetailFragment);
        assertEquals("Vikram", text(shown(home).getView(), R.id.editTextFirstName));
        assertEquals("Vikram", stored("_fname"));
    }

    // --- helpers ---

    private static void idle() {
        // Runs every task queued on the main looper, such as toasts, activity starts and fragment
        // commits, so assertions see their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(String key) {
        // Null when the key was never written.
        return PrefrenceUtils.readString(context(), key, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets one system property per key in TRUECALLER order; values needs at least as many entries
     * as that array, or indexing throws.
     */
    private static void truecaller(String... values) {
        for (int i = 0; i < TRUECALLER.length; i++) {
            System.setProperty("truecaller." + TRUECALLER[i], values[i]);
        }
    }

    private static void waitForToast(final String text) throws Exception {
        // Hands waitUntil a check that turns true once a toast with this exact text has been shown
        // at any point, not only as the latest toast.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Starting the launcher again goes straight to HomeActivity. */
    private static void assertRelaunchGoesHome() throws Exception {
        // Relaunching must hand off to HomeActivity and finish the launcher; a null intent means
        // Mobile kept the user on its own screen.
        Activity launcher = launch();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher stayed on Mobile", started);
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** Taps the bottom navigation item at the index and returns the tab's view once shown. */
    private static View tab(HomeActivity home, int index) {
        // The navigation view's first child is the menu view holding one item view per menu entry,
        // so clicking a child by index selects that tab as a tap would, and idle() then commits
        // the fragment change.
        BottomNavigationMenuView items = (BottomNavigationMenuView) ((BottomNavigationView) home.getNavigation()).getChildAt(0);
        items.getChildAt(index).performClick();
        idle();
        Fragment shown = shown(home);
        // Returns null for a tab that puts no fragment in fragment_container, as Passes does in
        // the home test.
        return shown == null ? null : shown.getView();
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The profile the server keeps for the stored user id. */
    private static JSONObject serverProfile() throws Exception {
        // Calls the getUserProfile endpoint on the test server directly, not through the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "getUserProfile").openConnection();
        // Enabling output and writing a body makes HttpURLConnection send a POST carrying the form
        // field user_id with the stored id, for example user_id=1.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("user_id=" + stored("_id")).getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the response in chunks of up to 4096 bytes until read returns -1 at the end of
        // the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        // The whole body is parsed as one JSON object whose fields, such as first_name and
        // company, the sign-up test checks.
        return new JSONObject(body.toString("UTF-8"));
    }
}
