/*
 * Shows the signed-in user's event notifications as a vertical list inside HomeActivity, whose
 * toolbar and fragment manager it uses. onCreateView binds the views, hides the host toolbar, logs
 * an analytics event and requests notifications for the user id stored in preferences. The reply
 * arrives through responceQue, which parses the JSON, turns each item's created time into a
 * relative label via twoDatesBetweenTime, and hands the built list to a new
 * NotificationBellAdapter. The back button pops this fragment and shows the toolbar again.
 */
package com.cytazo.quikpass;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytazo.quikpass.adapter.NotificationBellAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.exihibitor.CompanyFragment;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationBellActivity extends Fragment implements ResponceQueues {

    private RecyclerView listView;
    TextView notificationtext;
    NotificationBellAdapter notificationBellAdapter;
    /**
     * Created empty in onCreateView and filled only by responceQue, so each new view starts with
     * an empty list.
     */
    ArrayList<EventsNotificationModel> eventsNotificationModelArrayList;
    /**
     * Holds the item most recently built in the parse loop; a fresh instance is made for each
     * notification.
     */
    EventsNotificationModel eventsNotificationModel;
    ImageView image_back;
    ScrollView scrollview;

    private HomeActivity mActivity;

    private ImageView mSearchBtn;
    private TextView mNoItemTv;
    Context mContext;

    public NotificationBellActivity() {
        super();
    }

    /**
     * The context is kept for preferences, assets and the API call. mActivity is set only when the
     * host is a HomeActivity, and onCreateView uses it without a check, so this fragment must be
     * attached to a HomeActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;

        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_notification_list, container, false);
        listView = view.findViewById(R.id.listview);
        image_back = view.findViewById(R.id.image_back);
        mSearchBtn = view.findViewById(R.id.search_btn);
        mNoItemTv = view.findViewById(R.id.no_item_indicator);
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
        mSearchBtn.setVisibility(View.INVISIBLE);
        notificationtext = view.findViewById(R.id.notificationtext);
        scrollview = view.findViewById(R.id.scrollview);
        scrollview.setVisibility(View.GONE);
        // Stays hidden while this screen is shown; only the back button's listener makes it
        // visible again.
        mActivity.getToolbar().setVisibility(View.GONE);

        MainoneApplication.getAppInstance().trackEvent(
                "action_user_event", "Notification", "Notification");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        eventsNotificationModelArrayList = new ArrayList<>();
        setFonts(notificationtext, "OpenSans-Bold.ttf");

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack first, then restores the toolbar that onCreateView hid.
                mActivity.getSupportFragmentManager().popBackStack();
                mActivity.getToolbar().setVisibility(View.VISIBLE);

            }
        });

        // A request is sent every time the view is created; the list is filled later, when
        // responceQue runs.
        getNotification();
        return view;
    }


    private void callapi() {
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CompanyFragment()).addToBackStack(null).commit();
    }

    private void getNotification() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends the id saved under "_id" in preferences, or an empty string when none is stored.
        hashMap.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));

        // This fragment is passed as the ResponceQueues target, so the reply comes back through
        // responceQue with this URL.
        ApiService task = new ApiService(mContext, this, Constant.URL_GET_NOTIFICATON, hashMap, "");
        task.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {
        long timestamp = System.currentTimeMillis();
        String current_datetime = usingDateFormatter(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            sdf.parse(current_datetime);

        } catch (Exception e) {
        }

        Log.e("RESPONSE", responce);

        try {
            JSONObject jsonObject = new JSONObject(responce);
            // Only an errFlag of "0" shows the list. Any other value, or a reply that is not valid
            // JSON or lacks errFlag, shows the empty-state text.
            if (jsonObject.getString("errFlag").equalsIgnoreCase("0")) {
                mNoItemTv.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                JSONArray jsonArray = jsonObject.getJSONArray("notification");
                // Any missing key in any item throws, and the outer catch shows the empty-state
                // text instead of the batch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String title = jsonObject1.getString("heading");
                    String message = jsonObject1.getString("message");
                    String event_name = jsonObject1.getString("event_name");
                    String event_logo = jsonObject1.getString("event_logo");
                    String event_time = jsonObject1.getString("created");
                    // timediff has the form "days hours:minutes", for example "1 2:5" for an item
                    // created 26 h 5 min ago.
                    String timediff = twoDatesBetweenTime(event_time);
                    String final_time;
                    // Picks the largest nonzero unit: "0 0:45" gives "45 mins. ago", "0 3:20"
                    // gives "3 hours ago" and "1 2:5" gives "1 days ago". Minutes are not
                    // zero-padded.
                    if (timediff.split(" ")[0].equals("0")) {
                        if ((timediff.split(" ")[1].split(":")[0].equals("0"))) {
                            final_time = timediff.split(" ")[1].split(":")[1] + " mins. ago";
                        } else {
                            final_time = timediff.split(" ")[1].split(":")[0] + " hours ago";

                        }
                    } else {
                        final_time = timediff.split(" ")[0] + " days ago";
                    }
                    Log.e("value", final_time + " " + timediff);
                    eventsNotificationModel = new EventsNotificationModel();
                    eventsNotificationModel.setName_title(title);
                    eventsNotificationModel.setEvent_name(event_name);
                    eventsNotificationModel.setMsg(message);
                    eventsNotificationModel.setLogo(event_logo);
                  try
                  {
                      eventsNotificationModel.setTime(final_time);
                  }
                  catch (Exception e)
                  {

                  }
                    eventsNotificationModelArrayList.add(eventsNotificationModel);

                }
                // The adapter is built only after the whole array has parsed, so a failure partway
                // never puts a partial list on screen.
                notificationBellAdapter = new NotificationBellAdapter(eventsNotificationModelArrayList, mContext);
                listView.setAdapter(notificationBellAdapter);

            } else {
                listView.setVisibility(View.GONE);
                mNoItemTv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            listView.setVisibility(View.GONE);
            mNoItemTv.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Loads the font from the assets "fonts" folder by file name and creates a new Typeface on
     * each call.
     */
    private void setFonts(TextView namemsg, String s) {

        namemsg.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + s));
    }
    /**
     * Returns the time since oldtime, parsed as yyyy-MM-dd HH:mm:ss in the default time zone, as
     * "days hours:minutes". Hours are what is left after whole days, and minutes what is left
     * after whole hours. For example, a gap of 1565 minutes gives 1 day, 26 - 24 = 2 hours and
     * 1565 - 1560 = 5 minutes, so the result is "1 2:5". If parsing fails, all three values stay 0
     * and the result is "0 0:0", which responceQue shows as "0 mins. ago".
     */
    public String twoDatesBetweenTime(String oldtime) {
        int resultDhours = 0;
        int resultDminutes = 0;
        int resultDdays = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oldDate = dateFormat.parse(oldtime);
            Date cDate = new Date();

            Long timeDiff = cDate.getTime() - oldDate.getTime();

            resultDdays = (int) TimeUnit.MILLISECONDS.toDays(timeDiff);
            resultDhours = (int) (TimeUnit.MILLISECONDS.toHours(timeDiff)
                    - TimeUnit.DAYS.toHours(resultDdays));
            resultDminutes = (int) (TimeUnit.MILLISECONDS.toMinutes(timeDiff)
                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff)));


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDdays + " " + resultDhours + ":" + resultDminutes;
    }
    /**
     * Formats epoch milliseconds as text with the pattern yyyy-MM-dd hh:mm:ss, using a Gregorian
     * calendar in the default time zone.
     */
    public String usingDateFormatter(long input) {
        // Creating date from milliseconds
        // using Date() constructor
        Date result = new Date(input);

        // Creating a calander
        Calendar cal = new GregorianCalendar();

        // Creating a DateFormatter object for
        // displaying date in specified format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        // Setting calander time to the date object
        sdf.setCalendar(cal);
        cal.setTime(result);

        // Return the formatted date as a string
        return sdf.format(result);
    }
}
