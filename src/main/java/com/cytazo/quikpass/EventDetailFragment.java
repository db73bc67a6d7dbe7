/*
 * Shows one event from the values passed in the fragment's arguments, then refreshes it from the
 * server, decides which action buttons to show, runs interest selection and registration, and
 * auto-slides an advertisement pager. onCreateView fills the views from the arguments and starts
 * four requests. makehttpCall and getEventDetail answer in their own callbacks. eventApi and
 * setAdvertisement both answer through this fragment's responceQue, which dispatches on the URL.
 * The status and date fields filled by those callbacks are read later by onClick and
 * registrationapi, and onAttach must have found a HomeActivity before onCreateView uses its
 * toolbar.
 */
package com.cytazo.quikpass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.cytazo.quikpass.adapter.EventsInterestAdapter;
import com.cytazo.quikpass.adapter.EventsSponsersAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.exihibitor.CompanyScrollFragment;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.interfacelist.EventInterface;
import com.cytazo.quikpass.model.EventsModel;
import com.cytazo.quikpass.model.EventsSponserModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wheeldemo.demo.InfoForViewReload;

/**
 * Acts as the callback for its own ApiService requests (responceQue), for the ticket-count picker
 * (performcount) and for its clicks; the two adapter-interface methods it implements have empty
 * bodies.
 */
