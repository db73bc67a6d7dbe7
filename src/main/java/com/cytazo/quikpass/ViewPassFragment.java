/*
 * Shows one event pass and validates it when the phone sees a venue Bluetooth LE beacon. init
 * reads the fragment arguments and stored user profile, then calls the web services: registration
 * or attended history, then event details, plus an advertisement list that feeds a ViewPager.
 * onResume starts an LE scan while the pass is unvalidated. The first matching beacon marks the
 * pass validated, reports it to the server, adds the pass-generate image to the pager and notifies
 * the IPassValidation listener. The callbacks share the event_id, isValidated, currentindex and
 * mAdvertisementList fields, and most of them expect mActivity to be the attached HomeActivity.
 */
package com.cytazo.quikpass;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytazo.quikpass.adapter.EventsInterestAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.library.CircleCheckBox;
import com.cytazo.quikpass.model.EventsModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPassFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code passed with the system Bluetooth-enable intent in onResume.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final String TAG = ViewPassFragment.class.getSimpleName();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Context context;
    private HomeActivity mActivity;
    private ViewPager pageView;
    private TextView reachVenue;
    private ImageView bannr_img, mLogoIv;
    private ImageView imageView, notificationImg;
    private String event_name, event_visitor_interest, start_date, mUserPassCount;
    private String banner, mUserRegisteredDate;
    private String bannerMobile;
    private String eventLocation;
    private String logo;
    private String end_date;
    private String start_time;
    private String end_time;
    private String event_id;
    private String mobile;
    private String mDate;
    private String entry_pin;
    private boolean isValidated;

    /**
     * Pager position shared by the auto-slide runnable and PagerAdapter.getItem; both read and
     * write it.
     */
    private int currentindex = 0;
    private SharedPreferences preferences;
    private TextView mValidationStatus, mEventTitle, mEventAddress, mEventDate, mEventTime,
            mVisitorName, mVisitorDesignation, mVisitorCompany, mPassStatus, mPassRegisteredDateTime, mPassMemberCount;
    private ImageView mCrossImageView;
    private CircleCheckBox mCheckImageAnimation;
    private String mRegisterStatus;
    private String mEventStatus;
    private String mUserName, mUserDesignation, mUserCompany, mUserId;
    ArrayList<EventsModel> eventsModelArrayList;
    private ProgressDialog progressDialog;
    /**
     * The auto-slide timer fires its first step after DELAY_MS and then repeats every PERIOD_MS,
     * so with both at 4000 the first slide comes at 4 s, the next at 8 s, and so on.
     */
    final long DELAY_MS = 4000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 4000;
    Timer timer;
    ArrayList<String> max_adultsarraylist;
    EventsModel eventsModel;
    private PagerAdapter mAdvertisementAdapter;


    EventsInterestAdapter eventsInterestAdapter;
    ArrayList<String> arrayListchosseofinterest;
    ArrayList<String> arrayListadultsnumber;

    private ImageView mCrossIv;
    private SharedPreferences.Editor editor;
    /**
     * Static fields are shared by every instance of this fragment, so writes from dialogpopupclik
     * or getEventDetail reach them all.
     */
    static int counter = 1;
    static int event_max_adults = 10;
    /**
     * This is the same list object the PagerAdapter holds, so appending here and calling
     * notifyDataSetChanged adds pages.
     */
    private ArrayList<String> mAdvertisementList;
    private int width;
    private int height;
    private ConstraintLayout mConstraintContainer;
    private IPassValidation iPassValidation;

    /**
     * Stores the chosen number in the static counter and resets the static adult limit to 0 until
     * getEventDetail parses a new limit.
     */
    public static void dialogpopupclik(int i) {
        counter = i;
        event_max_adults = 0;
    }

    /**
     * Keeps the context for dialogs, toasts and preferences. The rest of the fragment calls
     * mActivity without checks, so it expects to be attached to a HomeActivity; the bottom
     * navigation stays hidden until the close button or a permission result shows it again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
            mActivity.getNavigation().setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs before the adapter exists, but the advertisement replies arrive later through
        // the request queue, so mAdvertisementAdapter is set before they are used.
        View view = inflater.inflate(R.layout.view_pass, container, false);
        mAdvertisementList = new ArrayList<>();
        init(view);

        // The Bluetooth adapter is fetched here and used in onResume, onPause and scanLeDevice.
        mBluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);

        DisplayMetrics dimension = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimension);

        mBluetoothAdapter = mBluetoothManager.getAdapter();

        mAdvertisementAdapter = new PagerAdapter(getChildFragmentManager(), mAdvertisementList);
        width = dimension.widthPixels;
        height = dimension.heightPixels;
        mConstraintContainer = view.findViewById(R.id.mainLayoutContainer);
        // Posting defers the animation until after layout, when getHeight is measured. The
        // container slides from the bottom edge up by its own height over 500 ms: a 1920 px screen
        // and an 800 px container animate y from 1920 to 1120.
        mConstraintContainer.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(mConstraintContainer, "y", height, height - mConstraintContainer.getHeight());
                anim.setDuration(500);
                anim.start();
            }
        });
        pageView.setAdapter(mAdvertisementAdapter);
        pageView.setCurrentItem(0);
        return view;
    }

    /**
     * Binds the views, reads the arguments and the stored profile, and starts the first network
     * calls. The progress dialog shown here is closed by the getEventDetail reply or error, or by
     * a JSONException in the makehttpCall reply.
     */
    private void init(View view) {
        mCheckImageAnimation = view.findViewById(R.id.circle_check_box);
        mCheckImageAnimation.setVisibility(View.GONE);
        mCheckImageAnimation.setChecked(false);
        mCheckImageAnimation.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                mCheckImageAnimation.setChecked(false);
            }
        });

        max_adultsarraylist = new ArrayList();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        pageView = view.findViewById(R.id.pass_view_pager);
        reachVenue = view.findViewById(R.id.reachVenue);
        // event_status and register_status are optional to read, but mRegisterStatus is used
        // unconditionally below, so the register_status argument must be supplied.
        if (getArguments().get("event_status") != null) {
            mEventStatus = getArguments().get("event_status").toString();
        }
        if (getArguments().get("register_status") != null) {
            mRegisterStatus = getArguments().get("register_status").toString();
        }
        imageView = view.findViewById(R.id.imageView);
        notificationImg = view.findViewById(R.id.notificationImg);
        mValidationStatus = view.findViewById(R.id.valdiation_Status);

        mLogoIv = view.findViewById(R.id.vp_logo_event);
        mCrossImageView = view.findViewById(R.id.pass_cross_icon);
        mEventTitle = view.findViewById(R.id.vp_event_title);
        mEventAddress = view.findViewById(R.id.vp_event_address);
        mEventDate = view.findViewById(R.id.show_date_tv);
        mEventTime = view.findViewById(R.id.show_time_tv);
        mVisitorName = view.findViewById(R.id.userName);
        mVisitorDesignation = view.findViewById(R.id.designation);
        mVisitorCompany = view.findViewById(R.id.vp_company);
        mPassStatus = view.findViewById(R.id.pass_status);
        mCrossIv = view.findViewById(R.id.back_icon);
        mPassRegisteredDateTime = view.findViewById(R.id.date_time);
        mPassMemberCount = view.findViewById(R.id.count_people);
        // event_id is required: its toString is called without a null check.
        event_id = getArguments().get("event_id").toString();

        // The date shown at start is validated_date when supplied and non-empty; later replies may
        // replace it.
        if ((getArguments().get("validated_date") != null) && (!TextUtils.isEmpty(getArguments().get("validated_date").toString()))) {
            mDate = getArguments().get("validated_date").toString();
        }
        isValidated = getArguments().getBoolean("is_validated");
        if (isValidated) {
            mValidationStatus.setText("Validated On");
            reachVenue.setVisibility(View.INVISIBLE);
        } else {
            mValidationStatus.setText("Registered On");
            reachVenue.setVisibility(View.VISIBLE);
        }
        Log.d("MY_QUICK_PASS", "init , mDate " + mDate + " isValidated = " + isValidated);

        try {

            if (mDate != null) {
                // Server times use "yyyy-MM-dd HH:mm:ss" and are shown as "hh:mm a, d MMM", so
                // 14:05 on some day displays as "02:05 PM" followed by the day and short month
                // name.
                Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mDate);
                mPassRegisteredDateTime.setText(new SimpleDateFormat("hh:mm a, d MMM").format(date1));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        arrayListchosseofinterest = new ArrayList<String>();
        eventsInterestAdapter = new EventsInterestAdapter(eventsModelArrayList, context);
        eventsModelArrayList = new ArrayList<>();

        arrayListadultsnumber = new ArrayList<>();
        progressDialog.show();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        bannr_img = view.findViewById(R.id.vp_banner);
        mActivity.setSupportActionBar(toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Profile values come from the app's stored preferences; missing keys read as empty
        // strings, so an absent first or last name still leaves the joining space.
        mUserId = PrefrenceUtils.readString(context, "_id", "");
        mUserName = PrefrenceUtils.readString(context, "_fname", "") + " " + PrefrenceUtils.readString(context, "_lname", "");
        mUserDesignation = PrefrenceUtils.readString(context, "_designation", "");
        mUserCompany = PrefrenceUtils.readString(context, "_company", "");
        mUserRegisteredDate = PrefrenceUtils.readString(context, "_pass_generated_time", "");
        mUserPassCount = PrefrenceUtils.readString(context, "_pass_generatednum", "");
        editor = preferences.edit();
        // The close icon pops this fragment and restores the navigation that onAttach hid.
        mCrossIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
                mActivity.getNavigation().setVisibility(View.VISIBLE);
            }
        });

        // Register status "2" loads the attended-history list; any other value loads the
        // registration list. Both replies go through the same handler in makehttpCall.
        if (mRegisterStatus.equalsIgnoreCase("2")) {
            makehttpCall(Constant.URL_GET_ATTENDEDHIS);
        } else {
            makehttpCall(Constant.URL_GET_EVENT_REGISTRATION);
        }
        // Both branches request the same advertisement list.
        if (isValidated) {
            getadverslist(Constant.URL_EVENT_ADVERTISEMENT);
        } else {
            getadverslist(Constant.URL_EVENT_ADVERTISEMENT);
        }
    }

    /**
     * Scanning only runs while the pass is unvalidated. With Bluetooth off, the system enable
     * dialog is shown and no scan starts here; getEventDetail's reply also calls
     * scanLeDevice(true). With location off, the settings prompt is shown, but the scan still
     * starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isValidated) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                if (!isLocationEnabled())
                    showAlert();
                scanLeDevice(true);
            }
        }
        Log.d("MY_QUICK_PASS", "ON_RESUME , isValidated" + isValidated);
    }

    /**
     * Plays the tick only for an already validated pass; a beacon match plays it directly in the
     * scan callback instead.
     */
    private void showCheckAnimation() {
        if (isValidated) {
            mCheckImageAnimation.setVisibility(View.VISIBLE);
            mCheckImageAnimation.setChecked(true);
        }
    }

    /**
     * Stopping the scan in onPause pairs with the start in onResume so the callback does not run
     * while the fragment is in the background.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onPause() {
        super.onPause();
        scanLeDevice(false);
    }

    /**
     * Both branches reset mScanning to false; the scan state itself lives in the Bluetooth
     * adapter.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            mScanning = false;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    // Validates the pass as soon as one of the venue beacons is seen
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Scan results arrive off the main thread, so the work is posted to the UI thread before
        // views are touched. Devices with no name are ignored before any address is compared.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (device != null && device.getName() != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String deviceAddress = device.getAddress();
                        // A device matches by the case-insensitive name "TCZ" or by one of a fixed
                        // set of addresses. Every match rewrites the status text, but the block
                        // under the isValidated check runs only once per fragment instance.
                        if (device.getName().equalsIgnoreCase("TCZ") || (deviceAddress.equals("00:A0:50:E6:C6:E9")) || (deviceAddress.equals("00:A0:50:E6:C6:E8")) || (deviceAddress.equals("47:56:A1:D5:42:91")) || (deviceAddress.equals("00:A0:50:E6:C7:6A")) || (deviceAddress.equals("00:A0:50:E6:C7:65"))) {
                            mValidationStatus.setText("Validated On");
                            reachVenue.setVisibility(View.INVISIBLE);
                            HashMap<String, String> params = new HashMap<String, String>();

                            if (!isValidated) {
                                mCheckImageAnimation.setVisibility(View.VISIBLE);
                                mCheckImageAnimation.setChecked(true);
                                MainoneApplication.getAppInstance().trackEvent("action_user_event", "BeaconValidation", "BeaconValidation");

                                // isValidated is set before the requests go out, so repeated
                                // advertisements from the same beacon during the ongoing scan do
                                // not resend the update.
                                isValidated = true;
                                params.put("user_id", mUserId);
                                params.put("event_id", event_id);

                                validateupdateevent(params);
                                // The pass-generate reply is parsed like an advertisement reply,
                                // so an image it returns is appended to the pager list after the
                                // existing ads.
                                getadverslist(Constant.URL_PASS_GENERATE);
                                if (iPassValidation != null) {
                                    iPassValidation.onPassValidated();
                                }
                            }
                        }
                    }
                });

            }

        }
    };


    /**
     * Posts user_id and event_id to the beacon-validation endpoint. errFlag "0" stores the
     * _pass_validated preference as true and any other value stores false. The attended history is
     * then reloaded so makehttpCall can show the server's validation time. Any exception while
     * reading the reply skips both the flag and the reload.
     */
    private void validateupdateevent(final HashMap<String, String> hashMap) {
        ApiService task2 = new ApiService(context, new ResponceQueues() {
            @Override
            public void responceQue(String response, String url, String extra_text) {

                if (url.equalsIgnoreCase(Constant.URL_UPDATE_VALIDATE_BEACON)) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String errFlag = jObj.getString("errFlag");

                        if (errFlag.equalsIgnoreCase("0")) {
                            PrefrenceUtils.writeBoolean(context, "_pass_validated", true);
                        } else {
                            PrefrenceUtils.writeBoolean(context, "_pass_validated", false);

                        }

                        makehttpCall(Constant.URL_GET_ATTENDEDHIS);

                    } catch (Exception e) {
                    }
                }
            }
        }, Constant.URL_UPDATE_VALIDATE_BEACON, hashMap, "");
        task2.execute();
    }


    /**
     * Posts the stored user id to the given list endpoint. The reply's events array supplies the
     * registration time for this fragment's event and, for a validated pass, the update time shown
     * on screen. It then loads the event details.
     */
    private void makehttpCall(final String serverurl) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        ApiService task = new ApiService(context, new ResponceQueues() {
            @Override
            public void responceQue(String response, String url, String extra_text) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String errFlag = jObj.getString("errFlag");
                    // A non-zero errFlag shows errMsg but does not stop processing; the events
                    // loop and getEventDetail still run.
                    if (!errFlag.equals("0")) {
                        String errMsg = jObj.getString("errMsg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    }

                    // An error reply may come without the events array.
                    JSONArray the_json_array = jObj.has("events") ? jObj.getJSONArray("events") : new JSONArray();
                    for (int j = 0; j < the_json_array.length(); j++) {

                        // This local event_id shadows the field, so comparisons against the
                        // fragment's own event name the field through ViewPassFragment.this.
                        String event_id = the_json_array.getJSONObject(j).getString("event_id");
                        String mRegisterTime = the_json_array.getJSONObject(j).getString("register_create_time");
                        if ((event_id != null) && (ViewPassFragment.this.event_id.equalsIgnoreCase(event_id))) {

                            // Storing the create time lets later screens read
                            // _pass_generated_time; the field copy is what getEventDetail formats
                            // for an unvalidated pass.
                            PrefrenceUtils.writeString(context, "_pass_generated_time", mRegisterTime);
                            mUserRegisteredDate = mRegisterTime;
                        }
                        // For a validated pass the displayed time is the server's
                        // register_update_time; an empty value leaves the current text. A
                        // ParseException here ends the loop and skips getEventDetail.
                        if (isValidated && ViewPassFragment.this.event_id.equalsIgnoreCase(event_id)) {
                            String register_update_time = the_json_array.getJSONObject(j).getString("register_update_time");
                            if (!TextUtils.isEmpty(register_update_time)) {
                                Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(register_update_time);
                                mPassRegisteredDateTime.setText(new SimpleDateFormat("hh:mm a, d MMM").format(date1));
                            }
                        }
                    }

                    // Outside the loop, event_id again refers to the field, so details are always
                    // requested for this fragment's event.
                    getEventDetail(event_id);
                } catch (JSONException e) {
                    // No reply (the call failed) or an unreadable one: getEventDetail never runs.
                    progressDialog.dismiss();
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, serverurl, hashMap, "");
        task.execute();
    }

    /**
     * Pads to two characters for values below 10: 7 gives "07", while 12 stays "12".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * Shows the picked number as a short toast.
     */
    void onDatePickCompleted(int selectedNumber) {
        Toast.makeText(context, selectedNumber + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * True when either GPS or network location is enabled; both off triggers showAlert in
     * onResume.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The positive button opens the system location settings; the negative button only attaches a
     * dismiss listener.
     */
    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
        dialog.show();
    }

    /**
     * Volley POST of event_id to the event-info endpoint. The reply is a JSON array; each entry
     * overwrites the same fields, so with several entries the last one is what remains shown and
     * cached.
     */
    private void getEventDetail(final String eventid) {
        // Tag used to cancel the request
        String tag_string_req = "Req details";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.URL_EVENT_INFO, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Get Event Detail Response: " + response);
                // The tick animation and dialog dismissal happen before parsing, so they run even
                // if the reply is not a JSON array.
                showCheckAnimation();
                progressDialog.dismiss();
                try {

                    JSONArray eventDet = new JSONArray(response);
                    for (int i = 0; i < eventDet.length(); i++) {
                        JSONObject jsonobject = eventDet.getJSONObject(i);
                        event_name = jsonobject.getString("event_name");
                        // banner and bannerMobile both read event_banner_mobile2; banner is the
                        // one loaded into the image and cached.
                        banner = jsonobject.getString("event_banner_mobile2");
                        bannerMobile = jsonobject.getString("event_banner_mobile2");
                        eventLocation = jsonobject.getString("event_location");
                        logo = jsonobject.getString("event_logo");
                        start_date = jsonobject.getString("event_start_date");
                        end_date = jsonobject.getString("event_end_date");
                        start_time = jsonobject.getString("event_start_time");
                        end_time = jsonobject.getString("event_end_time");
                        String event_max_adultsstr = jsonobject.getString("event_max_adults");
                        event_visitor_interest = jsonobject.getString("event_visitor_interest");
                        // The parsed limit replaces the static event_max_adults shared across
                        // instances, and the raw string is cached under _pref_adults_events.
                        event_max_adults = Integer.parseInt(event_max_adultsstr);


                        mEventTitle.setText(event_name);
                        mEventAddress.setText(eventLocation);
                        mEventDate.setText(start_date + " to " + end_date);
                        mEventTime.setText(start_time + " to " + end_time);
                        mVisitorName.setText(mUserName);
                        mVisitorCompany.setText(mUserCompany);
                        mVisitorDesignation.setText(mUserDesignation);

                        try {
                            // The registration time is shown only while unvalidated; a validated
                            // pass keeps the time set in init or makehttpCall.
                            if ((mUserRegisteredDate != null) && !isValidated) {
                                Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mUserRegisteredDate);
                                mPassRegisteredDateTime.setText(new SimpleDateFormat("hh:mm a, d MMM").format(date1));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if ((mUserPassCount != null) && (!TextUtils.isEmpty(mUserPassCount))) {
                            // The stored count is joined to "Adult" without a space, so "2"
                            // displays as "2Adult".
                            mPassMemberCount.setText(mUserPassCount + "Adult");
                        }

                        PrefrenceUtils.writeString(context, "_pref_adults_events", event_max_adultsstr);
                    }

                    // Appends "1" to "4" on every reply, so the list grows by four entries each
                    // time details load.
                    for (int i = 1; i <= 4; i++) {
                        max_adultsarraylist.add(i + "");
                    }

                    // Checking isAdded keeps getResources and the activity calls from running
                    // after the fragment has left its activity.
                    if (isAdded() && (mActivity != null)) {


                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Banner and logo paths from the reply are appended to a fixed
                                // base address; Picasso shows the placeholder until each loads.
                                Picasso.with(mActivity)
                                        .load("https://www.events.example/" + banner)
                                        .placeholder(getResources().getDrawable(R.drawable.bg_placeholder))
                                        .into(bannr_img);

                                Picasso.with(mActivity)
                                        .load("https://www.events.example/" + logo)
                                        .placeholder(getResources().getDrawable(R.drawable.bg_placeholder))
                                        .into(mLogoIv);
                            }
                        });
                        // The event fields are cached in the default SharedPreferences; apply
                        // writes them asynchronously.
                        editor.putString("event_logo", logo);
                        editor.putString("event_banner", banner);
                        editor.putString("event_name", event_name);
                        editor.putString("event_start_date", start_date);
                        editor.putString("event_end_date", end_date);
                        editor.putString("event_start_time", start_time);
                        editor.putString("event_end_time", end_time);
                        editor.apply();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restarts scanning once details are in, unless a beacon has
                                // already validated the pass.
                                if (!isValidated) {
                                    scanLeDevice(true);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request failure the dialog closes and the Volley error message is shown, so
                // the screen keeps only what init and makehttpCall set.
                Log.e(TAG, "Error getting Details: " + error.getMessage());
                progressDialog.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to event info url
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_id", eventid);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Schedules a timer that advances the pager every PERIOD_MS. The timer thread posts to a
     * Handler created on the calling thread, so this should be called from the main thread. With 3
     * pages and currentindex 0, the steps show pages 0, 1 and 2. When page 2 is current,
     * currentindex resets to 0, and the cycle starts again. currentitem is not read.
     */
    public void autoslidepager(final int currentItem, final int NUM_PAGES) {
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                if (pageView.getCurrentItem() == NUM_PAGES - 1) {
                    pageView.setCurrentItem(0, true);
                    currentindex = 0;
                }
                Log.e("c_index", "" + currentindex);
                pageView.setCurrentItem(currentindex, true);


                currentindex++;
            }

        };
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
    }

    /**
     * POSTs to the given endpoint and appends any returned images to the shared advertisement
     * list. A reply with an "image" array adds one entry per element, a single advertisement_image
     * key adds one entry, and a reply with neither adds nothing. The adapter is notified either
     * way. A non-zero errFlag shows errMsg; errFlag "0" reads the message but does not show it.
     */
    private void getadverslist(final String advertise) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                advertise, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("responseregis", "Registeration Response: " + response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("image")) {

                        JSONArray the_json_array = jObj.getJSONArray("image");
                        for (int j = 0; j < the_json_array.length(); j++) {

                            String advertisement_image = the_json_array.getJSONObject(j).getString("advertisement_image");
                            mAdvertisementList.add(advertisement_image);


                        }
                    } else if (jObj.has("advertisement_image")) {
                        mAdvertisementList.add(jObj.getString("advertisement_image"));
                    }
                    mAdvertisementAdapter.notifyDataSetChanged();
                    if (jObj.getString("errFlag").equals("0")) {
                        String message = jObj.getString("errMsg");
                    } else {
                        String errorMsg = jObj.getString("errMsg");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<String, String>();

                // An empty event_id falls back to the stored _nearbyeventid, with a fixed default,
                // and that value is written back into the field for later calls.
                if ((event_id == null) || (TextUtils.isEmpty(event_id))) {
                    event_id = PrefrenceUtils.readString(context, "_nearbyeventid", "15");
                }

                params.put("event_id", event_id);
                params.put("user_id", mUserId);
                TelephonyManager telephonyManager = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE));
                // getDeviceId needs the phone-state permission; the value is sent as device_imei.
                String deviceId = telephonyManager.getDeviceId();
                params.put("device_imei", deviceId);
                params.put("no_of_person", "1");
                // Sends the current epoch time in milliseconds as a decimal string.
                params.put("user_date_time", String.valueOf(System.currentTimeMillis()));

                return params;
            }
        };

        // Adding request to request queue
        String tag_string_req = "req_registeration";
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Clearing on detach empties the list the pager adapter holds, so a reattached instance starts
     * with no pages.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mAdvertisementList.clear();

    }

    /**
     * Any result for a request code other than 200 closes this fragment and shows the navigation
     * again, whatever the grant results are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 200) {
            mActivity.getSupportFragmentManager().popBackStack();
            mActivity.getNavigation().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager over the advertisement names; each page is a PagerFragment1 built from one entry.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<String> tAdvertisementList;

        public PagerAdapter(FragmentManager fm, ArrayList<String> advertisementList) {
            super(fm);
            // Keeps a reference to the caller's list, so additions made in getadverslist appear
            // after notifyDataSetChanged.
            this.tAdvertisementList = advertisementList;
        }

        @Override
        public Fragment getItem(int position) {
            String name_value = tAdvertisementList.get(position);
            try {
                // indexOf returns the first match, so with duplicate names currentindex points at
                // the first copy, not necessarily at position.
                currentindex = tAdvertisementList.indexOf(name_value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return PagerFragment1.newInstance(name_value, context);
        }

        @Override
        public int getCount() {
            return tAdvertisementList.size();
        }
    }

    /**
     * The listener is notified once, on the first beacon match in this fragment instance.
     */
    public void setPassValidationCallback(IPassValidation passNotValidatedFragment) {
        this.iPassValidation = passNotValidatedFragment;
    }
}
