/*
 * Shows the bookmarked companies of the user whose id is stored under "_id" as a vertical list
 * inside HomeActivity. onCreateView sets up the views and starts an ApiService request with that
 * id. The reply arrives in responceQue, which turns each company entry into an
 * EventsNotificationModel and installs a BookmarksAdapter, or else shows the empty-state label.
 * Tapping a row calls back into click, which stacks a CompanyDetailFragment for that company on
 * top of this one, and the back arrow pops the back stack.
 */
package com.cytazo.quikpass.exihibitor;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.adapter.BookmarksAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkFragment extends Fragment implements ResponceQueues, ClickAdapter {

    private RecyclerView listView;
    Context mContext;
    TextView notificationtext;
    ImageView image_back;
    private HomeActivity mActivity;
    BookmarksAdapter bookmarksAdapter;
    ArrayList<EventsNotificationModel> bookmarksarraylist;
    EventsNotificationModel eventsNotificationModel;
    private TextView noBookMarkTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // mActivity stays null when the host is not a HomeActivity; the back arrow and row clicks
        // use it to reach the fragment manager.
        if (context instanceof HomeActivity) {
            this.mActivity = (HomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.all_bookmarks_list, container, false);
        listView = (RecyclerView) view.findViewById(R.id.listview);
        image_back = (ImageView) view.findViewById(R.id.image_back);
        notificationtext = (TextView) view.findViewById(R.id.notificationtext);
        noBookMarkTv = (TextView) view.findViewById(R.id.noBookMarkTv);
        // Logs an analytics event each time this view is created.
        MainoneApplication.getAppInstance().trackEvent("action_user_event", "Notification", "Notification");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        bookmarksarraylist = new ArrayList<>();

        setFonts(notificationtext, "OpenSans-Bold.ttf");

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });

        // Runs last so the list, its layout manager and the empty label exist before the reply can
        // reach responceQue.
        getBookmarksList();


        return view;

    }

    private void callapi() {
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new CompanyFragment())
                .addToBackStack(null).commit();

    }

    private void getBookmarksList() {

        HashMap<String, String> hashMap = new HashMap<>();
        // Falls back to an empty id when nothing is stored under "_id"; an empty extra_text is
        // enough because this fragment issues only this one call and does not check the URL in
        // responceQue.
        hashMap.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        ApiService task = new ApiService(mContext, this, Constant.URL_GETBOOKMARKSLIST, hashMap, "");
        task.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {

        long tss = System.currentTimeMillis();
        String end_terminal_dateTime = usingDateFormatter(tss);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");


        try {

            dateFormat.parse(end_terminal_dateTime);


        } catch (Exception e) {

        }

        Log.e("RESPONSE", responce);

        try {
            JSONObject jObj = new JSONObject(responce);
            // An errFlag of "0", compared case-insensitively, marks success; any other value, and
            // any parse error below, shows the no-bookmarks label instead of a list.
            if (jObj.getString("errFlag").equalsIgnoreCase("0")) {


                noBookMarkTv.setVisibility(View.GONE);
                JSONArray jsonArray = jObj.getJSONArray("company");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The value is discarded, but getString still throws when the key is absent,
                    // so an entry without bookmark_id sends control to the catch below.
                    jsonObject.getString("bookmark_id");
                    String comp_id = jsonObject.getString("comp_id");
                    String company = jsonObject.getString("company");
                    String company_about = jsonObject.getString("company_about");
                    String address = jsonObject.getString("address");
                    String company_logo = jsonObject.getString("company_logo");
                    String event_time = jsonObject.getString("created");


                    eventsNotificationModel = new EventsNotificationModel();
                    // The company name fills both the title and the company field, and the
                    // server's created time becomes the row time.
                    eventsNotificationModel.setName_title(company);
                    eventsNotificationModel.setCompany_name(company);
                    eventsNotificationModel.setCompany_about(company_about);
                    eventsNotificationModel.setTime(event_time);
                    eventsNotificationModel.setLogo(company_logo);
                    eventsNotificationModel.setCompany_id(comp_id);
                    eventsNotificationModel.setCompany_address(address);
                    bookmarksarraylist.add(eventsNotificationModel);

                }

                // The adapter is built only after the loop finishes, so an exception part-way
                // leaves the list without an adapter even though earlier rows were added.
                bookmarksAdapter = new BookmarksAdapter(bookmarksarraylist, mContext, this);
                //Setting adapter to recyclerview
                listView.setAdapter(bookmarksAdapter);
            } else {

                noBookMarkTv.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            noBookMarkTv.setVisibility(View.VISIBLE);
        }


    }


    private void setFonts(TextView textView, String fonts) {
        // Loads from the assets fonts folder, so "OpenSans-Bold.ttf" becomes
        // fonts/OpenSans-Bold.ttf.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fonts);
        textView.setTypeface(typeFace);
    }

    /**
     * Formats epoch milliseconds in the default time zone with a 12-hour hour field and no AM/PM
     * marker: with a UTC zone, input 0 gives 1970-01-01 12:00:00.
     */
    public String usingDateFormatter(long input) {
        Date date = new Date(input);

        Calendar cal = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        sdf.setCalendar(cal);
        cal.setTime(date);
        return sdf.format(date);
    }

    @Override
    public void click(String id, String postion) {

        // Passes the tapped company id to the detail fragment with value set to false; postion is
        // not used.
        Bundle bundle = new Bundle();
        bundle.putString("comp_id", id);
        bundle.putBoolean("value", false);
        CompanyDetailFragment fragobj = new CompanyDetailFragment();
        fragobj.setArguments(bundle);
        // add keeps this fragment and its view under the detail screen, and the back-stack entry
        // lets back remove the detail screen again.
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragobj).addToBackStack(null).commit();

    }
}
