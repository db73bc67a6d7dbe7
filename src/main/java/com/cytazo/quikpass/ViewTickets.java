/*
 * Shows the user's event pass and validates it by scanning for Bluetooth Low Energy devices.
 * onCreate fills the ticket views from stored preferences and sets up the image pager and
 * Bluetooth adapter. onResume starts a timed scan when Bluetooth is on, or asks the user to turn
 * it on. The scan callback marks the pass validated when a device with one of four known addresses
 * is seen, records this in preferences and reports it through ApiService, whose replies come back
 * to responceQue keyed by URL. Tapping the edit image fetches the event status, which may open a
 * picker of adult counts; the chosen count arrives in performcount and is sent to the server as a
 * ticket update.
 */
package com.cytazo.quikpass;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cytazo.quikpass.ble.BLE;
import com.cytazo.quikpass.ble.BLEAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.library.CircleCheckBox;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.Constant;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONObject;

import wheeldemo.demo.InfoForViewReload;

public class ViewTickets extends AppCompatActivity implements ResponceQueues,PerformcountTicket {

    TextView validate_text,visitor_pass;
    ImageView editPassImg;
    ImageView image_logo;
    private TextView event_nameTV, textName;
    private TextView eventDate, job_title, company, dateT, country;
    private TextView eventTime,mCountOfPeople;
    ImageView notificationImg,gifTextView,centrImg2,bannerImg;
    private Context context;
    BLEAdapter bleAdapter;
    /**
     * isValidated guards the one-time validation work in the scan callback, and once it is true
     * onResume no longer starts scans for this activity instance.
     */
    Boolean passvalidate = false,isValidated=false;
    private TextView entry_pin;
    private ViewPager pageView;

    ArrayList<String> arrayList;
    CircleCheckBox centrImg;

    /** bluetooth variables**/

    private BluetoothAdapter mBluetoothAdapter;
    boolean mScanning;
    Handler mHandler;

    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Scan length in milliseconds, so a scan started by scanLeDevice(true) stops itself after 40
     * seconds.
     */
    private static final long SCAN_PERIOD = 40000;
    ArrayList<BLE> bleArrayList;
    ArrayList<String> stringArrayList;

    private ArrayList<Byte> subUrlarrayList;
    private ArrayList<Byte> urlarrayList;
    private ArrayList<Byte> suffUrlarrayList;
    private SharedPreferences preferences;
    private  String sura="1",aaya="2";
    GoogleApiClient gac;
    /**
     * Request code for the location permission; permission results go to
     * onRequestPermissionsResult, not onActivityResult, so sharing the value 1 with
     * REQUEST_ENABLE_BT does not mix the two.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    RelativeLayout coordinatorLayout;

    /**
     * Number of people the pass covers, read from preferences in onCreate as a string; exactly "1"
     * selects the singular wording.
     */
    String visitor_pass_counter="1";
    Boolean passgenerated=false;

    /**
     * Turns epoch milliseconds into a two-digit day, three-letter month, four-digit year and
     * 24-hour time, using the device's default locale and time zone; used for the stored
     * validation time and the entry_pin text.
     */
    public static String usingDateFormatter(long input){
        Date date = new Date(input);
        Calendar cal = new GregorianCalendar();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        sdf.setCalendar(cal);
        cal.setTime(date);
        return sdf.format(date);

    }


