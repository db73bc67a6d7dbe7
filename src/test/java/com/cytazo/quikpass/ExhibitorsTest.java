/*
 * Robolectric tests for the exhibitor directory, company detail, bookmarks, meeting requests and
 * notifications, all reached from HomeActivity and backed by a test server at server.baseUrl().
 * Each test first sets up server state with post(...) form requests, signs in, then moves through
 * screens with helpers that chain openEvent, openExhibitors and tapCompany. Those helpers tap
 * views and poll with waitUntil until asynchronous replies are on screen. current() idles the main
 * looper before reading the fragment container, so each navigation step depends on it to finish
 * pending transactions. Assertions read text through texts, rowTexts and find, which walk only
 * shown views through all().
 */
package com.cytazo.quikpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytazo.quikpass.exihibitor.BookmarkFragment;
import com.cytazo.quikpass.exihibitor.CompanyDetailFragment;
import com.cytazo.quikpass.exihibitor.CompanyScrollFragment;
import com.cytazo.quikpass.fragment.EditUserDetailFragment;
import com.cytazo.quikpass.fragment.UserInfoFragment;
import com.cytazo.quikpass.volley.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * server, signInWithMobile and waitUntil are not declared here, so they come from AppTestBase;
 * every test depends on that shared server and on the sign-in it performs.
 */
public class ExhibitorsTest extends AppTestBase {

    /**
     * The same name appears both as a row in the directory and as the title on the detail screen,
     * so one constant serves both lookups.
     */
    private static final String NIMBUS = "Nimbus Cloud Systems";

    // ---- job 13: exhibitor directory ----

    @Test
    public void exhibitorsOfARegisteredEventShowByCategory() throws Exception {
        // Registering first is needed because openExhibitors waits for the Exhibitors button, and
        // that button only becomes visible once the server reports the user as registered.
        HomeActivity home = signInRegistered("1");
        CompanyScrollFragment directory = openExhibitors(home, "1");
        // Each group is the parent of its category title, and the call blocks until that title
        // shows up in the scroll list.
        View cloud = group(directory, "Cloud & Software");
        View hardware = group(directory, "Hardware & Devices");
        // A group lists its title first and then its companies in server order, so this group
        // yields three texts.
        assertEquals(Arrays.asList("Cloud & Software", NIMBUS, "ByteForge Software"), texts(cloud));
        assertEquals(Arrays.asList("Hardware & Devices", "Circuit Works"), texts(hardware));
        // each company shows its banner above its name
        ViewGroup company = (ViewGroup) find(cloud, NIMBUS).getParent();
        // The banner is child 0 of the company row, and tapCompany taps that same child to open
        // the detail screen.
        assertTrue(company.getChildAt(0) instanceof android.widget.ImageView);
    }

    @Test
    public void searchNarrowsToMatchingNamesInAnyCaseAndClearingBringsTheGroupsBack() throws Exception {
        HomeActivity home = signInRegistered("1");
        CompanyScrollFragment directory = openExhibitors(home, "1");
        // Waiting for the last category means the whole directory has loaded before filtering
        // starts; a search over a half-loaded list could give a different count.
        group(directory, "Hardware & Devices");
        // The search button reveals the search field, and the visibility check that follows proves
        // it.
        directory.getView().findViewById(R.id.search_btn).performClick();
        EditText search = (EditText) directory.getView().findViewById(R.id.search_exhibitor);
        assertEquals(View.VISIBLE, search.getVisibility());
        View list = directory.getView().findViewById(R.id.ll_scroll);

        // "CLOUD" also appears in the category "Cloud & Software", yet only one text remains, so
        // matching ignores case, covers company names only, and hides group titles while
        // filtering.
        search.setText("CLOUD");
        assertEquals(Arrays.asList(NIMBUS), texts(list));
        search.setText("o");
        // "o" occurs in all three company names and in neither category title as a separate
        // result, so the filtered list holds exactly three texts.
        assertEquals(3, texts(list).size());
        assertTrue(texts(list).containsAll(Arrays.asList(NIMBUS, "ByteForge Software", "Circuit Works")));
        search.setText("works");
        assertEquals(Arrays.asList("Circuit Works"), texts(list));
        // An empty query restores the grouped view: 2 titles plus 3 companies gives the 5 texts
        // checked below.
        search.setText("");
        assertTrue(texts(list).containsAll(Arrays.asList("Cloud & Software", NIMBUS, "ByteForge Software",
                "Hardware & Devices", "Circuit Works")));
        assertEquals(5, texts(list).size());
    }

