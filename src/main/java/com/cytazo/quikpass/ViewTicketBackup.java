/*
 * Shows an event ticket for the signed-in visitor and marks it validated when a Bluetooth LE scan
 * sees one of a fixed set of beacon addresses. onCreate fills the ticket views from shared
 * preferences and loads the banner and logo images. It then either restores a stored validated
 * state or starts a scan, and onResume repeats that check and asks for Bluetooth to be switched on
 * when needed. The scan callback writes the pass flag, time and count to preferences, updates the
 * views, and, once per activity instance, posts the user and event ids to the validation service.
 * That service's reply, routed through responceQue, rewrites the stored flag. scanLeDevice starts
 * a scan that a delayed runnable stops after SCAN_PERIOD, and onPause stops it early.
 */
package com.cytazo.quikpass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cytazo.quikpass.ble.BLE;
import com.cytazo.quikpass.ble.BLEAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.library.CircleCheckBox;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponceQueues so ApiService can hand the validation reply back through responceQue
 * on this activity.
 */
public class ViewTicketBackup extends AppCompatActivity implements ResponceQueues {

    /**
     * Runs the delayed scan-stop runnables; onCreate assigns it twice, and scanLeDevice posts to
     * whichever instance is current.
     */
    Handler mHandler;
    /**
     * True from startLeScan until an explicit stop or the SCAN_PERIOD timeout.
     */
    boolean mScanning;
    BLEAdapter bleAdapter;
    ArrayList<BLE> bleArrayList;
    /**
     * Starts as the default adapter in onCreate and is replaced by the BluetoothManager's adapter
     * at the end of onCreate; scans started earlier in onCreate use the first one.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code matched in onActivityResult to recognise the reply to the enable-Bluetooth
     * dialog.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    // Scan period in milliseconds.
    private static final long SCAN_PERIOD = 40000;
    private ArrayList<Byte> subUrlarrayList;
    private ArrayList<Byte> urlarrayList;
    private ArrayList<Byte> suffUrlarrayList;
    private ViewPager pageView;
    private String sura = "1";
     private String aaya = "2";
    /**
     * Backing list for the pager: getCount returns its size and getItem reads from it, so it must
     * be filled before the adapter is set.
     */
    ArrayList<String> arrayList;
    private String mobile;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    ImageView notificationImg;
    /**
     * Passed to requestPermissions; it is separate from REQUEST_ENABLE_BT, which goes through
     * startActivityForResult, even though both equal 1.
     */
    private final static int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private RippleBackground rippleBackground;
    private Context context;
    private String logo;
    private String event_name;
    private String ticketStatus;
    private String start_date;
    private String end_date;
    private String start_time;
    private String end_time;
    private String banner;
    ImageView gifTextView;
    private TextView event_nameTV;
    CircleCheckBox centrImg;
    ImageView centrImg2;
    private TextView eventDate;
    private TextView eventTime;
    private TextView textName;
    private TextView company;
    private TextView job_title;
    private TextView country;
    private TextView entry_pin;
    ImageView image_logo;
    /**
     * Holds the timer built by counttimer so it can be referenced after start.
     */
    CountDownTimer cTimersession =null;
    private TextView dateT;
    /**
     * Guards the one-time work in the scan callback (storing the time and count, calling the
     * service) for this activity instance only; it is not persisted, so a new instance starts
     * false again.
     */
    Boolean isValidated=false;
    ImageView bannerImg;
    /**
     * Replaced in onCreate by the launching intent's extra, so the "1" only stands until then.
     */
    String visitor_pass_counter  ="1";
    /**
     * Set when a matching beacon is seen; onBackPressed reads it.
     */
    Boolean passgenerated = false;
    GoogleApiClient gac;

    TextView validate_text;TextView visitor_pass;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All findViewById lookups below depend on this layout being set first.
        setContentView(R.layout.your_ticket);