    /**
     * Asks the server for the user's status at the nearby event, using the stored user id and
     * event id, with "15" as the event id when none is stored; the reply arrives later in
     * responceQue under URL_GET_USER_EVENTSTATUS.
     */
    private void makehttpcalleventstatus()
    {
        String event_id= PrefrenceUtils.readString(context,"_nearbyeventid","15");
        HashMap<String, String> args = new HashMap<>();
        args.put("user_id", PrefrenceUtils.readString(context,"_id",""));
        args.put("event_id",event_id);
        Log.e("RESPONSEConfrimEvent", PrefrenceUtils.readString(context,"_id","")+" "+event_id);
        ApiService task = new ApiService(context, this, Constant.URL_GET_USER_EVENTSTATUS, args, "");
        task.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running scan when the screen leaves the foreground; exceptions are printed and
        // swallowed so a failing stop does not crash onPause.
        try {
            scanLeDevice(false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts or stops the LE scan on mBluetoothAdapter with mLeScanCallback; when starting, a
     * runnable posted to mHandler stops the scan after SCAN_PERIOD, and it is posted before
     * startLeScan so the timeout is in place as soon as scanning begins.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanLeDevice(final boolean enable) {
        if (enable) {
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
        // Asks for the options menu to be rebuilt after mScanning changes.
        invalidateOptionsMenu();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.your_tickets);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        context=this;
        notificationImg= (ImageView) findViewById(R.id.notificationImg);
        editPassImg= (ImageView) findViewById(R.id.editPassImg);
        pageView = (ViewPager) findViewById(R.id.viewpager);

        textName = (TextView) findViewById(R.id.textName);
        mCountOfPeople = (TextView) findViewById(R.id.count_people);
        mCountOfPeople.setText("1 Audult");
        company = (TextView) findViewById(R.id.textViewCompany);
        job_title = (TextView) findViewById(R.id.textViewJobTitle);
        entry_pin = (TextView) findViewById(R.id.entryPin);
        centrImg = (CircleCheckBox) findViewById(R.id.centerImage);
        centrImg2= (ImageView) findViewById(R.id.centerImage2);
        bannerImg= (ImageView) findViewById(R.id.image1);

        validate_text= (TextView) findViewById(R.id.validate_text);
        visitor_pass= (TextView) findViewById(R.id.visitor_pass);
        coordinatorLayout= (RelativeLayout)findViewById(R.id.coordinatorLayout);


        // The plain center image shows until validation; the scan callback swaps these two
        // visibilities once a known device is seen.
        centrImg2.setVisibility(View.VISIBLE);
        centrImg.setVisibility(View.GONE);
        arrayList=new ArrayList<>();
        stringArrayList=new ArrayList<>();

        centrImg.setChecked(false);
        // Any change the check box reports is reset to unchecked, so tapping it cannot make it
        // look validated.
        centrImg.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean ischecked) {
                centrImg.setChecked(false);
            }

        });

        subUrlarrayList = new ArrayList<>();
        urlarrayList = new ArrayList<>();
        suffUrlarrayList = new ArrayList<>();

        // Falls back to an empty string when nothing is stored, which reads as "Valid for
        // Adults".
        visitor_pass_counter=PrefrenceUtils.readString(context,"_pass_generatednum","");

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler();

        notificationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,HomeActivity.class).putExtra("fragment", NotificationBellActivity.class.getName()));

            }
        });

        editPassImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makehttpcalleventstatus();
            }
        });

        String firstname = PrefrenceUtils.readString(context, "_fname", "");
        String lastname = PrefrenceUtils.readString(context, "_lname", "");
        String comp = PrefrenceUtils.readString(context,"_company","");
        String DESIGNATION= PrefrenceUtils.readString(context,"_designation","");

        String banner = preferences.getString("event_banner", "");
        textName.append(firstname + " " + lastname);
        company.setText(comp);
        job_title.setText(DESIGNATION);
        entry_pin.setText("");

        String numberadults="Adults";

        // Only the exact text "1", ignoring case, gets the singular "Adult".
        if(visitor_pass_counter.equalsIgnoreCase("1"))
        {
            numberadults="Adult";
        }

        visitor_pass.setText("Valid for "+visitor_pass_counter+" "+numberadults);
        // Kept hidden until the scan callback finds a known device and makes it visible.
        visitor_pass.setVisibility(View.INVISIBLE);

        ConnectionDetector cd=new ConnectionDetector(this);
        // Only warns; the screen keeps loading without a network connection.
        if(!cd.isConnectingToInternet())
        {
            Toast.makeText(this,"No Internet",Toast.LENGTH_SHORT).show();
        }

        // The banner path from default preferences is appended to a fixed base address; Picasso
        // shows the placeholder drawable while the image loads.
        Picasso.with(context)
                .load("https://www.ticketapp.example/"+banner)
                .placeholder(getResources().getDrawable(R.drawable.bg_placeholder))
                .into(bannerImg);



        bleArrayList= new ArrayList<>();
        if(bleAdapter!=null)
        {
            bleAdapter.clear();
        }
        bleArrayList.clear();

        subUrlarrayList.clear();
        urlarrayList.clear();
        suffUrlarrayList.clear();

        // Fills the pager with the single stored pass image before the Bluetooth setup below.
        AdvertisementApi();


        // From Android 6.0, BLE scan results need location permission at runtime; the dialog
        // explains why first, and the system request is made when the dialog is dismissed, whether
        // by OK or otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onDismiss(DialogInterface dialog) {
                        ViewTickets.this.requestPermissions(new String[]{permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                    }

                });
                builder.show();
            }
        }

        subUrlarrayList = new ArrayList<>();
        urlarrayList = new ArrayList<>();
        suffUrlarrayList = new ArrayList<>();

        mHandler = new Handler();

        if(bleAdapter!=null)
        {
            bleAdapter.clear();
        }
        bleArrayList= new ArrayList<>();
        bleArrayList.clear();

        subUrlarrayList.clear();
        urlarrayList.clear();
        suffUrlarrayList.clear();

        // Devices without BLE get a toast and finish(), but finish() does not return from
        // onCreate, so the lines below still run.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            Toast.makeText(this, "BLE Not Supported", Toast.LENGTH_SHORT).show();
            finish();
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        assert bluetoothManager != null;
        // Replaces the adapter taken from getDefaultAdapter with the BluetoothManager's; onResume
        // and scanLeDevice use whichever is stored here.
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onResume() {
        super.onResume();

        if(!isValidated)
        {
            if(!mBluetoothAdapter.isEnabled())
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            else {
                scanLeDevice(true);
            }
        }


    }


    /**
     * LE scan results arrive off the main thread, so each one is handled inside runOnUiThread
     * before touching views; every result, matching or not, first writes _pass_generated as true
     * and _pass_validated as the current isValidated.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            device.getName();
                            String macAddress = device.getAddress();
                            PrefrenceUtils.writeBoolean(context,"_pass_generated",true);
                            PrefrenceUtils.writeBoolean(context,"_pass_validated",isValidated);

                            // Only these four device addresses count as validation points; any
                            // other device changes nothing beyond the preference writes above.
                            if(macAddress.equals("00:A0:50:E6:C6:E8") ||macAddress.equals("47:56:A1:D5:42:91")||macAddress.equals("00:A0:50:E6:C7:6A")||macAddress.equals("00:A0:50:E6:C7:65")) {
                                validate_text.setText("Validated On");
                                visitor_pass.setVisibility(View.VISIBLE);
                                passgenerated=true;

                                PrefrenceUtils.writeBoolean(context,"_pass_generated",true);
                                PrefrenceUtils.writeBoolean(context,"_pass_validated",true);
                                HashMap<String, String> args = new HashMap<>();

                                // Runs once per activity instance: logs an analytics event, checks
                                // the box, stores and shows the validation time, sets isValidated
                                // and reports the validation to the server. Later matches only
                                // repeat the text and visibility updates.
                                if(!isValidated)
                                {
                                    MainoneApplication.getAppInstance().trackEvent("action_user_event", "BeaconValidation", "BeaconValidation");
                                    long timestamp = System.currentTimeMillis();
                                    passvalidate = true;
                                    centrImg.setChecked(true);
                                    PrefrenceUtils.writeBoolean(context,"_pass_generated",true);
                                    PrefrenceUtils.writeBoolean(context,"_pass_validated",true);
                                    // The stored time uses the same formatter as entry_pin, so
                                    // both show the same text.
                                    PrefrenceUtils.writeString(context,"_pass_generated_time",usingDateFormatter(timestamp));
                                    try {
                                        HomeActivity hm1 = new HomeActivity();
                                        hm1.performcount();
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    try
                                    {
                                        // If formatting throws, the pin field shows the word
                                        // Validated instead of a time.
                                        entry_pin.setText(usingDateFormatter(timestamp));
                                    }catch (Exception e)
                                    {
                                        entry_pin.setText("Validated");
                                    }

                                    // Set before the server call, so further advertisements from
                                    // the same device, and later onResume calls, skip this block.
                                    isValidated=true;
                                    entry_pin.setEnabled(false);
                                    // Uses the same "15" fallback event id as
                                    // makehttpcalleventstatus.
                                    String event_id= PrefrenceUtils.readString(context,"_nearbyeventid","15");
                                    args.put("user_id",PrefrenceUtils.readString(context,"_id",""));
                                    args.put("event_id",event_id);
                                    validateupdateevent(args);
                                }
                                centrImg2.setVisibility(View.GONE);
                                centrImg.setVisibility(View.VISIBLE);

                            }
                        }
                    });}
            };


    //HTTP CALL FOR BEACON VALIDITY
    private void validateupdateevent(HashMap<String , String> args)
    {
        // Sends the validation; the reply is handled in responceQue under
        // URL_UPDATE_VALIDATE_BEACON.
        ApiService task = new ApiService(context, this, Constant.URL_UPDATE_VALIDATE_BEACON, args, "");
        task.execute();
    }





    @Override
    public void responceQue(String responce, String url, String header) {

        if (url.equalsIgnoreCase(Constant.URL_UPDATE_VALIDATE_BEACON))
        {
            try {
                Log.e("RESPONSEConfrimEvent", responce);
                JSONObject jsonObject = new JSONObject(responce);
                String errFlag = jsonObject.getString("errFlag");
                if (errFlag.equalsIgnoreCase("0")) {
                    PrefrenceUtils.writeBoolean(context,"_pass_generated",true);

                } else {
                    PrefrenceUtils.writeBoolean(context,"_pass_generated",false);

                }
            } catch (Exception e) {

            }
        }else if (url.equalsIgnoreCase(Constant.URL_GET_USER_EVENTSTATUS)) {
            Log.e("RESPONSEConfrimEvent", responce);
            try {
                JSONObject jsonObject = new JSONObject(responce);
                String errFlag = jsonObject.getString("errFlag");
                // register_status is read before errFlag is checked, so a reply missing this key
                // ends in the catch even when errFlag reports an error.
                String register_status= jsonObject.getString("register_status");
                // Nothing is shown when errFlag is not "0".
                if (errFlag.equalsIgnoreCase("0")) {

                    if(register_status.equalsIgnoreCase("3")) {
                        //Show Snackbar if pass already validated
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Pass already validated", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    else {


                        // An empty or non-numeric stored value makes Integer.valueOf throw; the
                        // catch below swallows it, so no picker appears.
                        int event_max_adults= Integer.valueOf(PrefrenceUtils.readString(context,"_pref_adults_events",""));

                        // Only events allowing more than one adult show the picker: a maximum of 3
                        // builds the choices "1", "2", "3", while 1 or less shows nothing. This
                        // activity is passed along, and its performcount(int) sends the chosen
                        // count.
                        if(event_max_adults>1)
                        {
                            stringArrayList.clear();

                            for (int i=1;i<=event_max_adults;i++)
                            {
                                stringArrayList.add(i+"");
                            }

                            InfoForViewReload.optdetails(context, stringArrayList, this);
                        }

                    }

                }
            } catch (Exception e)
            {

            }


        }

    }


    private void AdvertisementApi() {

        // The pager shows exactly one page, the stored pass image, or an empty string when none is
        // stored.
        arrayList.clear();
        arrayList.add(PrefrenceUtils.readString(context,"_pass_image",""));
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        pageView.setAdapter(adapter);
        pageView.setCurrentItem(0);
    }

    @Override
    public void performcount(int ticket_number) {

        updateTicket(ticket_number);
    }

    @Override
    public void onBackPressed() {

        if(passgenerated) {
            finish();
        }
        else {
            finish();
        }
    }

    /**
     * Builds one fragment per arrayList entry, and getCount reads the list's size, so the list
     * must be filled before setAdapter, as AdvertisementApi does.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {

            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs
            // only when no fragment exists for a position; changing an arrayList entry later does
            // not refresh an existing page.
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


    /**
     * Holds the last requested count as a string.
     */
    String ticketupdate="";
    /**
     * Sends the chosen number of people for the nearby event; unlike the other calls, a missing
     * event id is sent as an empty string rather than "15".
     */
    private void updateTicket(int ticket_number) {

        ticketupdate=ticket_number+"";
        HashMap<String, String> args = new HashMap<>();
        args.put("user_id",PrefrenceUtils.readString(context,"_id",""));
        args.put("event_id",PrefrenceUtils.readString(context,"_nearbyeventid",""));
        args.put("no_of_person",ticket_number+"");

        ApiService task = new ApiService(context, this, Constant.URL_UPDATEPASSTICKET, args, "");
        task.execute();

    }

}