    @Test
    public void clearingTheSearchBringsBackEveryCategoryInItsPlace() throws Exception {
        HomeActivity home = signInRegistered("1");
        CompanyScrollFragment directory = openExhibitors(home, "1");
        group(directory, "Hardware & Devices");
        group(directory, "Cloud & Software");
        // two more category replies: a company listed under a second category, then a category with none
        directory.responceQue(new JSONObject().put("errFlag", "0").put("company", new JSONArray().put(new JSONObject()
                .put("comp_id", "3").put("company", "Circuit Works").put("company_banner", "circuit_banner.jpg")))
                .toString(), Constant.URL_GETCOMPUSINGCATG, "IoT Kits");
        // This reply has an empty company array and a category of its own; the assertions below
        // only check where the previous reply's group landed.
        directory.responceQue("{\"errFlag\":\"0\",\"company\":[]}", Constant.URL_GETCOMPUSINGCATG, "Furniture");
        View list = directory.getView().findViewById(R.id.ll_scroll);
        List<String> grouped = texts(list);
        // Replies sent straight to responceQue, with the category as the third argument, stand for
        // the server's per-category answers; the new group follows the first two groups' five
        // texts, at indexes 5 and 6.
        assertEquals(Arrays.asList("IoT Kits", "Circuit Works"), grouped.subList(5, 7));

        directory.getView().findViewById(R.id.search_btn).performClick();
        EditText search = (EditText) directory.getView().findViewById(R.id.search_exhibitor);
        search.setText("works");
        search.setText("");
        // Exact list equality checks order as well as content, so the company listed under two
        // categories must reappear under both, each in its place.
        assertEquals(grouped, texts(list));
    }

    @Test
    public void anEventWithoutExhibitorsSaysSo() throws Exception {
        // Event 4 has no exhibitors on the test server, so the directory must report that and add
        // no rows.
        HomeActivity home = signInRegistered("4");
        final CompanyScrollFragment directory = openExhibitors(home, "4");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No Exhibitors found for the event.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Zero children shows the empty reply built nothing in the scroll list, not even a
        // category title.
        assertEquals(0, ((ViewGroup) directory.getView().findViewById(R.id.ll_scroll)).getChildCount());
    }

    // ---- job 14: company detail and bookmarks ----

