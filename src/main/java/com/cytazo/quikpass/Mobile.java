/*
 * Runs the first sign-in screen. The user picks a country from a spinner, then enters a 10-digit
 * mobile number (for "India") or an email address, and that entry is posted to an existence-check
 * endpoint before moving to ValidateOtp. For India, when TrueSDK reports it is usable, an image
 * button lets the user share a Truecaller profile instead. The last ten digits of that profile's
 * phone number go to the OTP-compare endpoint, which either opens SignUpActivity with the profile
 * prefilled or stores the returned user record in preferences and opens HomeActivity. onCreate
 * must run first, because it initialises TrueSDK, the progress dialog and the preferences that
 * every later callback uses.
 */
package com.cytazo.quikpass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for the country spinner, the Truecaller image
 * click and the TrueSDK profile callbacks. It also implements the Google API client and location
 * callbacks, but only onConnectionFailed does anything.
 */
public class Mobile extends AppCompatActivity implements LocationListener,
         GoogleApiClient.ConnectionCallbacks, 
         GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener, ITrueCallback {
    private Button submitCountry, submitMobile;
    private EditText mobileET;
    private LinearLayout countryLayout, mobileLayout;
    private Spinner countrySpinner;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    Context context;
    Activity activity;
    private SessionManager session;
    private static final int RECEIVE_SMS_REQUEST_CODE = 1;
    private static final int INITIAL_REQUEST = 13;
    private ProgressDialog pDialog;
    /**
     * generatedOtp is replaced with a new random value on every submit tap. mobile holds the last
     * accepted entry, which may be a phone number or an email address. Both are static, so their
     * values outlive this activity instance.
     */
    public static String generatedOtp, mobile;
    private TextView enterText;
    private ConnectionDetector cd;
    private static final String[] INITIAL_PERMS = {

            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,

    };
    LocationRequest locationRequest;
    GoogleApiClient gac;
    /**
     * Starts as the spinner position written as a string, then is overwritten with the selected
     * item's text by onItemSelected. The country button compares it against "India".
     */
    public static String country;

    static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    private ImageView truecallerlogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity);
        // This activity is both the context and the ITrueCallback. The scope must be built and
        // passed to TrueSDK.init before isappenable or the Truecaller click call
        // TrueSDK.getInstance().
        TrueSdkScope trueScope = new TrueSdkScope.Builder(this, this)
                .consentMode(8)
                .consentTitleOption(3)
                .footerType(1)
                .build();

        TrueSDK.init(trueScope);

        countrySpinner = (Spinner) findViewById(R.id.spinnerCountry);
        mobileET = (EditText) findViewById(R.id.editTextMobile);
        enterText = (TextView) findViewById(R.id.enterText);
        submitCountry = (Button) findViewById(R.id.buttonCountry);
        submitMobile = (Button) findViewById(R.id.buttonMobile);
        countryLayout = (LinearLayout) findViewById(R.id.countryLayout);
        mobileLayout = (LinearLayout) findViewById(R.id.mobileLayout);
        truecallerlogin= (ImageView) findViewById(R.id.truecallerlogin);
        // Each call loads the font from assets again. setFonts below does the same, adding the
        // "fonts/" prefix.
        mobileET.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf"));
        submitCountry.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf"));
        submitMobile.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf"));
        setFonts(enterText, "OpenSans-Regular.ttf");

        activity = this;

        context = this;
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        session = new SessionManager(getApplicationContext());

        // The return value is ignored. If the error is not user-resolvable, finish() is called,
        // but onCreate still runs to the end.
        isGooglePlayServicesAvailable();

        // RECEIVE_SMS is requested only when it is not already granted. requestPermission may
        // still skip the system prompt, as described at that method.
        if (!checkPermission(
                android.Manifest.permission.RECEIVE_SMS, getApplicationContext())) {
            requestPermission(
                    Manifest.permission.RECEIVE_SMS, RECEIVE_SMS_REQUEST_CODE, Mobile.this);
        }
        cd = new ConnectionDetector(this);
        // Only shows a toast. Nothing below is blocked when there is no connection.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(Mobile.this, "No Internet", Toast.LENGTH_SHORT).show();
        }
        // Users already marked "_registered" by a successful compareOTP skip straight to
        // HomeActivity. finish() does not return from onCreate, so the setup below still runs on
        // this finishing instance.
        if (PrefrenceUtils.readBoolean(this, "_registered", false)) {
            Intent intent = new Intent(Mobile.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }

        if (!isLocationEnabled()) showAlert();


        // The spinner items come from R.array.countries. Each selection rewrites the static
        // country field through onItemSelected.
        ArrayAdapter<CharSequence> adapterCountry = ArrayAdapter.createFromResource(this, R.array.countries, R.layout.spinner_item);
        adapterCountry.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(adapterCountry);
        countrySpinner.setOnItemSelectedListener(this);
        // The position is stored as text, so the first item gives "0". It keeps that value until
        // onItemSelected replaces it with the item's label.
        country = String.valueOf(countrySpinner.getSelectedItemPosition());

        truecallerlogin.setOnClickListener(this);


        submitCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the chosen country before the layout switches. The hint text set in each
                // branch below then serves as the mode flag: submitMobile checks it, and
                // checkLogin forwards it to ValidateOtp as "signuptype".
                PrefrenceUtils.writeString(Mobile.this, "_country",country);
                if (country.equalsIgnoreCase("India")) {
                    mobileET.setHint("Mobile Number");
                    mobileET.setText("");
                    // Limits the raw input to 10 characters, matching the exact-length check made
                    // when the mobile number is submitted.
                    mobileET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                    mobileET.setInputType(InputType.TYPE_CLASS_PHONE);
                    enterText.setText("Enter your 10 digit mobile number");
                    countryLayout.setVisibility(View.GONE);
                    countryLayout.setVisibility(View.GONE);

                    mobileLayout.setVisibility(View.VISIBLE);


                    Log.e("isEnable",""+isappenable());
                    // The Truecaller button is shown here only when TrueSDK is usable. The email
                    // branch hides it again.
                    if (isappenable())
                    truecallerlogin.setVisibility(View.VISIBLE);

                } else {
                    mobileET.setHint("Email");
                    mobileET.setText("");
                    mobileET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    // Email mode allows up to 100 characters, with the email-address keyboard
                    // variation.
                    mobileET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
                    enterText.setText(R.string.enter_email);
                    countryLayout.setVisibility(View.GONE);
                    truecallerlogin.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        submitMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // BigInteger(30, random) is uniform over 0 to 2^30−1. Written in base 32 that is
                // at most six digits, each carrying 5 bits. For example, 2^30−1 gives "vvvvvv",
                // upper-cased to "VVVVVV". Smaller values have fewer characters because leading
                // zeros are dropped.
                SecureRandom random = new SecureRandom();
                generatedOtp = new BigInteger(30, random).toString(32).toUpperCase();
                Log.d("MyApp", "Generated Password");
                Log.e("coubtype","mobile : "+mobileET.getHint());

                // Which branch runs depends only on the hint the country button set: "Mobile
                // Number" means phone mode, and anything else means email.
                if (mobileET.getHint().equals("Mobile Number")) {
                    mobile = mobileET.getText().toString();
                    // The trimmed length must be exactly 10, but the untrimmed text is what gets
                    // sent and stored.
                    if (mobile.trim().length() == 10) {
                        // checkLogin only queues the request, so the preference writes below
                        // finish before any response arrives.
                        checkLogin(mobile, generatedOtp, "mobile", "mobile");
                        PrefrenceUtils.writeString(Mobile.this, "_regtype", "mobile");
                        PrefrenceUtils.writeString(Mobile.this, "_mob_num", mobile);
                        PrefrenceUtils.writeString(Mobile.this, "_ent_email", "");

                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter 10 digit mobile number!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Concatenating with "" turns the Editable into a String for the regex check.
                    if (isEmailValid("" + mobileET.getText())) {
                        mobile = mobileET.getText().toString();
                        checkLogin(mobile, "", "email", "email");
                        PrefrenceUtils.writeString(Mobile.this, "_regtype", "email");
                        PrefrenceUtils.writeString(Mobile.this, "_ent_email", mobile);
                        // In email mode, "_mob_num" also holds the email address, so readers of
                        // that key can get either kind of value.
                        PrefrenceUtils.writeString(Mobile.this, "_mob_num", mobile);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter valid email id!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Reports whether TrueSDK can run the profile flow on this device. Returns a boxed Boolean and
     * requires TrueSDK.init to have run in onCreate.
     */
    private Boolean isappenable() {
         return  TrueSDK.getInstance().isUsable();

    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Requests the permission only when Android says no rationale is needed. When a rationale is
     * expected, this method neither asks nor shows anything.
     */
    private void requestPermission(String permission, int requestCode, Mobile mobileActivity) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(mobileActivity, permission)) {
            ActivityCompat.requestPermissions(mobileActivity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Returns true only for PERMISSION_GRANTED; any other result counts as not granted.
     */
    private boolean checkPermission(String permission, Context applicationContext) {
        int result = ContextCompat.checkSelfPermission(applicationContext, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


        @Override
        public void onConnected(@Nullable Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Shows the full connection result text to the user and also logs it.
            Toast.makeText(this, "onConnectionFailed: \n" + connectionResult.toString(), Toast.LENGTH_LONG).show();
            Log.d("DDD", connectionResult.toString());
        }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS provider or the network provider is on. Only when both are off
        // does onCreate show the location alert.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * There are three outcomes. On success it returns true. On a user-resolvable error it shows
     * Google's resolution dialog and returns false. Otherwise it finishes the activity and returns
     * false.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        Log.d(TAG, "This device is supported.");
        return true;
    }

    /**
     * The positive button opens the system location settings without waiting for a result. The
     * negative button only dismisses the dialog, and the flow continues without location.
     */
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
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
                    }
                });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back from the entry step returns to the country step instead of leaving the screen. This
        // relies on the two layouts always being toggled in opposite directions.
        if (mobileLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        countryLayout.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Reads the selected item's text, such as "India", rather than using pos. This is the
        // value the country button compares and saves.
        country = countrySpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Hides the progress dialog as soon as any response or error arrives, then parses the
     * response. Both errFlag outcomes open ValidateOtp with the current hint as "signuptype". If
     * "errMsg" or "errFlag" is missing, getString throws a JSONException, which ends in the retry
     * toast.
     */
    private void checkLogin(final String mobile, final String validOtp, final String signuptype, final String paramkey) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        Log.d("MyApp", "mobile : " + mobile +" "+signuptype +" " + paramkey);
        pDialog.setMessage("Logging in ...");
        showDialog();
        String url="";
        // Any signuptype other than "mobile" is treated as email, both for the analytics event and
        // for the choice of endpoint.
        if(signuptype.equals("mobile")) {
            MainoneApplication.getAppInstance().trackEvent("action_user_event", "MobileSignIn", "MobileSignIn");
            url =Constant.URL_MOBILE_EXIST;
        }
        else {
            MainoneApplication.getAppInstance().trackEvent("action_user_event", "EmailSignIn", "EmailSignIn");
            url = Constant.URL_EMAIL_EXIST;
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Logging Response: " + response);
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    String errMsg = jObj.getString("errMsg");
                    String errFlag = jObj.getString("errFlag");
                    // When errFlag is "1", "_mobileedit" is left unchanged. Every other value
                    // stores the current text there before opening ValidateOtp.
                    if (errFlag.equals("1")) {
                        Intent intent = new Intent(Mobile.this, ValidateOtp.class);
                        intent.putExtra("signuptype", mobileET.getHint());
                        startActivity(intent);
                    } else {
                        PrefrenceUtils.writeString(Mobile.this, "_mobileedit", "" + mobileET.getText());
                        Intent intent = new Intent(Mobile.this, ValidateOtp.class);
                        intent.putExtra("signuptype", mobileET.getHint());
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not sign in, please try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Could not sign in, please try again", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form body carries a single field whose key is paramkey ("mobile" or "email")
                // and whose value is the entered text.
                Map<String, String> params = new HashMap<String, String>();
                params.put(paramkey, mobile);
                return params;
            }

        };

        // compareOTP uses the same "req_login" tag, so cancelling by that tag affects requests
        // from both methods.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The visibility checks let showDialog and hideDialog be called repeatedly or out of order
        // without error.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    // Logs the Base64 SHA hash of each app signing certificate
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Produces one digest per signing certificate. "SHA" is SHA-1 in standard
                // providers, and Base64.DEFAULT ends each logged key with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("error", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("error", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("error", "printHashKey()", e);
        }
    }

    private void setFonts(TextView textView, String fonts){
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+fonts);
        textView.setTypeface(tf);
    }

    @Override
    public void onSuccessProfileShared(@NonNull TrueProfile trueProfile) {
        // Keep the last 10 digits of the shared phone number
        String str = new StringBuffer(trueProfile.phoneNumber).reverse().substring(0, 10);
        // Reversing, taking 10 characters and reversing again keeps the last ten characters. For
        // example, "+919876543210" becomes "0123456789919+", then "0123456789", then "9876543210".
        // A phone number shorter than 10 characters makes substring throw.
        StringBuffer stb = new StringBuffer(str).reverse();
        // The profile's name, city, job title, email and company are passed through only so
        // compareOTP can prefill SignUpActivity. The server request itself carries just the
        // number, the otp argument, the device type and the device token.
        compareOTP(""+stb,"YOUR_TRUECALLER_OTP","mobile", Constant.URL_COMPARE_OTP,
                trueProfile.firstName,trueProfile.lastName,trueProfile.city,trueProfile.jobTitle,trueProfile.email,trueProfile.companyName);
        // Logs the profile fields for debugging. onFailureProfileShared below only logs the error.
        Log.e("QUIKPASS_BJ_",trueProfile.phoneNumber +" " +trueProfile.city+"  "
                +trueProfile.gender +trueProfile.companyName+" "+trueProfile.email
                +" "+trueProfile.firstName+" "+trueProfile.lastName+" "+trueProfile.jobTitle);
    }

    @Override
    public void onFailureProfileShared(@NonNull TrueError trueError) {
        Log.e("QUIKPASS_BJ_"," "+trueError.toString());
    }

    @Override
    public void onOtpRequired() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands the result of the Truecaller screen back to TrueSDK, which then calls
            // onSuccessProfileShared or onFailureProfileShared. Any exception, including one from
            // a null data intent in the log line, is silently swallowed.
            TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data);
            Log.e("userinfo",""+ data.getDataString());
        } catch (Exception e) {
        }
    }
    private void compareOTP(final String mobileNumber, final String otp, final String paramkey, final String url,
                            final String firstName, final String lastName, final String city, final String jobTitle,
                            final String email, final String company_name) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // The same "_pref_device_token" value is read again in getParams, at the moment the
        // request body is built.
        Log.e("OTPValidate","mobiletoken : "+ PrefrenceUtils.readString(context, "_pref_device_token",""));

        pDialog.setMessage("Logging in ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "OTPValidate Logging Response: " + response);
                hideDialog();
                // These three keys are written for every response, before parsing, including
                // responses that end in an error toast.
                PrefrenceUtils.writeString(Mobile.this, "_regtype","mobile");
                PrefrenceUtils.writeString(Mobile.this, "_mob_num",mobileNumber);
                PrefrenceUtils.writeString(Mobile.this, "_ent_email","");
                String errFlag = "", errMsg = "";

                try {
                    JSONObject jObj = new JSONObject(response);
                    errFlag = jObj.getString("errFlag");
                    errMsg = jObj.getString("errMsg");

                    // The "Signup Required" message is checked before errFlag, so that message
                    // always leads to SignUpActivity whatever the flag is. The "usingtruecaller"
                    // extra is the string "true", not a boolean.
                    if(errMsg.equals("Signup Required")){

                        Intent i = new Intent(context,SignUpActivity.class);
                        i.putExtra("f_name",firstName);
                        i.putExtra("l_name",lastName);
                        i.putExtra("email",email);
                        i.putExtra("city",city);
                        i.putExtra("jobtitle",jobTitle);
                        i.putExtra("company",company_name);
                        i.putExtra("mobile",mobileNumber);
                        i.putExtra("usingtruecaller","true");
                        startActivity(i);
                    } else {

                        // On "0", all twelve fields are read before anything is written. If any
                        // field is missing, getString throws, no preference is stored and only the
                        // retry toast appears.
                        if (errFlag.equals("0")) {
                            String user_id = jObj.getString("user_id");
                            String first_name = jObj.getString("first_name");
                            String last_name = jObj.getString("last_name");
                            String username = jObj.getString("username");
                            String mobile = jObj.getString("mobile");
                            String email = jObj.getString("email");
                            String country = jObj.getString("country");
                            String state = jObj.getString("state");
                            String city = jObj.getString("city");
                            String address = jObj.getString("address");
                            String company = jObj.getString("company");
                            String designation = jObj.getString("designation");
                            PrefrenceUtils.writeString(Mobile.this.context, "_id",user_id);
                            PrefrenceUtils.writeString(Mobile.this.context, "_username",username);
                            PrefrenceUtils.writeString(Mobile.this.context, "_fname",first_name);
                            PrefrenceUtils.writeString(Mobile.this.context, "_lname",last_name);
                            PrefrenceUtils.writeString(Mobile.this.context, "_email",email);
                            PrefrenceUtils.writeString(Mobile.this.context, "_mobile",mobile);
                            PrefrenceUtils.writeString(Mobile.this.context, "_country",country);
                            PrefrenceUtils.writeString(Mobile.this.context, "_state",state);
                            PrefrenceUtils.writeString(Mobile.this.context, "_city",city);
                            PrefrenceUtils.writeString(Mobile.this.context, "_company",company);
                            PrefrenceUtils.writeString(Mobile.this.context, "_address",address);
                            PrefrenceUtils.writeString(Mobile.this.context, "_designation",designation);
                            // Setting "_registered" makes onCreate skip this screen on later
                            // launches.
                            PrefrenceUtils.writeBoolean(Mobile.this.context, "_registered",true);

                            // Launch home activity
                            Intent intent = new Intent(context,
                                    HomeActivity.class);
                            startActivity(intent);
                        } else {
                            // Any other flag shows the server's errMsg as the toast text.
                            Toast.makeText(context, errMsg +"", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    Log.e("OTPValidate",e+"");
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not sign in, please try again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // getMessage() can be null, in which case the concatenation shows the text "null".
                Toast.makeText(getApplicationContext(),
                        error.getMessage()+"", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // ent_device_type is always "1". device_token falls back to an empty string when
                // no token has been saved.
                Map<String, String> params = new HashMap<String, String>();
                params.put(paramkey, mobileNumber);
                params.put("otp", otp);
                params.put("ent_device_type","1");

                params.put("device_token",
                       PrefrenceUtils.readString(Mobile.this, "_pref_device_token",""));
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    @Override
    public void onClick(View v) {

        // Only the Truecaller image is routed here. The two buttons use their own anonymous
        // listeners set in onCreate.
        switch (v.getId())
        {
            case R.id.truecallerlogin:
                // Starts the Truecaller profile flow. Its outcome comes back through
                // onActivityResult and then the TrueSDK callbacks above.
                TrueSDK.getInstance().getUserProfile(this);
                MainoneApplication.getAppInstance().trackEvent("action_user_event", "Truecaller Signup", "Truecaller Signup");
                Log.e("isEnable","hi");
                break;
        }
    }
}