        // Default shared preferences hold the event details; visitor details come through
        // PrefrenceUtils instead.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        context = this;
        gifTextView = (ImageView) findViewById(R.id.imageView);
        rippleBackground = (RippleBackground) findViewById(R.id.ripleBg);
        notificationImg =(ImageView)findViewById(R.id.notificationImg);
        pageView = (ViewPager) findViewById(R.id.viewpager);
        event_nameTV = (TextView) findViewById(R.id.textEventName);
        eventDate = (TextView) findViewById(R.id.dateT);
        eventTime = (TextView) findViewById(R.id.time);
        textName = (TextView) findViewById(R.id.textName);
        company = (TextView) findViewById(R.id.textViewCompany);
        job_title = (TextView) findViewById(R.id.textViewJobTitle);
        entry_pin = (TextView) findViewById(R.id.entryPin);
        centrImg = (CircleCheckBox) findViewById(R.id.centerImage);
        centrImg2 = (ImageView) findViewById(R.id.centerImage2);
        bannerImg = (ImageView) findViewById(R.id.image1);
        image_logo = (ImageView) findViewById(R.id.logo);
        validate_text=(TextView)findViewById(R.id.validate_text);
        visitor_pass=(TextView)findViewById(R.id.visitor_pass);
        centrImg.setVisibility(View.VISIBLE);
        centrImg2.setVisibility(View.GONE);
        rippleBackground.stopRippleAnimation();
        arrayList = new ArrayList<>();
        subUrlarrayList = new ArrayList<>();
        urlarrayList = new ArrayList<>();
        suffUrlarrayList = new ArrayList<>();

        // The adult count shown on the pass, and stored on validation, comes from the launching
        // intent.
        visitor_pass_counter =getIntent().getStringExtra("visitor_pass_counter");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler();

        notificationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity and passes the notification screen's class name as the
                // "fragment" extra.
                startActivity(new Intent(context, HomeActivity.class).putExtra("fragment", NotificationBellActivity.class.getName()));
            }
        });
        String firstname = PrefrenceUtils.readString(context, "_fname", "");
        String lastname = PrefrenceUtils.readString(context, "_lname", "");
        String comp = PrefrenceUtils.readString(context, "_company", "");
        String DESIGNATION = PrefrenceUtils.readString(context, "_designation", "");

        // These locals are read from the event_* preference keys; empty values fall back to "".
        String banner = preferences.getString("event_banner", "");
        String logo = preferences.getString("event_logo", "");
        String event_name = preferences.getString("event_name", "");
        // Raw stored dates are run through the DateTimeFormat helpers before display.
        String start_date=DateTimeFormat.formatstartDate1(preferences.getString("event_start_date",""));
        String end_date = DateTimeFormat.formatEndDate(preferences.getString("event_end_date",""));
        String start_time = preferences.getString("event_start_time","");
        String end_time =  preferences.getString("event_end_time","");

        Log.e("eventname",comp);

        event_nameTV.setText(event_name);
        // append adds to whatever text the layout already gives these views, rather than replacing
        // it.
        eventDate .append(start_date + " to " + end_date);
        eventTime .append(start_time + " to " + end_time);
        textName .append(firstname + " " + lastname);
        company .setText((comp));
        job_title .setText((DESIGNATION));
        entry_pin .setText("");
        // The pass text is filled in now but stays invisible until a stored or fresh validation
        // shows it.
        visitor_pass.setText("Visitor pass valid for "+visitor_pass_counter+" Adults");
        visitor_pass .setVisibility(View.INVISIBLE);

        // Each setFonts call loads the typeface from assets/fonts again.
        setFonts(event_nameTV, "OpenSans-Bold.ttf");
        setFonts(eventDate, "OpenSans-Regular.ttf");
        setFonts(eventTime, "OpenSans-Bold.ttf");
        setFonts(textName, "OpenSans-Bold.ttf");
        setFonts(job_title, "OpenSans-Regular.ttf");
        setFonts(company,"OpenSans-Bold.ttf");
       setFonts(validate_text,"OpenSans-Regular.ttf");
        setFonts( visitor_pass, "OpenSans-Regular.ttf");
        setFonts(entry_pin,"OpenSans-Bold.ttf");

        ConnectionDetector cd = new ConnectionDetector(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Only a toast is shown without a connection; loading continues, and the images below keep
        // their placeholders if they cannot be fetched.
        if (!isInternetPresent) {
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
        }
        // Stored banner and logo paths are relative and are appended to a fixed base URL.
        Picasso.with(context)
                .load("https://www.ticketapp.example/" + banner)
                .placeholder(getResources().getDrawable(R.drawable.bg_placeholder))
                .into(bannerImg);
        Picasso.with(context)
                .load("https://www.ticketapp.example/" + logo)
                .placeholder(getResources().getDrawable(R.drawable.bg_logo_placeholder))
                .into(image_logo);

        bleArrayList = new ArrayList<>();
        if (bleAdapter != null) {
            bleAdapter.clear();
        }
        bleArrayList.clear();

        subUrlarrayList.clear();
        urlarrayList.clear();
        suffUrlarrayList.clear();
        // Fills the pager with the stored pass image before the validation state is decided.
        AdvertisementApi();
         // With a stored validated flag the checked icon, ripple and stored time are shown and no
         // scan starts; otherwise the checkbox is tapped programmatically and a scan begins.
         if ( PrefrenceUtils.readBoolean(context, "_pass_generated", false)) {
            Log.e("visitorpass", "true");
            validate_text.setText("Validated On");
            visitor_pass .setVisibility(View.VISIBLE);
             visitor_pass .setText("Visitor pass valid for "+PrefrenceUtils.readString(context, "_pass_generatednum", "")+" Adults");
            entry_pin .setText(PrefrenceUtils.readString(context, "_pass_generated_time", ""));
            centrImg.setVisibility(View.GONE);
            centrImg2.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
        } else {
             centrImg.performClick();
             Log.e("visitorpass", "else");
            // Uses the adapter from getDefaultAdapter, because the BluetoothManager adapter is
            // only fetched at the end of this method.
            scanLeDevice(true);
        }
        mobile = preferences.getString("mobile", "");
        Log.d("MyApp", "mobile : " + comp);

        // From API 23 the coarse location permission is needed; dismissing the explanation dialog,
        // by OK or otherwise, is what triggers the permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                    }
                });
                builder.show();
            }
        }
        subUrlarrayList = new ArrayList<>();
        urlarrayList = new ArrayList<>();
        suffUrlarrayList = new ArrayList<>();

        mHandler = new Handler();
        if (bleAdapter != null) {
            bleAdapter.clear();
        }
        bleArrayList = new ArrayList<>();
        bleArrayList.clear();
        subUrlarrayList.clear();
        urlarrayList.clear();
        suffUrlarrayList.clear();
        // Same stored-flag check as above; each scanLeDevice(true) call posts its own stop
        // runnable, which fires SCAN_PERIOD after that call.
        if ( PrefrenceUtils.readBoolean(context, "_pass_generated", false)) {
            Log.e("visitorpass", "true");
            validate_text.setText("Validated On");
            visitor_pass .setVisibility(View.VISIBLE);
            visitor_pass .setText("Visitor pass valid for "+PrefrenceUtils.readString(context, "_pass_generatednum", "")+" Adults");
            entry_pin .setText(PrefrenceUtils.readString(context, "_pass_generated_time", ""));
            centrImg.setVisibility(View.GONE);
            centrImg2.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
        } else {
             Log.e("visitorpass", "else");
            scanLeDevice(true);
        }
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE Not Supported",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        assert bluetoothManager != null;
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads the stored flag, since the scan callback or responceQue may have
        // changed it while the activity was away.
        if ( PrefrenceUtils.readBoolean(context, "_pass_generated", false)) {
                        Log.e("visitorpass", "true");
            validate_text.setText("Validated On");
            visitor_pass .setVisibility(View.VISIBLE);
            visitor_pass .setText("Visitor pass valid for "+PrefrenceUtils.readString(context, "_pass_generatednum", "")+" Adults");
            entry_pin .setText(PrefrenceUtils.readString(context, "_pass_generated_time", ""));
            centrImg.setVisibility(View.GONE);
            centrImg2.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
        } else {
            Log.e("visitorpass", "else");
            scanLeDevice(true);
        }

        // The icons are reset to the unvalidated look here; the check that follows restores the
        // validated look when the flag is set, so the final state follows the stored flag.
        centrImg.setVisibility(View.VISIBLE);
        centrImg2.setVisibility(View.GONE);

        if (PrefrenceUtils.readBoolean(context, "_pass_generated", false)) {
            Log.e("visitorpass", "true");
            validate_text.setText("Validated On");
            visitor_pass.setVisibility(View.VISIBLE);
            visitor_pass.setText("Visitor pass valid for " + PrefrenceUtils.readString(context, "_pass_generatednum", "") + " Adults");
            entry_pin.setText(PrefrenceUtils.readString(context, "_pass_generated_time", ""));
            centrImg.setVisibility(View.GONE);
            centrImg2.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
        } else {
            Log.e("visitorpass", "else");

            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
            // fire an intent to display a dialog asking the user to grant permission to enable it.

            if (!mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }else {
                scanLeDevice(true);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running scan when leaving the screen, so advertisements are not handled while
        // paused; exceptions are printed and ignored.
        try {
            scanLeDevice(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops the scan after the scan period.
            mHandler.postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);

        }
        // The options menu is rebuilt after every start or stop so it can reflect mScanning.
        invalidateOptionsMenu();
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device,final int rssi,byte[] scanRecord) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            device.getName();
                            final String deviceAddress = device.getAddress();
                            // Only these five device addresses count as validation beacons; any
                            // other device is ignored.
                            if(deviceAddress.equals("00:A0:50:E6:C6:E8")||deviceAddress.equals("47:56:A1:D5:42:91")||deviceAddress.equals("00:A0:50:E6:C7:6A")||deviceAddress.equals("00:A0:50:E6:C7:65")||deviceAddress.equals("00:A0:50:E6:C6:E9")) {
                                // Every matching advertisement refreshes the validated look and
                                // the stored flag, even after validation has already happened.
                                validate_text.setText("Validated On");
                                visitor_pass .setVisibility(View.VISIBLE);
                                passgenerated=true;
                                // The flag is stored before the server replies; responceQue later
                                // rewrites it from the reply's errFlag.
                                PrefrenceUtils.writeBoolean(context, "_pass_generated",true);
                                HashMap<String, String> params = new HashMap<String, String>();

                                // Only the first match in this instance stores the time and count
                                // and calls the server; later matches skip this block.
                                if(!isValidated) {

                                    long timestamp = System.currentTimeMillis();

                                    PrefrenceUtils.writeBoolean(context, "_pass_generated", true);
                                    // The validation time is stored formatted, so onCreate and
                                    // onResume can show it without reformatting.
                                    PrefrenceUtils.writeString(context, "_pass_generated_time", usingDateFormatter(timestamp));
                                    PrefrenceUtils.writeString(context, "_pass_generatednum", visitor_pass_counter);

                                    try {
                                        HomeActivity homeActivity=new HomeActivity();
                                        homeActivity.performcount();



                                    }catch (Exception exp){
                                     exp.printStackTrace();
                                    }
                                    // If formatting throws, the label falls back to the plain text
                                    // "Validated".
                                    try {
                                        entry_pin .setText(usingDateFormatter(timestamp));
                                    }catch (Exception exp){
                                        entry_pin .setText("Validated");
                                    }

                                    isValidated=true;
                                    //disable validation text click
                                    entry_pin .setEnabled(false);
                                    // The event id falls back to "15" when no nearby event id is
                                    // stored.
                                    String nearbyeventid = PrefrenceUtils.readString(context, "_nearbyeventid", "15");
                                    params.put("user_id", PrefrenceUtils.readString(context, "_id", ""));

                                    params.put("event_id",nearbyeventid);
                                    // Sends user_id and event_id; the reply arrives in
                                    // responceQue.
                                    validateupdateevent(params);
                                }

                                centrImg.setVisibility(View.GONE);
                                centrImg2.setVisibility(View.VISIBLE);
                                rippleBackground.startRippleAnimation();

                            }
                        }
                    });
                }
            };

    private void validateupdateevent(HashMap<String, String> param) {

        // The service URL constant doubles as the tag that responceQue compares to route the
        // reply; the extra text is empty.
        ApiService eventDestails = new ApiService(context, this, Constant.URL_UPDATE_VALIDATE_BEACON, param, "");
        eventDestails.execute();

    }

    /**
     * Counts down time milliseconds in one-second ticks that only log the time left; e.g. time
     * 5000 logs about five ticks, then onFinish runs. When istrue is set, onFinish shows the
     * rating dialog; otherwise it dismisses the given dialog and opens the store page.
     */
    public void counttimer(final Boolean istrue, int time, final com.codemybrainsout.ratingdialog.RatingDialog ratingdialog) {
        cTimersession=new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {

                Log.e("tick",String.valueOf(millisUntilFinished));
            }

            public void onFinish() {

                if(istrue) {
                    showrate();
                }else if (!istrue) {
                    ratingdialog.dismiss();
                    String appPackageName = getPackageName();

                    try {
                        // Tries the store app's market scheme first and falls back to the web
                        // store page if no activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                }
                Log.e("tick","finish");


            }
        }.start();
    }

    @Override
    public void responceQue(String Responce, String service, String extra_text) {
        try {
            // Only replies tagged with the validation URL are handled; other services are ignored.
            if (service.equalsIgnoreCase(Constant.URL_UPDATE_VALIDATE_BEACON)) {
                Log.e("RESPONSEConfrimEvent", Responce);
                JSONObject json = new JSONObject(Responce);
                // errFlag "0" confirms the stored flag; any other value clears it, so the next
                // onCreate or onResume shows the unvalidated look and scans again.
                if (json.getString("errFlag").equalsIgnoreCase("0")) {
                    PrefrenceUtils.writeBoolean(context, "_pass_generated", true);
                } else {
                    PrefrenceUtils.writeBoolean(context, "_pass_generated",false);
                }
            }
        } catch (Exception e) {

        }

    }


    // Shows the stored pass image in the pager.
    private void AdvertisementApi() {

        // Rebuilds the list with exactly one entry, the stored pass image path, so the pager has a
        // single page.
        arrayList.clear();
        String passImage = PrefrenceUtils.readString(context, "_pass_image", "");
        arrayList.add(passImage);
        // A new adapter is built on each call and replaces the previous one on the pager.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        pageView.setAdapter(adapter);
        pageView.setCurrentItem(0);

    }

    private void getadverslist() {
        // Uses the same stored event id and "15" fallback as the validation call.
        final String event_id = PrefrenceUtils.readString(context, "_nearbyeventid", "15");

        Log.e("responseregisid", "Registeration Response1:  " + event_id);
        // A Volley POST to the advertisement endpoint; the listener runs on the main thread, so it
        // may rebuild the pager directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.URL_EVENT_ADVERTISEMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("responseregisid", "Registeration Response: " + response + " " + event_id);

                try {
                    JSONObject jObj = new JSONObject(response);


                    JSONArray jsonArray = jObj.getJSONArray("image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        jsonobject.getString("advertisement_image");
                    }
                    PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
                    pageView.setAdapter(adapter);
                    pageView.setCurrentItem(0);


                    String errorFlag = jObj.getString("errFlag");
                    // A non-"0" errFlag shows the server's errMsg as a long toast; JSON errors are
                    // printed, and network errors are only logged.
                    if (errorFlag.equals("0")) {
                        jObj.getString("errMsg");


                    } else {
                        String errorMsg = jObj.getString("errMsg");
                        Toast.makeText(getApplicationContext(),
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
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                // event_id is the only form field sent.
                params.put("event_id", event_id);
                return params;
            }
        };

        // Adding request to request queue
        String tag_string_req = "req_registeration";
        // Queued on the app-wide Volley queue under a string tag.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Formats epoch milliseconds as "dd-MMM-yyyy HH:mm:ss" in the default time zone and locale;
     * e.g. 86400000 in a UTC zone with an English locale gives "02-Jan-1970 00:00:00". HH is the
     * 24-hour clock.
     */
    public static String usingDateFormatter(long input) {
        Date date = new Date(input);
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        sdf.setCalendar(cal);
        cal.setTime(date);
        return sdf.format(date) ;
    }
    /**
     * FragmentPagerAdapter keeps each fragment once it is created, so changing arrayList later
     * needs a new adapter, as AdvertisementApi does.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // position always falls below getCount, which is arrayList's size, so this get stays
            // in range.
            String name_value = arrayList.get(position);

            return PagerFragment1.newInstance(name_value, context);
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
            return arrayList.size();
        }
    }

    @Override
    public void onBackPressed() {

        // Both branches finish the activity, so back always closes this screen.
        if(passgenerated) {
            finish();
        }
        else {
            finish();
        }
    }
    private void setFonts(TextView textView, String fonts){
        // Each call loads the typeface from assets; the name must match a file under fonts/.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fonts);
        textView.setTypeface(typeface);
    }

    private void showrate(){
        // Builds the rating dialog with color resource ids; a rating below the library's threshold
        // dismisses it, and the other listeners do nothing.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .icon(getResources().getDrawable(R.drawable.ic_launcher))
                .title("How was your experience with us?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .positiveButtonTextColor(R.color.black)
                .ratingBarColor(R.color.colorPrimary)
                .playstoreUrl("https://play.google.com/store/apps/details?id=com.quikpass&hl=en")
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {

                    }
                }).onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                    @Override
                    public void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        ratingDialog.dismiss();
                    }
                })
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {

                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {

                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                }).build();
        ratingDialog.show();

    }
}