    @Test
    public void companyDetailShowsNameAddressAboutContactAndProducts() throws Exception {
        HomeActivity home = signInRegistered("1");
        View page = openCompany(home, NIMBUS).getView();
        assertEquals(NIMBUS, text(page, R.id.text_eventname));
        // event_date here holds the company's city; the detail screen reuses the event layout's
        // ids for company fields.
        assertEquals("Bengaluru", text(page, R.id.event_date));
        assertEquals("Managed cloud and backup services.", text(page, R.id.text_description));
        // The contact's name and designation are joined by a hyphen into a single text.
        assertEquals("Vikram Mehta-Sales Director", text(page, R.id.text_contactname));
        assertEquals("Hall 1, Stall 14", text(page, R.id.text_contactloc));
        // Two product slides are expected in the pager for this company.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Outline icon shown and filled icon hidden is the not-bookmarked state; assertBookmarked
        // checks the same pair.
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_bookmarks).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.image_bookmarksfill).getVisibility());
    }

    @Test
    public void bookmarkIconAddsAndRemovesAndTheStateSurvivesReopening() throws Exception {
        HomeActivity home = signInRegistered("1");
        View page = openCompany(home, NIMBUS).getView();
        // Tapping the outline icon sends the bookmark request; the toast shows that the server
        // reply has arrived.
        page.findViewById(R.id.image_bookmarks).performClick();
        waitForToast("Bookmarked Successfully");
        assertBookmarked(page, true);
        // The check reads the server directly, so a change only in the UI state would fail here.
        assertEquals("[1]", bookmarkedCompanies("1").toString());

        // Reopening builds a fresh detail screen, so the filled icon can only come from the state
        // fetched from the server, which arrives asynchronously.
        page = reopen(home, page).getView();
        waitUntilBookmarked(page, true);
        page.findViewById(R.id.image_bookmarksfill).performClick();
        waitForToast("Removed Successfully");
        assertBookmarked(page, false);
        assertEquals("[]", bookmarkedCompanies("1").toString());

        page = reopen(home, page).getView();
        // The expected state matches the initial one, so there is nothing to wait for; idle(2)
        // allows 20 polls for any late reply before checking.
        waitUntil(idle(2));
        assertBookmarked(page, false);
    }

    @Test
    public void leavingACompanyStopsItsProductSlides() throws Exception {
        HomeActivity home = signInRegistered("1");
        View page = openCompany(home, NIMBUS).getView();
        final ViewPager products = (ViewPager) page.findViewById(R.id.viewpager);
        page.findViewById(R.id.image_back).performClick();
        final long end = System.currentTimeMillis() + 5000; // past the slides' second tick
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stopping as soon as the pager moves makes the test fail fast, while the deadline
                // ends the wait in the passing case.
                return products.getCurrentItem() != 0 || System.currentTimeMillis() > end;
            }
        });
        assertEquals(0, products.getCurrentItem());
    }

    // ---- job 15: meeting request ----

    @Test
    public void meetingRequestWithAnIncompleteProfileShowsTheDialogAndSendsNothing() throws Exception {
        HomeActivity home = signInRegistered("1");
        View page = openCompany(home, NIMBUS).getView();
        // The connect button starts a meeting request; with the profile incomplete it must stop at
        // a warning dialog.
        page.findViewById(R.id.button_connect).performClick();
        // Idling lets the dialog show before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertEquals("Incomplete Information", shadowOf((AlertDialog) dialog).getTitle().toString());
        assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("Please Complete your profile"));
        // Reading user 2's received meetings shows nothing was stored: here errFlag is "1", while
        // after a sent request the next test finds a meeting row.
        assertEquals("1", post("fetchUserMeetings", "user_id", "2", "type", "receiver").getString("errFlag"));
    }

    @Test
    public void meetingRequestWithACompleteProfilePicksDateAndTimeAndSendsIt() throws Exception {
        HomeActivity home = signInRegistered("1");
        // The profile is completed first so the connect button goes on to the pickers rather than
        // to the warning dialog.
        completeProfile(home);
        // completeProfile leaves the account tab selected, so the events tab is opened again
        // before navigating to the company.
        tab(home, R.id.navigation_events);
        View page = openCompany(home, NIMBUS).getView();
        page.findViewById(R.id.button_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is December; the expected "Wed Dec 16"
        // below depends on that.
        date.updateDate(2026, 11, 16);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the date opens the time picker, which becomes the latest dialog once the
        // looper has idled.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Meeting request sent");

        JSONObject meeting = post("fetchUserMeetings", "user_id", "2", "type", "receiver")
                .getJSONArray("meetingDetArr").getJSONObject(0);
        // The sender is user 1, the one signed in, and the receiver is user 2, the company contact
        // queried above.
        assertEquals("1", meeting.getString("s_id"));
        assertEquals("Asha Rao", meeting.getString("s_name"));
        // the app sends the chosen moment as Date.toString()
        assertTrue(meeting.getString("meeting_time"), meeting.getString("meeting_time").matches("Wed Dec 16 15:30:\\d\\d .*2026"));
    }

    // ---- job 16: bookmarks list ----

    @Test
    public void bookmarksFromTheAccountRowAndTheQuikConnectIconOpenTheCompany() throws Exception {
        // Bookmarks are set up on the server directly: company 3 first, then company 1. The list
        // below shows them in that order, each name followed by its city.
        post("bookmark", "user_id", "1", "comp_id", "3", "mark", "1");
        post("bookmark", "user_id", "1", "comp_id", "1", "mark", "1");
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        // The QuikConnect tab's bookmark icon is the first of two entry points; the account row
        // below is the second.
        tab(home, R.id.navigation_quikconnect);
        current(home).getView().findViewById(R.id.bookmark).performClick();
        RecyclerView list = bookmarkList(home);
        assertEquals(Arrays.asList("Circuit Works", "Pune", NIMBUS, "Bengaluru"), rowTexts(list));

        tab(home, R.id.navigation_account);
        current(home).getView().findViewById(R.id.bookmarkslayout).performClick();
        list = bookmarkList(home);
        assertEquals(Arrays.asList("Circuit Works", "Pune", NIMBUS, "Bengaluru"), rowTexts(list));
        // Row 1 is the second bookmark, so the tap should open the detail screen with that
        // company's title.
        list.getChildAt(1).performClick();
        final Fragment company = current(home);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NIMBUS.equals(text(company.getView(), R.id.text_eventname));
            }
        });
    }

    @Test
    public void noBookmarksShowsTheEmptyText() throws Exception {
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        tab(home, R.id.navigation_account);
        current(home).getView().findViewById(R.id.bookmarkslayout).performClick();
        final View page = current(home).getView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty text is shown only after the server replies with no bookmarks, so the
                // test waits for it rather than reading it at once.
                return page.findViewById(R.id.noBookMarkTv).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("No bookmarks yet", text(page, R.id.noBookMarkTv));
    }

    // ---- job 17: notifications ----

    @Test
    public void notificationsShowNewestFirstWithTheirAgeAndBackReturnsToTheAccountTab() throws Exception {
        // Each registration creates a notification on the server; event 4 is registered last and
        // so appears first in the newest-first list.
        post("registerEvent", "user_id", "1", "event_id", "1", "tag", "register");
        post("registerEvent", "user_id", "1", "event_id", "4", "tag", "register");
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        tab(home, R.id.navigation_account);
        current(home).getView().findViewById(R.id.notificationlayout).performClick();
        final NotificationBellActivity screen = (NotificationBellActivity) current(home);
        final RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The notifications screen hides the activity toolbar, so it has to bring it back on
        // leaving.
        assertEquals(View.GONE, home.getToolbar().getVisibility());
        // Each row yields heading, message and age, in that order; both ages read "0 mins. ago"
        // because the rows were just created.
        assertEquals(Arrays.asList(
                "Registration confirmed", "You are registered for Healthcare Summit 2026.", "0 mins. ago",
                "Registration confirmed", "You are registered for Tech Expo 2026.", "0 mins. ago"), rowTexts(list));

        screen.getView().findViewById(R.id.image_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must return to the account tab's fragment, not merely close the notifications
        // screen.
        assertTrue(current(home) instanceof UserInfoFragment);
        assertEquals(View.VISIBLE, current(home).getView().findViewById(R.id.notificationlayout).getVisibility());
    }

    @Test
    public void noNotificationsShowsTheEmptyText() throws Exception {
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        tab(home, R.id.navigation_account);
        current(home).getView().findViewById(R.id.notificationlayout).performClick();
        final View page = current(home).getView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.no_item_indicator).getVisibility() == View.VISIBLE;
            }
        });
        // With no rows, the list is hidden and the indicator is shown in its place.
        assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void theAgeOfANotificationIsInDaysHoursOrMinutes() throws Exception {
        HomeActivity home = (HomeActivity) signInWithMobile("9800000001");
        tab(home, R.id.navigation_account);
        current(home).getView().findViewById(R.id.notificationlayout).performClick();
        NotificationBellActivity screen = (NotificationBellActivity) current(home);
        // The screen's own fetch is allowed to land first, so a late reply cannot replace the rows
        // injected below.
        waitUntil(idle(2));
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        JSONArray rows = new JSONArray();
        // The ages are 5 min, 3 h 20 min and 2 d 5 h; each should show only its largest whole
        // unit.
        for (long ago : new long[]{5 * minute, 3 * 60 * minute + 20 * minute, 2 * 24 * 60 * minute + 5 * 60 * minute}) {
            // Timestamps are formatted in the device's default zone with this pattern, which the
            // screen must parse back to compute each age.
            rows.put(new JSONObject().put("heading", "h").put("message", "m").put("event_name", "e")
                    .put("event_logo", "l").put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .format(new Date(now - ago))));
        }
        screen.responceQue(new JSONObject().put("errFlag", "0").put("notification", rows).toString(),
                Constant.URL_GET_NOTIFICATON, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Each row gives three texts with the age third, so the ages sit at indexes 2, 5 and 8.
        // For example, 3 h 20 min shows as "3 hours ago".
        List<String> shown = rowTexts((RecyclerView) screen.getView().findViewById(R.id.listview));
        assertEquals(Arrays.asList("5 mins. ago", "3 hours ago", "2 days ago"),
                Arrays.asList(shown.get(2), shown.get(5), shown.get(8)));
    }

    // ---- helpers ----

    /** Registers user 1 for the event (a precondition, asked of the server directly) and signs in. */
    private static HomeActivity signInRegistered(String eventId) throws Exception {
        // The registration goes to the server directly, not through the app, so the app only ever
        // sees it as existing server state.
        post("registerEvent", "user_id", "1", "event_id", eventId, "tag", "register");
        return (HomeActivity) signInWithMobile("9800000001");
    }

    /**
     * Sends a form POST and parses the reply as a JSON object. Arguments alternate key and value;
     * an odd count fails with ArrayIndexOutOfBoundsException on the missing value.
     */
    private static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Both keys and values are URL-encoded, and only the first pair omits the leading "&".
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The "\A" delimiter makes next() return the whole body as one token; an empty body would
        // throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /**
     * Returns company ids in server order; a reply without a "company" array gives an empty list,
     * because optJSONArray returns null and the loop guard stops.
     */
    private static List<String> bookmarkedCompanies(String userId) throws Exception {
        List<String> ids = new ArrayList<String>();
        JSONArray rows = post("getUserBookmark", "user_id", userId).optJSONArray("company");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("comp_id"));
        }
        return ids;
    }

    /**
     * Idling first lets pending fragment transactions and posted clicks finish, so the container
     * holds the screen the last tap opened.
     */
    private static Fragment current(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Idling after the click completes the tab's fragment switch before the caller reads
     * current().
     */
    private static void tab(HomeActivity home, int item) {
        home.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Events tab: waits for the list and taps the event's card; returns the detail screen. */
    private static EventDetailFragment openEvent(HomeActivity home, String eventId) throws Exception {
        final ListView list = (ListView) current(home).getView().findViewById(R.id.card_listView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Card) list.getAdapter().getItem(i)).getEvent_id().equals(eventId)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.linearbanner).performClick();
            }
        }
        return (EventDetailFragment) current(home);
    }

    /** Event detail's Exhibitors button, shown once the server says the user is registered. */
    private static CompanyScrollFragment openExhibitors(HomeActivity home, String eventId) throws Exception {
        // The button starts hidden and appears only after the server confirms the user's
        // registration, so it is polled before the click.
        final View exhibitors = openEvent(home, eventId).getView().findViewById(R.id.btn_exhibitor);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return exhibitors.getVisibility() == View.VISIBLE;
            }
        });
        exhibitors.performClick();
        return (CompanyScrollFragment) current(home);
    }

    /** Waits for the category's group in the directory and returns it. */
    private static View group(final CompanyScrollFragment directory, final String category) throws Exception {
        // The one-element array carries the found group out of the anonymous Callable, which can
        // only capture final locals.
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView title = find(directory.getView().findViewById(R.id.ll_scroll), category);
                // The title's parent is the group view; until the title exists the condition stays
                // false and waitUntil keeps polling.
                found[0] = title == null ? null : (View) title.getParent();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Exhibitors of event 1, then a tap on the company's banner. */
    private static CompanyDetailFragment openCompany(HomeActivity home, String name) throws Exception {
        // Always uses event 1, the event whose directory holds both test categories.
        CompanyScrollFragment directory = openExhibitors(home, "1");
        return tapCompany(home, directory, name);
    }

    private static CompanyDetailFragment tapCompany(HomeActivity home, CompanyScrollFragment directory, String name)
            throws Exception {
        // Waiting for both categories ensures the named company is already in the tree before find
        // is called; find returns null for a name that has not arrived yet.
        group(directory, "Hardware & Devices");
        group(directory, "Cloud & Software");
        ((ViewGroup) find(directory.getView(), name).getParent()).getChildAt(0).performClick();
        final CompanyDetailFragment company = (CompanyDetailFragment) current(home);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title is empty until the company reply arrives, so a non-empty title means
                // the detail data has loaded.
                return text(company.getView(), R.id.text_eventname).length() > 0;
            }
        });
        return company;
    }

    /** Back to the directory and into the same company again. */
    private static CompanyDetailFragment reopen(HomeActivity home, View page) throws Exception {
        // The name is read before going back, because afterwards the page view is no longer the
        // one in the container.
        String name = text(page, R.id.text_eventname);
        page.findViewById(R.id.image_back).performClick();
        // After back, the container holds the directory again, so tapCompany can reuse it without
        // a new server round trip for the event.
        return tapCompany(home, (CompanyScrollFragment) current(home), name);
    }

    private static void assertBookmarked(View page, boolean on) {
        // Exactly one of the two icons is visible: outline for off, filled for on.
        assertEquals(on ? View.GONE : View.VISIBLE, page.findViewById(R.id.image_bookmarks).getVisibility());
        assertEquals(on ? View.VISIBLE : View.GONE, page.findViewById(R.id.image_bookmarksfill).getVisibility());
    }

    private static void waitUntilBookmarked(final View page, final boolean on) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike assertBookmarked, this polls only the filled icon, which is enough to
                // know the fetched state has been applied.
                return page.findViewById(R.id.image_bookmarksfill).getVisibility() == (on ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Account tab, edit icon: types the industry the profile lacks and saves it. */
    private static void completeProfile(HomeActivity home) throws Exception {
        tab(home, R.id.navigation_account);
        current(home).getView().findViewById(R.id.image_edit).performClick();
        EditUserDetailFragment edit = (EditUserDetailFragment) current(home);
        // The edit screen loads the existing profile asynchronously; typing before it lands could
        // be overwritten by that load.
        waitUntil(idle(2));
        ((TextView) edit.getView().findViewById(R.id.industry_spinner)).setText("Information Technology");
        edit.getView().findViewById(R.id.btn_save).performClick();
        // The toast confirms the server accepted the update before the caller goes on to the
        // meeting request.
        waitForToast("Updated successfully");
    }

    private static RecyclerView bookmarkList(HomeActivity home) throws Exception {
        // The cast relies on the click before this call having opened the bookmarks screen in the
        // container.
        BookmarkFragment screen = (BookmarkFragment) current(home);
        final RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** The texts of each laid-out row of the list, in order. */
    private static List<String> rowTexts(RecyclerView list) {
        // A RecyclerView creates rows only during layout, so without this measure and layout pass
        // getChildCount() would be 0. Only rows that fit in 4000 px are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(texts(list.getChildAt(i)));
        }
        return out;
    }

    /**
     * Compares with the latest toast only, so an earlier toast with the same text also satisfies
     * the wait.
     */
    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A condition that holds after the given number of polls (lets pending replies arrive). */
    private static Callable<Boolean> idle(final int polls) {
        // The count is polls times 10, and the Callable returns true on the last call. For
        // example, idle(2) starts at 20 and is true on the 20th poll, when left reaches 0.
        final int[] left = {polls * 10};
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return --left[0] <= 0;
            }
        };
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first shown TextView, in depth-first order, whose whole text equals the
     * argument, or null when none does; group treats null as not found yet.
     */
    private static TextView find(View view, String text) {
        for (View v : all(view)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The non-empty texts of the shown text views under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        for (View v : all(view)) {
            // Empty texts are skipped, so blank placeholders do not shift positions in the
            // compared lists.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The view and its shown descendants, in order; views that are not shown and their children are left out. */
    private static List<View> all(View view) {
        List<View> out = new ArrayList<View>();
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, drops the whole subtree,
        // so hidden group titles during a search are not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion is depth-first in child order, which makes parents come before their
                // children and siblings keep their layout order.
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