public class EventDetailFragment extends Fragment implements
        EventInterface, ResponceQueues, PerformcountTicket, EventadapterInterface, View.OnClickListener {

    ImageView imageView_banner, image_back;
    TextView text_description, text_des, text_detail, address, date;
    /**
     * stringArrayList holds the count choices handed to the picker, arrayListchosseofinterest
     * holds the interests offered in the dialog, and arrayListadvertisement holds the image names
     * that back the pager.
     */
    ArrayList<String> stringArrayList, arrayListchosseofinterest, arrayListadvertisement;
    ArrayList<EventsModel> eventsModelArrayList;
    ArrayList<EventsSponserModel> eventsSponserModelArrayList;
    EventsModel eventsModel;
    EventsSponserModel eventsSponserModel;
    EventsInterestAdapter eventsInterestAdapter;
    EventsSponsersAdapter eventsSponsersAdapter;
    ProgressDialog pDialog;
    ViewPager pageView;
    RecyclerView recycler_view_sponser;
    ImageView image_logo;
    /**
     * event_id comes from the arguments and user_id from the stored "_id" preference; both start
     * empty, so nothing reads them before onCreateView sets them.
     */
    String event_id = "", user_id = "";
    String global_event_id = "";
    Context mContext;
    TextView text_eventname;
    Button mEditButton, mRegisterButton, mViewPassButton, mExhibitorButton;
    /**
     * With both values at 2000, the first automatic slide comes two seconds after autoslidepager
     * runs and each later slide two seconds after the one before.
     */
    final long DELAY_MS = 2000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 2000; // time in milliseconds between successive task executions
    /**
     * Index of the page the slide Runnable moves to next; PagerAdapter.getItem also overwrites it
     * whenever the pager builds a page.
     */
    private int currentindex = 0;
    /**
     * mCreatedDate and mRegisterDate are set by getEventDetail's callback, mRegisterStatus by
     * makehttpCall's callback, and mEventStatus from the "event_status" argument; they stay null
     * until set.
     */
    private String mCreatedDate, mRegisterDate, mRegisterStatus, mEventStatus;
    /**
     * Set only when the host is a HomeActivity; the click handlers and registration use it to swap
     * fragments.
     */
    private HomeActivity mActivity;
    private Toolbar mToolBar;
    /**
     * Holds the Timer most recently created by autoslidepager, so that onDestroyView can cancel
     * it.
     */
    Timer timer;

    public EventDetailFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
            mToolBar = mActivity.getToolbar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_detail, container, false);

        // Hidden while this screen is shown; onDetach makes it visible again.
        mToolBar.setVisibility(View.GONE);
        pDialog = new ProgressDialog(mContext);
        arrayListchosseofinterest = new ArrayList<>();
        arrayListadvertisement = new ArrayList<>();
        eventsModelArrayList = new ArrayList<>();
        eventsSponserModelArrayList = new ArrayList<>();
        mEditButton = (Button) view.findViewById(R.id.btn_edit);
        mViewPassButton = (Button) view.findViewById(R.id.btn_view_pass);
        imageView_banner = (ImageView) view.findViewById(R.id.image_banner);
        image_logo = (ImageView) view.findViewById(R.id.image_logo);

        address = (TextView) view.findViewById(R.id.text_address);

        text_eventname = (TextView) view.findViewById(R.id.text_eventname);
        mExhibitorButton = (Button) view.findViewById(R.id.btn_exhibitor);

        text_description = (TextView) view.findViewById(R.id.text_description);
        date = (TextView) view.findViewById(R.id.event_date);
        text_detail = (TextView) view.findViewById(R.id.text_detail);
        text_des = (TextView) view.findViewById(R.id.text_des);
        image_back = (ImageView) view.findViewById(R.id.image_back);

        image_back.setOnClickListener(this);
        mRegisterButton = (Button) view.findViewById(R.id.button_visitorreg);
        mRegisterButton.setOnClickListener(this);
        pageView = (ViewPager) view.findViewById(R.id.viewpager);
        recycler_view_sponser = (RecyclerView) view.findViewById(R.id.recycler_view_sponser);
        stringArrayList = new ArrayList<>();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_sponser.setLayoutManager(mLayoutManager);
        recycler_view_sponser.setItemAnimator(new DefaultItemAnimator());
        // Read before any request starts, because every request and both status callbacks use
        // these two values.
        event_id = getArguments().get("event_id").toString();
        mEventStatus = getArguments().get("event_status").toString();
        user_id = PrefrenceUtils.readString(mContext, "_id", "");
        text_eventname.setText(getArguments().get("event_name").toString());
        String tLocation = getArguments().get("event_location").toString();
        // An empty location leaves whatever text the layout gives the address view.
        if (tLocation != null && !TextUtils.isEmpty(tLocation)) {
            address.setText(getArguments().get("event_location").toString());
        }

        text_description.setText(getArguments().get("event_tags").toString());
        String tStartDate = getArguments().get("event_start_date").toString();
        String tEndDate = getArguments().get("event_end_date").toString();
        // Only the start date is shown at first; the event-info response later replaces it with
        // "start to end".
        if (tStartDate != null && tEndDate != null) {
            if (!TextUtils.isEmpty(tStartDate) && !TextUtils.isEmpty(tEndDate)) {
                date.setText(getArguments().get("event_start_date").toString());
            }
        }

        MainoneApplication.getAppInstance().trackEvent("action_user_event", "Event" + event_id, "Event" + event_id);
        Log.e("IDS", event_id);
        // All four action buttons start hidden; the makehttpCall callback and a successful
        // registration are the places that reveal them.
        mViewPassButton.setVisibility(View.GONE);
        mRegisterButton.setVisibility(View.GONE);
        mEditButton.setVisibility(View.GONE);
        mExhibitorButton.setVisibility(View.GONE);
        // Replaces the container with the exhibitor list for this user and event; the back stack
        // entry lets Back return here.
        mExhibitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                bundle.putString("event_id", event_id);
                CompanyScrollFragment tCompanyFragment = new CompanyScrollFragment();
                tCompanyFragment.setArguments(bundle);
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, tCompanyFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        mViewPassButton.setOnClickListener(this);
        // Offers counts 1 to event_max_adults to the picker, with this fragment as the listener; a
        // count reported through performcount is posted by updateTicket.
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int event_max_adults = 3;
                    Log.e("RESPONSE1", "ELSE");
                    Log.e("RESPONSE1", " 1");
                    Log.e("RESPONSE1", event_max_adults + " 1");
                    // event_max_adults is fixed at 3, so this branch always runs and the list
                    // becomes "1", "2", "3".
                    if (event_max_adults > 1) {
                        stringArrayList.clear();
                        for (int i = 1; i <= event_max_adults; i++) {
                            stringArrayList.add("" + i);
                        }
                        optdetails();
                    }
                } catch (Exception e) {
                }
            }
        });
        mRegisterButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        // Seeds the interest list from the argument; a successful event-info response refills it
        // from the server's value.
        getarraylist(getArguments().get("event_visitor_interest").toString());
        // Picasso shows the placeholder until the image named by the argument, appended to the
        // site's base address, has loaded.
        Picasso.with(mContext).load("https://www.eventsite.example/" + getArguments().get("event_banner").toString()).placeholder(getResources().getDrawable(R.drawable.bg_placeholder)).into(imageView_banner);
        Picasso.with(mContext).load("https://www.eventsite.example/" + getArguments().get("event_logo").toString()).placeholder(getResources().getDrawable(R.drawable.bg_logo_placeholder)).into(image_logo);
        // Each of these four requests writes different state in its callback, so the code does not
        // rely on which one answers first.
        makehttpCall();
        getEventDetail();
        eventApi();
        setAdvertisement();
        return view;
    }

    /**
     * Posts the user id and scans the user's attended events for the entry whose event_id matches
     * this one, ignoring case. Its update and create times become mRegisterDate and mCreatedDate
     * for the view-pass bundle. If no entry matches, or errFlag is not "0", both stay null. If
     * several match, the last one wins.
     */
    private void getEventDetail() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", user_id);
        ApiService task = new ApiService(mContext, new ResponceQueues() {
            @Override
            public void responceQue(String responce, String url, String extra_text) {
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    String tErrFLag = jsonObject.getString("errFlag");
                    if (tErrFLag.equalsIgnoreCase("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("events");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String tEventId = jsonArray.getJSONObject(i).getString("event_id");
                            if (tEventId.equalsIgnoreCase(event_id)){
                                mRegisterDate  = jsonArray.getJSONObject(i).getString("register_update_time");
                                mCreatedDate = jsonArray.getJSONObject(i).getString("register_create_time");
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, Constant.URL_GET_ATTENDEDHIS, hashMap, "");
        task.execute();
    }
    /**
     * Asks the server for this user's registration status for this event and picks the visible
     * buttons from it. The status is also saved in preferences under "register_status". If the
     * reply has no register_status, every button stays hidden.
     */
    private void makehttpCall() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        hashMap.put("event_id", event_id);
        ApiService task = new ApiService(mContext, new ResponceQueues() {
            @Override
            public void responceQue(String responce, String url, String extra_text) {
                try {
                    JSONObject jObj = new JSONObject(responce);
                    if (jObj.has("register_status")) {
                        mRegisterStatus = jObj.getString("register_status");
                        PrefrenceUtils.writeString(FacebookSdk.getApplicationContext(), "register_status", mRegisterStatus);

                        // Not registered ("0"): event status "1" offers "Tap to Show Interest",
                        // "2" offers "Tap to Register", and any other value leaves the register
                        // button hidden.
                        if (mRegisterStatus.equalsIgnoreCase("0")) {
                            if (mEventStatus.equalsIgnoreCase("1")) {
                                mRegisterButton.setText("Tap to Show Interest");
                                mRegisterButton.setVisibility(View.VISIBLE);

                            } else {
                                if (mEventStatus.equalsIgnoreCase("2")) {
                                    mRegisterButton.setText("Tap to Register");
                                    mRegisterButton.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            mRegisterButton.setVisibility(View.GONE);
                            mExhibitorButton.setVisibility(View.VISIBLE);
                            mViewPassButton.setVisibility(View.VISIBLE);
                            if (mEventStatus.equalsIgnoreCase("1")) {
                                mExhibitorButton.setVisibility(View.GONE);
                                mViewPassButton.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, Constant.URL_GET_EVENT_STATUS, hashMap, "");
        task.execute();
    }

    /**
     * Splits on commas with no trimming, so "Music, Art" yields "Music" and " Art", and an empty
     * string yields one empty entry. The list is cleared first, so a second call replaces the
     * first call's entries instead of adding to them.
     */
    private void getarraylist(final String event_visitor_interest) {
        arrayListchosseofinterest.clear();

        try {
            String[] getchooseofinterest = event_visitor_interest.split(",");
            for (int i = 0; i < getchooseofinterest.length; i++) {

                final String stringinterest = getchooseofinterest[i];
                arrayListchosseofinterest.add(stringinterest);
            }

        } catch (Exception e) {
            // If the split throws, the whole input is kept as a single interest.
            arrayListchosseofinterest.add(event_visitor_interest);
        }
    }

    /**
     * The reply arrives in this fragment's responceQue, in the URL_EVENT_INFO branch.
     */
    private void eventApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event_id", event_id);
        ApiService task = new ApiService(mContext, this, Constant.URL_EVENT_INFO, hashMap, "");
        task.execute();
    }

    private void optdetails() {
        InfoForViewReload.optdetails(mContext, stringArrayList, this);
    }

    /**
     * Shows the progress dialog before building the sponsor request; the response handler hides it
     * again.
     */
    private void sponserApi() {
        showDialog("Please wait...");
        getSponserList();
    }

    /**
     * For each entry in the "image" array, adds a sponsor model and sets a fresh adapter on the
     * list of everything added so far, so after the loop the adapter holds all of them. A non-"0"
     * errFlag shows the server's errMsg.
     */
    private void getSponserList() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.URL_EVENT_SPONSER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("responseregis", "Registeration Response: " + response);
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("image");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String sponserimage_name = jsonArray.getJSONObject(i).getString("sponser_image");
                        eventsSponserModel = new EventsSponserModel();
                        eventsSponserModel.setName_title(sponserimage_name);
                        eventsSponserModelArrayList.add(eventsSponserModel);

                        eventsSponsersAdapter = new EventsSponsersAdapter(eventsSponserModelArrayList, mContext);
                        recycler_view_sponser.setAdapter(eventsSponsersAdapter);
                    }
                    // Check for error node in json
                    if (jObj.getString("errFlag").equals("0")) {
                        String errorMsg = jObj.getString("errMsg");
                    } else {
                        String errorMsg = jObj.getString("errMsg");
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("responseregis", "Registration Error: " + error.getMessage());


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                params.put("event_id", event_id);

                Log.e("responseregis", "" + event_id);
                return params;
            }

        };
    }


    /**
     * Opens a modal, non-cancelable dialog that lists the given interests in a two-column grid.
     * The selection is read from the static EventsInterestAdapter.eventsliststring, not from this
     * fragment. Submitting with nothing chosen only shows a toast. Otherwise it shows the progress
     * dialog and posts the choice; registrationapi dismisses this dialog when the server answers.
     */
    public void showDialog(ArrayList msg) {
        // Cleared first so that reopening the dialog does not repeat earlier entries.
        eventsModelArrayList.clear();
        Log.e("arraylistdatasa", "" + msg);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.interest_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.choose_interest);
        setFonts(text, "OpenSans-Bold.ttf");

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        for (int j = 0; j < msg.size(); j++) {

            String interest = msg.get(j).toString();
            eventsModel = new EventsModel();
            eventsModel.setName_title(interest);
            eventsModelArrayList.add(eventsModel);
        }

        Log.e("arraylistdatasa", "" + eventsModelArrayList + " string");

        eventsInterestAdapter = new EventsInterestAdapter(eventsModelArrayList, mContext);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(eventsInterestAdapter);

        Button submitdialogButton = (Button) dialog.findViewById(R.id.button_submit);

        submitdialogButton.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf"));


        submitdialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EventsInterestAdapter.eventsliststring.size() == 0) {
                    showToast();
                } else {
                    Log.e("arraylistregi", "" + EventsInterestAdapter.eventsliststring);

                    // Re-reads the user id from preferences at submit time, with its own fallback
                    // value.
                    user_id = PrefrenceUtils.readString(mContext, "_id", "51");
                    // Calls the String overload of showDialog, the progress dialog, not this
                    // interest dialog.
                    showDialog("Registering...");

                    registrationapi(user_id, EventsInterestAdapter.eventsliststring, dialog);
                }


            }
        });

        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.image_cancel);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Undoes the hiding done when the register button opened the dialog, so the user
                // can open it again.
                mRegisterButton.setVisibility(View.VISIBLE);
            }
        });

        dialog.show();
    }

    /**
     * The reply arrives in this fragment's responceQue and is matched by its URL containing
     * URL_EVENT_ADVERTISEMENT.
     */
    private void setAdvertisement() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event_id", event_id);
        ApiService task = new ApiService(mContext, this, Constant.URL_EVENT_ADVERTISEMENT, hashMap, "");
        task.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {
        // The event-info reply must match the URL exactly, ignoring case; the advertisement branch
        // only needs the URL to contain its constant. A reply to any other URL matches neither
        // branch and is ignored.
        if (url.equalsIgnoreCase(Constant.URL_EVENT_INFO)) {
            try {
                // The reply is a JSON array, and each element overwrites the same views, so the
                // last element is what stays on screen. A missing key throws inside the loop and
                // the catch below swallows it silently, keeping whatever was set before the
                // failure.
                JSONArray eventDet = new JSONArray(responce);
                for (int i = 0; i < eventDet.length(); i++) {
                    JSONObject jsonobject = eventDet.getJSONObject(i);
                    String event_name = jsonobject.getString("event_name");
                    String banner = jsonobject.getString("event_banner");
                    String logo = jsonobject.getString("event_logo");
                    String start_date = jsonobject.getString("event_start_date");
                    String end_date = jsonobject.getString("event_end_date");
                    String start_time = jsonobject.getString("event_start_time");
                    String end_time = jsonobject.getString("event_end_time");
                    String event_max_adults = jsonobject.getString("event_max_adults");
                    String event_visitor_interest = jsonobject.getString("event_visitor_interest");
                    String event_description = jsonobject.getString("event_description");
                    String event_location = jsonobject.getString("event_location");
                    text_eventname.setText(event_name);
                    text_description.setText(event_description);
                    // A start value of X and an end value of Y are shown as "X to Y".
                    date.setText(start_date + " to " + end_date);
                    address.setText(event_location);
                    Picasso.with(mContext).load("https://www.eventsite.example/" + banner).placeholder(getResources().getDrawable(R.drawable.bg_placeholder)).into(imageView_banner);
                    Picasso.with(mContext).load("https://www.eventsite.example/" + logo).placeholder(getResources().getDrawable(R.drawable.bg_logo_placeholder)).into(image_logo);
                    getarraylist(event_visitor_interest);
                }
            } catch (Exception e) {

            }
            Log.e("responser", responce + " " + url);
        } else if (url.contains(Constant.URL_EVENT_ADVERTISEMENT)) {
            try {
                JSONObject jObj = new JSONObject(responce);
                // Image names are appended to arrayListadvertisement; only onCreateView starts
                // that list empty.
                JSONArray jsonArray = jObj.getJSONArray("image");

                for (int i = 0; i < jsonArray.length(); i++) {
                    String advertisement_image = jsonArray.getJSONObject(i).getString("advertisement_image");
                    arrayListadvertisement.add(advertisement_image);
                }
                try {
                    // The pager lives inside this fragment, so its pages are managed by the child
                    // fragment manager.
                    PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
                    pageView.setAdapter(adapter);
                    pageView.setCurrentItem(0);
                } catch (Exception e) {

                }
                try {
                    // Starts the automatic slides from page 0 across as many pages as there are
                    // images; every advertisement reply starts another Timer.
                    autoslidepager(pageView.getCurrentItem(), arrayListadvertisement.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Check for error node in json
                String errFlag = jObj.getString("errFlag");
                // The images above are used before errFlag is checked; a non-"0" flag only adds a
                // toast with errMsg.
                if (errFlag.equals("0")) {
                    String errorMsg = jObj.getString("errMsg");
                } else {
                    String errorMsg = jObj.getString("errMsg");
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // JSON error
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnClickButton(String event_id, String user_id, ArrayList<String> arrayList) {

    }

    @Override
    public void click(String ticket) {

    }

    /**
     * Back pops the activity's back stack; register opens the interest dialog; view pass opens
     * ViewPassFragment with the current statuses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_pass:
                Bundle bundle = new Bundle();
                bundle.putString("event_status",mEventStatus);
                bundle.putString("register_status",mRegisterStatus);
                // Registration status "2" marks the pass as validated and dates it with the update
                // time; any other status dates it with the creation time. In the shown flow the
                // view-pass button only appears after makehttpCall's callback has set
                // mRegisterStatus.
                if (mRegisterStatus.equalsIgnoreCase("2")){
                    bundle.putBoolean("is_validated", true);
                    bundle.putString("validated_date",mRegisterDate);
                } else {
                    bundle.putBoolean("is_validated", false);
                    bundle.putString("validated_date", mCreatedDate);
                }
                bundle.putString("event_id", event_id);
                ViewPassFragment tViewPassFragment = new ViewPassFragment();
                tViewPassFragment.setArguments(bundle);
                // Added rather than replaced, so this fragment's view stays underneath and comes
                // back unchanged on back. After a replace, as in the exhibitor button's listener
                // and in registrationapi, returning here reruns onCreateView, which repeats every
                // request and resets all lists.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, tViewPassFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.button_visitorreg:
                // Hidden while the dialog is open; the dialog's cancel button shows it again.
                showDialog(arrayListchosseofinterest);
                mRegisterButton.setVisibility(View.GONE);
                break;
            case R.id.image_back:

                mActivity.getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Builds one PagerFragment1 per advertisement image name, and reports the list's current size
     * as the page count.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs when the pager creates a page, so it also moves currentindex, which the
            // slide Runnable uses. With duplicate names, indexOf returns the first matching
            // position.
            String name_value = arrayListadvertisement.get(position);
            try {
                currentindex = arrayListadvertisement.indexOf(name_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return PagerFragment1.newInstance(name_value, mContext);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public int getCount() {
            return arrayListadvertisement.size();
        }
    }

    private void showToast() {
        Toast.makeText(mContext, "Please choose interest", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the chosen interests into a final local list so that getParams, which runs when the
     * queued request is sent, posts exactly the submitted selection.
     */
    private void registrationapi(final String user_id, final ArrayList<String> chosenInterests, final Dialog dialog) {

        final ArrayList<String> arrayListstring = new ArrayList<>();
        for (int i = 0; i < chosenInterests.size(); i++) {

            arrayListstring.add(chosenInterests.get(i));
        }
        Log.e("responseregisin", event_id + " " + user_id + " " + chosenInterests);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.URL_EVENT_REGISTRATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("responseregis", "Registeration Response: " + response);
                // The progress dialog is hidden before parsing, so it closes even if the reply is
                // not valid JSON; in that case the interest dialog stays open.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Check for error node in json
                    if (jObj.getString("errFlag").equals("0")) {
                        MainoneApplication.getAppInstance().trackEvent("action_user_event", "EventRegistration", "EventRegistration");
                        String errorMsg = jObj.getString("errMsg");
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                        // When the event status is not "1", success replaces this screen with the
                        // pass. validated_date here is always mRegisterDate, whatever the
                        // registration status.
                        if (!mEventStatus.equalsIgnoreCase("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("event_status", mEventStatus);
                            bundle.putString("event_id", event_id);
                            bundle.putString("register_status", mRegisterStatus);
                            if (mRegisterStatus.equalsIgnoreCase("2")) {
                                bundle.putBoolean("is_validated", true);
                            } else {
                                bundle.putBoolean("is_validated", false);
                            }
                            bundle.putString("event_id", event_id);
                            bundle.putString("validated_date", mRegisterDate);
                            ViewPassFragment tViewPassFragment = new ViewPassFragment();
                            tViewPassFragment.setArguments(bundle);
                            mActivity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container, tViewPassFragment)
                                    .addToBackStack(null)
                                    .commit();
                            // Changes this fragment's own buttons after the replace, so they are
                            // already visible if its view still exists when the user comes back.
                            mExhibitorButton.setVisibility(View.VISIBLE);
                            mViewPassButton.setVisibility(View.VISIBLE);
                        }


                        dialog.dismiss();
                    } else {
                        String errorMsg = jObj.getString("errMsg");
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides only the progress dialog; the interest dialog stays open so the user can
                // submit again.
                Log.e("responseregis", "Registration Error: " + error.getMessage());
                hideDialog();
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        "Registration failed, please try again", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to registeration url
                Map<String, String> params = new HashMap<>();
                params.put("tag", "register");
                params.put("event_id", event_id);
                params.put("user_id", user_id);
                // String.valueOf on a list gives its bracketed form, so "Music" and "Art" are
                // posted as "[Music, Art]".
                params.put("register_visitor_interest", "" + String.valueOf(arrayListstring));
                // Sends the event status under the name "state".
                params.put("state", mEventStatus);
                Log.e("responseregis", "" + String.valueOf(arrayListstring));
                return params;
            }

        };
        // Adding request to request queue
        String tag_string_req = "req_registeration";
        // Sent through Volley's shared request queue under the tag "req_registeration".
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager goes with the view, so its slide timer stops too.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the toolbar hidden in onCreateView.
        mToolBar.setVisibility(View.VISIBLE);
    }

    private void setFonts(TextView textView, String s) {
        // The given name is a file under the assets' fonts folder, for example
        // "OpenSans-Bold.ttf".
        textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + s));
    }

    /**
     * Shows the shared progress dialog only if it is not already showing, then sets the message.
     * The title is always "Registering..", whatever the message.
     */
    private void showDialog(String s) {
        if (!pDialog.isShowing())
            pDialog.show();
        pDialog.setTitle("Registering..");
        pDialog.setMessage(s);
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Starts auto-sliding the advertisement pager. The Handler binds to the thread that calls this
     * method, so Update runs there and not on the Timer's own thread. That matters because
     * ViewPager may only be changed from the UI thread. Each call creates another Timer, which
     * onDestroyView cancels.
     */
    public void autoslidepager(final int currentItem, final int NUM_PAGES) {

        // Created here so that posts run on this method's thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                // On the last page it jumps back to page 0 and restarts the index. With 3 pages,
                // and ignoring getItem's writes, ticks show pages 0, 1 and 2, then 0 twice, then
                // 1.
                if (pageView.getCurrentItem() == NUM_PAGES - 1) {
                    pageView.setCurrentItem(0, true);
                    currentindex = 0;
                }
                Log.e("c_index", "" + currentindex);
                pageView.setCurrentItem(currentindex, true);
                currentindex++;
            }
        };
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                // When the index equals the page count, a still-queued Update is dropped; a new
                // one is posted either way.
                if (NUM_PAGES == currentindex)
                    handler.removeCallbacks(Update);
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);


    }

    /**
     * Posts the chosen count as "no_of_person" for this user and event, with this fragment as the
     * callback for the reply.
     */
    private void updateTicket(int ticket_number) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        hashMap.put("event_id", event_id);
        hashMap.put("no_of_person", ticket_number + "");

        ApiService task = new ApiService(mContext, this, Constant.URL_UPDATEPASSTICKET, hashMap, "");
        task.execute();
    }

    @Override
    public void performcount(int ticket_number) {
        // Receives the count picked in the picker that optdetails opened.
        updateTicket(ticket_number);
    }
}
